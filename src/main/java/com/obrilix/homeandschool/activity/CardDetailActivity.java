package com.obrilix.homeandschool.activity;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.common.util.ILoader;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.bean.ReportCardDetail;
import com.obrilix.homeandschool.bean.ReportOneCardDetail;
import com.obrilix.homeandschool.util.NetDataParam;
import com.obrilix.homeandschool.util.NetUtil;
import com.obrilix.teapar.act.BlankToolbarActivity;
import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * The history of one honour card for the current student: who gave it, when, and the points.
 * Extras from DailyReportFragment: startTime, endTime, hounourType, hournorId, cardName,
 * classTypeId, useType.
 */
public class CardDetailActivity extends BlankToolbarActivity {
    @ViewInject(R.id.scr_cd_photo)
    ImageView photo;
    @ViewInject(R.id.scr_cd_name)
    TextView name;
    @ViewInject(R.id.scr_cd_points)
    TextView points;
    @ViewInject(R.id.scr_cd_list)
    ListView listView;
    private final List<ReportOneCardDetail> rows = new ArrayList<>();
    private CommonAdapter<ReportOneCardDetail> adapter;

    @Override
    public int getChildView() {
        return R.layout.screen_card_detail;
    }

    @Override
    protected String getToolBarTitle() {
        String cardName = getIntent().getStringExtra("cardName");
        return cardName != null ? cardName : getString(R.string.detail);
    }

    @Override
    protected void initView() {
        super.initView();
        name.setText(getToolBarTitle());
        TextView empty = (TextView) findViewById(R.id.scr_cd_empty);
        empty.setText(R.string.no_need_data);
        listView.setEmptyView(empty);
        adapter = new CommonAdapter<ReportOneCardDetail>(this, rows, R.layout.screen_card_detail_item) {
            @Override
            public void convert(ViewHolder cvh, ReportOneCardDetail o) {
                ((TextView) cvh.getView(R.id.scr_cdi_teacher)).setText(o.getRefTeacherName());
                ((TextView) cvh.getView(R.id.scr_cdi_time)).setText(o.getCreatTime());
                ((TextView) cvh.getView(R.id.scr_cdi_points)).setText(o.getStuhonPoints() + getString(R.string.score));
                ILoader.displayS((ImageView) cvh.getView(R.id.scr_cdi_avatar), NetUtil.addPhotoPrefix(o.getRefUserAvatar()));
            }
        };
        listView.setAdapter(adapter);
        RequestConfig rc = new RequestConfig();
        rc.setRequestParem(NetDataParam.cardDetail(getIntent().getStringExtra("hournorId"), NetDataParam.getStuUserId(),
                getIntent().getStringExtra("startTime"), getIntent().getStringExtra("endTime"), getIntent().getStringExtra("hounourType"),
                getIntent().getStringExtra("classTypeId"), getIntent().getStringExtra("useType")));
        rc.setTypeToken(new TypeToken<JsonVo<ReportCardDetail>>() {
        });
        rc.setErrorMsg(getString(R.string.load_fail));
        addRCTag(rc);
        askResult(rc, new Response.Listener<ReportCardDetail>() {
            @Override
            public void onResponse(ReportCardDetail detail) {
                if (detail == null) return;
                if (detail.getHonourName() != null) name.setText(detail.getHonourName());
                points.setText(detail.getHonourPoints() + getString(R.string.score));
                ILoader.displayS(photo, NetUtil.addPhotoPrefix(detail.getHonourPhoto()));
                rows.clear();
                if (detail.getUserInfoList() != null) rows.addAll(detail.getUserInfoList());
                adapter.notifyDataSetChanged();
            }
        }, true);
    }
}
