/*
 * Shows a paged list of MobileStudentRecord entries fetched with NetDataParam.classReport and
 * binds each row through TAdapterHelperP. getRequestConfig supplies the next page number. onResume
 * reacts to flags that other screens leave in the shared RuntimeDataP cache, and a tap hands the
 * record to TSicalContributionDetailActivity through that same cache. onRefresh lets an
 * OnAddRefresh caller trigger the inherited frc_refresh.
 */
package com.obrilix.homeandschool.fragment.chat;

import android.content.Intent;

import com.obrilix.homeandschool.OnAddRefresh;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.activity.StudentAppraiseActivity;
import com.obrilix.homeandschool.bean.MobileStudentRecord;
import com.obrilix.homeandschool.util.NetDataParam;
import com.obrilix.teapar.act.TSicalContributionDetailActivity;
import com.obrilix.teapar.entity.PageVo;
import com.obrilix.teapar.fragment.PageLoadingFragmentCommon;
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

public class DynamicFragment3 extends PageLoadingFragmentCommon<MobileStudentRecord> implements OnAddRefresh {
    @Override
    public CommonAdapter getCommonAdapter(final List dataContainer) {
        return new CommonAdapter<MobileStudentRecord>(getContext(), dataContainer,R.layout.topical_lvitem
                , true) {
            // One helper is created per adapter, when the adapter is built, so every row of this
            // list binds through the same instance.
            TAdapterHelperP helper = new TAdapterHelperP(getActivity(), this);
            @Override
            public void convert(ViewHolder cvh, MobileStudentRecord o, int position) {
                helper.bindI2View(cvh, o, position, inflater);
                // 操作flowLayout
                helper.handleNineGridViewR(o.getRepairandfilesList(), (FlowLayout) cvh.getView(R.id.hmcl_flowlayout));
            }
        };
    }

    @Override
    public boolean usePageVo() {
        return true;
    }

    @Override
    public RequestConfig getRequestConfig() {
        RequestConfig rc = new RequestConfig<>();
        // The requested page is one ahead of currentPage, so currentPage 0 asks for page "1". The
        // type token describes how the paged JSON reply is parsed.
        rc.setRequestParem(NetDataParam.classReport(String.valueOf((currentPage+1))));
        rc.setTypeToken(new TypeToken<JsonVo<PageVo<MobileStudentRecord>>>(){});
        return rc;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each flag is tested with the check-and-remove call, so a flag set once triggers one
        // action. The first flag only redraws the rows already loaded. The second reloads through
        // frc_refresh when that exists.
        if(RuntimeDataP.getInstance().containsCacheObjAndRemove(StudentAppraiseActivity.class.getSimpleName()+"REFRESH")){
            LogUtils.i("commonAdapter refresh...");
            commonAdapter.notifyDataSetChanged();
        }
        if(RuntimeDataP.getInstance().containsCacheObjAndRemove("topical_del_suc_need_refresh")) {
            if (frc_refresh != null) {
                frc_refresh.refrush();
            }
        }
    }

    @Override
    protected void onItemClickCallBack(MobileStudentRecord mobileStudentRecord) {
        if(mobileStudentRecord!=null) {
            Intent intent = new Intent(getActivity(), TSicalContributionDetailActivity.class);
            // The record is passed under a cache key built from the two class simple names, not as
            // an intent extra. userType 1 or 2 picks the TITLE extra, and any other value starts
            // the activity with no title extra.
            RuntimeDataP.getInstance().cachObj(MobileStudentRecord.class.getSimpleName() + TSicalContributionDetailActivity.class.getSimpleName(), mobileStudentRecord);
            if (mobileStudentRecord.getUserType() == 1) {
                intent.putExtra("TITLE", getString(R.string.practise_activity));
            } else if (mobileStudentRecord.getUserType() == 2) {
                intent.putExtra("TITLE", getString(R.string.one_step_detail));
            }
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh(int checkId) {
        LogUtils.i("frc_refresh:" + frc_refresh);
        if (frc_refresh != null) {
            frc_refresh.refrush();
        }
    }
}
