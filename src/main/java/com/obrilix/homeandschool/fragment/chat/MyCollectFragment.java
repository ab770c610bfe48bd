/*
 * Shows a paged list of MobileStudentRecord entries fetched with NetDataParam.collectList, with
 * rows bound by a TAdapterHelperP created with a third argument of true. When the helper reports a
 * cancelled collect, the item is removed from the shared data list and the cached adapter redraws,
 * so the list shrinks without a reload. onResume reloads through frc_refresh only when the
 * topical_del_suc_need_refresh flag is found in RuntimeDataP. A tap passes the record to
 * TSicalContributionDetailActivity through that cache.
 */
package com.obrilix.homeandschool.fragment.chat;

import android.content.Intent;
import android.widget.TextView;

import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.bean.MobileStudentRecord;
import com.obrilix.homeandschool.util.NetDataParam;
import com.obrilix.teapar.act.TSicalContributionDetailActivity;
import com.obrilix.teapar.entity.PageVo;
import com.obrilix.teapar.entity.TAdapterItemInterface;
import com.obrilix.teapar.fragment.PageLoadingFragmentCommon;
import com.obrilix.teapar.util.RuntimeDataP;
import com.obrilix.teapar.util.TAdapterHelperP;
import com.obrilix.teapar.view.FlowLayout;
import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;

import java.util.List;

public class MyCollectFragment extends PageLoadingFragmentCommon<MobileStudentRecord> {
    /**
     * This private field hides any inherited field of the same name within this class. It caches
     * the adapter, so later getCommonAdapter calls return the first adapter, which stays bound to
     * the first list passed in.
     */
    private CommonAdapter commonAdapter;
    /**
     * Shared by every row, this listener closes over dataContainer and the cached adapter, so a
     * cancel edits the very list this adapter displays.
     */
    TAdapterHelperP.OnCacelCollect cancelLis;
    @Override
    public CommonAdapter getCommonAdapter(final List dataContainer) {
        if (commonAdapter == null) {
            cancelLis = new TAdapterHelperP.OnCacelCollect() {
                @Override
                public void onCancelCol(TAdapterItemInterface o) {
                    // List.remove matches by equals, and the adapter then redraws. No server
                    // reload happens here.
                    dataContainer.remove(o);
                    commonAdapter.notifyDataSetChanged();
                }
            };
            commonAdapter = new CommonAdapter<MobileStudentRecord>(getContext(), dataContainer, R.layout.topical_lvitem
                    , true) {
                TAdapterHelperP helper = new TAdapterHelperP(getActivity(), this, true);

                @Override
                public void convert(ViewHolder cvh, MobileStudentRecord o, int position) {
                    TextView view = cvh.getView(R.id.tl_vote_persons);
                    helper.bindI2View(cvh, o, position, inflater);
                    // 操作flowLayout
                    helper.handleNineGridViewR(o.getRepairandfilesList(), (FlowLayout) cvh.getView(R.id.hmcl_flowlayout));
                    // The listener is set on every bind, always with the same instance.
                    helper.setOnCacelCollect(cancelLis);
                }
            };
        }
        return commonAdapter;
    }

    @Override
    public boolean usePageVo() {
        return true;
    }

    @Override
    public RequestConfig getRequestConfig() {
        RequestConfig rc = new RequestConfig<>();
        // The request asks for page currentPage + 1, for example "3" when currentPage is 2.
        rc.setRequestParem(NetDataParam.collectList(String.valueOf((currentPage + 1))));
        rc.setTypeToken(new TypeToken<JsonVo<PageVo<MobileStudentRecord>>>() {
        });
        return rc;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (RuntimeDataP.getInstance().containsCacheObjAndRemove("topical_del_suc_need_refresh")) {
            if (frc_refresh != null) {
                frc_refresh.refrush();
            }
        }
    }

    @Override
    protected void onItemClickCallBack(MobileStudentRecord mobileStudentRecord) {
        if (mobileStudentRecord != null) {
            Intent intent = new Intent(getActivity(), TSicalContributionDetailActivity.class);
            // As in the other record lists, the record travels through the RuntimeDataP cache, and
            // only userType 1 or 2 adds a TITLE extra.
            RuntimeDataP.getInstance().cachObj(MobileStudentRecord.class.getSimpleName() + TSicalContributionDetailActivity.class.getSimpleName(), mobileStudentRecord);
            if (mobileStudentRecord.getUserType() == 1) {
                intent.putExtra("TITLE", getString(R.string.practise_activity));
            } else if (mobileStudentRecord.getUserType() == 2) {
                intent.putExtra("TITLE", getString(R.string.one_step_detail));
            }
            startActivity(intent);
        }
    }
}
