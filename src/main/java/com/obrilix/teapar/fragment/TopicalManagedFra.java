/*
 * Shows one category of topical records as a paged list, with the category taken from the int
 * "type" argument. getRequestConfig turns that type and the current page into request parameters:
 * a personal query for type 3 and a class-based query for every other type. The reply is typed as
 * a JSON page of MobileStudentRecordP. Rows are drawn through TAdapterHelperP, and tapping a row
 * hands the record to the detail activity through RuntimeDataP. A "refreshFlagTopical" string
 * posted on EventBus reloads the list while the view exists.
 */
package com.obrilix.teapar.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.obrilix.teapar.CloudConst;
import com.obrilix.teapar.R;
import com.obrilix.teapar.act.TSicalContributionDetailActivity;
import com.obrilix.teapar.entity.MobileStudentRecordP;
import com.obrilix.teapar.entity.PageVo;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.util.NetDataParamCommon;
import com.obrilix.teapar.util.RuntimeDataP;
import com.obrilix.teapar.util.TAdapterHelperP;
import com.obrilix.teapar.view.FlowLayout;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicalManagedFra extends PageLoadingFragmentCommon<MobileStudentRecordP> {
    /**
     * Default type when the arguments carry none.
     */
    public static final int topical_type_last = 0;
    private int type;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so refresh notices reach the fragment
        // only while its view exists.
        EventBus.getDefault().register(this);
        LogUtils.i("refreshFlag onCreate" + type);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.i("refreshFlag onDestroyView" + type);
        EventBus.getDefault().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveRefreshNoti(String refreshFlag) {
        LogUtils.i("refreshFlag:" + type);
        // Every String posted on the bus arrives here, and only this exact flag triggers a reload.
        if ("refreshFlagTopical".equals(refreshFlag)) {
            frc_refresh.refrush();
        }
    }

    /**
     * The type goes into the arguments Bundle, which survives recreation of the fragment, and
     * initData reads it back from there.
     */
    public static Fragment getInstance(int type_t) {
        TopicalManagedFra fragment = new TopicalManagedFra();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type_t);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void decorateListView(ListView list_view) {
        super.decorateListView(list_view);
        list_view.setDivider(new ColorDrawable(getResources().getColor(R.color.topical_manager_bg)));
        list_view.setDividerHeight(((int)getResources().getDimension(R.dimen.q20)));
    }

    TAdapterHelperP helper;

    @Override
    public CommonAdapter getCommonAdapter(List<MobileStudentRecordP> list_data) {
        // convert reads the helper field, which is assigned just after this adapter is built
        // because the helper needs the adapter itself.
        CommonAdapter<MobileStudentRecordP> adapter = new CommonAdapter<MobileStudentRecordP>(getContext(), list_data, R.layout.topical_lvitem, true) {
            @Override
            public void convert(ViewHolder cvh, MobileStudentRecordP item, int position) {
                helper.bindI2View(cvh, item, position, inflater);
                // Lays out the record's attachment list inside the row's FlowLayout.
                helper.handleNineGridViewR(item.getRepairandfilesList(), (FlowLayout) cvh.getView(R.id.hmcl_flowlayout));
            }
        };
        helper = new TAdapterHelperP(getActivity(), adapter);
        return adapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-binds the list rows each time the fragment resumes.
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean usePageVo() {
        return true;
    }

    @Override
    protected void onItemClickCallBack(MobileStudentRecordP t) {
        if (t != null) {
            Intent intent = new Intent(getActivity(), TSicalContributionDetailActivity.class);
            // The record travels through the RuntimeDataP cache under this key rather than inside
            // the Intent.
            RuntimeDataP.getInstance().cachObj("MobileStudentRecordTSicalContributionDetailActivity", t);
            intent.putExtra("TITLE", getString(R.string.topical_detail));
            startActivity(intent);
        }
    }


    @Override
    public RequestConfig getRequestConfig() {
        RequestConfig rc = new RequestConfig();
        // Type 3 asks for the user's own topics and sends only the page number.
        if (type == 3) {
            rc.setRequestParem(NetDataParamCommon.myTopical(String.valueOf(currentPage + 1)));
        } else {
            // Teachers send their class ids and a null user id, while students send their own
            // class ids and user id. The category sent is type + 1 and the page is currentPage +
            // 1, so type 0 with currentPage 0 sends "1" and "1".
            Set<String> set = CloudConst.isTea(getContext()) ? AccountPresenter.getInstance().getMobileUser().getTeaOrStudentClassIds() : AccountPresenter.getInstance().getMobileStudent().getTeaOrStudentClassIds();
            rc.setRequestParem(NetDataParamCommon.threeTopical(String.valueOf(type + 1), CloudConst.isTea(getContext()) ? null : AccountPresenter.getInstance().getMobileStudent().getUserId(), CloudConst.toJson(set), String.valueOf(currentPage + 1)));
        }
        LogUtils.i("currentPage/searchKey" + currentPage + "  ");
        // The anonymous TypeToken keeps the full generic type, so the reply is parsed as a JsonVo
        // wrapping a PageVo of records.
        rc.setTypeToken(new TypeToken<JsonVo<PageVo<MobileStudentRecordP>>>() {
        });
        return rc;
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type", topical_type_last);
        }
    }


}
