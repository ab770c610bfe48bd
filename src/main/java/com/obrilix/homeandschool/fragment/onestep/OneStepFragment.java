/*
 * Shows a paged list of MobileStudentRecord entries fetched with NetDataParam.oneStepList, binding
 * each row through a TAdapterHelperP and drawing its attachments into the row's flow layout.
 * onResume only redraws the rows already loaded, and only when StudentAppraiseActivity's refresh
 * flag is found in RuntimeDataP; it never reloads. Tapping a row opens
 * TSicalContributionDetailActivity with the one-step title and passes the record through the
 * shared cache.
 */
package com.obrilix.homeandschool.fragment.onestep;

import android.content.Intent;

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

public class OneStepFragment extends PageLoadingFragmentCommon<MobileStudentRecord> {
    @Override
    public CommonAdapter getCommonAdapter(final List dataContainer) {
        return new CommonAdapter<MobileStudentRecord>(getContext(),dataContainer,R.layout.topical_lvitem
                                                     ,true) {
            // One helper serves every row of the adapter it belongs to.
            TAdapterHelperP helper = new TAdapterHelperP(getActivity(),this);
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
        // currentPage is logged, then page currentPage + 1 is requested, so currentPage 0 gives
        // "1".
        LogUtils.i("currentPage/searchKey" + currentPage + "  ");
        rc.setRequestParem(NetDataParam.oneStepList(String.valueOf((currentPage + 1))));
        rc.setTypeToken(new TypeToken<JsonVo<PageVo<MobileStudentRecord>>>() {});
        return rc;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check-and-remove call consumes the flag, so a later resume without a new flag does
        // nothing.
        if(RuntimeDataP.getInstance().containsCacheObjAndRemove(StudentAppraiseActivity.class.getSimpleName()+"REFRESH")){
            LogUtils.i("commonAdapter refresh...");
            commonAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onItemClickCallBack(MobileStudentRecord mobileStudentRecord) {
        Intent intent = new Intent(getActivity(), TSicalContributionDetailActivity.class);
        // Unlike the other record lists, which switch on userType, this list always uses the same
        // title.
        intent.putExtra("TITLE", getString(R.string.one_step_detail));
        RuntimeDataP.getInstance().cachObj(MobileStudentRecord.class.getSimpleName() + TSicalContributionDetailActivity.class.getSimpleName(), mobileStudentRecord);
        startActivity(intent);
    }
}
