/*
 * Shows a paged list of registration plans, each row with the plan name and an icon chosen by plan
 * type. getRequestConfig asks for page currentPage + 1. getListener reads "clubPlanList" from the
 * response map as a PageInfo, hands its list to dealData and turns off pull-up loading when there
 * is no next page. Tapping a plan opens BaoMinActivity with that plan's id, name and type.
 */
package com.obrilix.homeandschool.fragment;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.activity.BaoMinActivity;
import com.obrilix.homeandschool.bean.BaoMingPlan;
import com.obrilix.homeandschool.bean.PageInfo;
import com.obrilix.homeandschool.util.NetDataParam;
import com.obrilix.teapar.CloudConst;
import com.obrilix.teapar.fragment.PageLoadingFragmentCommon;
import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.List;
import java.util.Map;

public class STKCBaoMingFragment extends PageLoadingFragmentCommon<BaoMingPlan>
{
    @Override
    public CommonAdapter<BaoMingPlan> getCommonAdapter(List<BaoMingPlan> dataContainer)
    {
        return new CommonAdapter<BaoMingPlan>(getContext(), dataContainer, R.layout.stkcbm_layout)
        {
            @Override
            public void convert(ViewHolder cvh, BaoMingPlan bmp)
            {
                ImageView imageView = (ImageView) cvh.getView(R.id.imageview1);
                TextView text1 = (TextView) cvh.getView(R.id.text1);
                text1.setText(bmp.getPlanName());
                // Type 2 gets the society icon and type 1 the course icon; any other type leaves
                // the image as it was.
                if(bmp.getType() == 2)
                {
                    imageView.setImageResource(R.mipmap.bm_st);
                }
                else if(bmp.getType() == 1)
                {
                    imageView.setImageResource(R.mipmap.bm_kc);
                }
            }
        };
    }

    @Override
    public RequestConfig getRequestConfig()
    {
        RequestConfig rc = new RequestConfig();
        // currentPage is used plus one, so its value is the last page already loaded; for example,
        // 0 requests page "1".
        rc.setRequestParem(NetDataParam.getBMPlan(String.valueOf(currentPage + 1)));
        rc.setTypeToken(
                new TypeToken<JsonVo<Map<String, Object>>>()
                {
                }
                       );
        return rc;
    }

    @Override
    public boolean usePageVo()
    {
        return false;
    }

    @Override
    public boolean useList()
    {
        return false;
    }

    @Override
    protected void decorateListView(ListView list_view)
    {
        list_view.setDividerHeight(1);
    }

    /**
     * planType is passed on as the plan's type value, the same value used above to choose the row
     * icon.
     */
    @Override
    protected void onItemClickCallBack(BaoMingPlan bmp)
    {
        Intent intent=new Intent(getActivity(), BaoMinActivity.class);
        intent.putExtra("planId", bmp.getPlanId());
        intent.putExtra("planName", bmp.getPlanName());
        intent.putExtra("planType",bmp.getType());
        startActivity(intent);
    }

    @Override
    protected  Response.Listener getListener()
    {
        return new Response.Listener<Map<String,Object>>()
        {
            @Override
            public void onResponse(Map<String, Object> response)
            {
                if(response!=null)
                {
                    // The "clubPlanList" value is serialized and reparsed to turn the generic map
                    // entry into a typed PageInfo.
                    PageInfo<BaoMingPlan> pageVo = CloudConst.getGson().fromJson(
                            CloudConst.toJson(response.get("clubPlanList")),
                            new TypeToken<PageInfo<BaoMingPlan>>()
                            {
                            }.getType());
                    if(pageVo != null)
                    {
                        List<BaoMingPlan> lbmp=pageVo.getList();
                        dealData(lbmp);
                        // Pull-up loading is turned off when the server reports no next page.
                        judgeAblePullUp(!pageVo.isHasNextPage());
                        return;
                    }
                }
                // A null response or a page that fails to parse still reaches dealData, passed as
                // null.
                dealData(null);
            }
        };
    }

}
