/*
 * A pull-to-refresh list fragment that fetches pages over the network into one container shared
 * with the adapter. state records whether the current request is an initial load (0), a refresh
 * (1) or a load-more (2). currentPage counts the pages received, so getRequestPage asks for the
 * next one. requestData takes one of three response paths: a PageVo that also sets hasLoadAll and
 * pull-up, a plain list, or a subclass listener. The first two both end in dealData.
 */
package com.obrilix.teapar.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obrilix.teapar.R;
import com.obrilix.teapar.entity.PageVo;
import com.obrilix.teapar.util.RuntimeDataP;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.net.VolleyNet;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.pullableview.PullToRefreshLayout;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

public abstract class PageLoadingFragmentCommon<T> extends BatterFragment implements PullToRefreshLayout.OnRefreshListener{
    protected PullToRefreshLayout frc_refresh;
    private ListView list_view;
    private LinearLayout apl_extra_view;
    protected CommonAdapter<T> commonAdapter;
    protected List<T> dataContainer;
    protected int currentPage = 0;
    private RequestConfig rc;
    protected int state=0;//0初始状态，1刷新，2加载
    protected boolean hasLoadAll;
    protected PageVo lastPageVo;
    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewEnd();
        LogUtils.i("onCreateViewEnd...");
        // Views are built only once, so later calls keep the existing list, adapter and data.
        if(frc_refresh==null) {
            frc_refresh = (PullToRefreshLayout) cacheView.findViewById(R.id.frc_refresh);
            list_view = (ListView) cacheView.findViewById(R.id.list_view);
            apl_extra_view = (LinearLayout) cacheView.findViewById(R.id.apl_extra_view);

            if (apl_extra_view != null) {
                // The subclass may add header views here; the container is shown only if it gets
                // children.
                getExtraHeaderView(apl_extra_view);

                if (apl_extra_view != null && apl_extra_view.getChildCount() > 0) {
                    apl_extra_view.setVisibility(View.VISIBLE);
                }
            }

            decorateListView(list_view);
            decoratePullView(frc_refresh);
            frc_refresh.setOnRefreshListener(this);

            dataContainer = new ArrayList<>();
            commonAdapter = getCommonAdapter(dataContainer);
            list_view.setAdapter(commonAdapter);

            // Cached data is shown directly with no request; a null cache starts a refresh for
            // page 1.
            List<T> tsF = getCacheData();

            if (tsF == null) {
                frc_refresh.refrush();
            } else {
                dataContainer.addAll(tsF);
                commonAdapter.notifyDataSetChanged();
            }


            list_view.setOnItemClickListener(getItemClickListener());
        }
    }

    protected void onDelete(T t) {
        if(dataContainer !=null) {
            dataContainer.remove(t);
            if(commonAdapter !=null) {
                commonAdapter.notifyDataSetChanged();
            }

        }
    }

    protected void decorateListView(ListView list_view) {

    }

    protected void decoratePullView(PullToRefreshLayout frc_refresh) {

    }

    protected List<T> getCacheData(){
        return null;
    }

    public void getExtraHeaderView(LinearLayout apl_extra_view) {

    }

    /**
     * Runs on the layout's message queue and closes only the indicator that matches state; for
     * state 0 it closes neither.
     */
    protected void requestEnd(final boolean success){
        if(frc_refresh !=null) {
            frc_refresh.post(new Runnable() {
                @Override
                public void run() {
                    // 0 = success, 1 = failure
                    if (state == 1) {
                        frc_refresh.refreshFinish(success ? 0 : 1);
                    } else if (state == 2) {
                        frc_refresh.loadmoreFinish(success ? 0 : 1);
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_pullrefresh_listview;
    }

    public abstract RequestConfig getRequestConfig();

    public abstract CommonAdapter<T> getCommonAdapter(List<T> dataList);

    /**
     * After a refresh resets currentPage to 0, this asks for page "1".
     */
    public String getRequestPage() {
        return String.valueOf(currentPage + 1);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        state = 1;
        currentPage = 0;
        hasLoadAll = false;
        requestData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        state = 2;
        LogUtils.i("hasLoadAll:"+hasLoadAll);
        // If only page 1 has arrived and it held fewer items than rows, it was the last page, so
        // load-more becomes a refresh. For example, rows 20 with 7 items sets state 1 and
        // currentPage 0, and the list is replaced instead of asking for page 2.
        if(currentPage==1 && lastPageVo !=null && (lastPageVo.getList() ==null ||lastPageVo.getList().size()<lastPageVo.getRows())){
            state =1;
            currentPage=0;
        }
        requestData();
    }

    /**
     * 是否使用返回的Pagevo数据
     * false就是不用
     *
     * @return boolean boolean
     */
    public boolean usePageVo(){
        return false;
    }

    /**
     * 是否使用返回的list
     * false就是不用
     *
     * @return boolean boolean
     */
    public boolean useList(){
        return true;
    }

    protected boolean isTesting() {
       return false;
    }

    protected void requestData() {
    	LogUtils.i("requestData...");
    	if (!isTesting()) {
	        NetInterface netInterface = VolleyNet.getInstance(getContext());
	        rc = getRequestConfig();
	        // A null config sends nothing and leaves the indicator open.
	        if(rc==null) return;
	        // A network error closes the indicator as a failure.
	        rc.setErrorAction(new Runnable() {
	            @Override
	            public void run() {
	                  requestEnd(false);
	            }
	        });
	
	        addRCTag(rc);

            if(usePageVo()) {
                netInterface.askResult(rc, new Response.Listener<PageVo<T>>() {
                    @Override
                    public void onResponse(PageVo<T> pageVo) {
                        LogUtils.i("isDetached:" + isDetached());
                        if (isAdded()) {
                            setHasLoadAll(pageVo);
                            if(pageVo!=null) {
                                // hasLoadAll is set before the hook and the merge, and pull-up is
                                // enabled or disabled last from that value.
                                PageLoadingFragmentCommon.this.onResponse(pageVo, rc);
                                dealData(pageVo.getList());
                                lastPageVo = pageVo;
                                judgeAblePullUp();
                            }
                        }
                    }
                });
            }else{
                if(useList()) {
                    netInterface.askResult(null, rc, new Response.Listener<List<T>>() {
                        @Override
                        public void onResponse(List<T> list) {
                            dealData(list);
                        }
                    });
                }else{
                    // The subclass listener gets the raw response, and nothing here closes the
                    // indicator on success; a null listener sends no request.
                    Response.Listener listener = getListener();
                    if(null!=listener) {
                        netInterface.askResult(null, rc, listener);
                    }
                }
            }
        }  
    }

    protected Response.Listener getListener() {
        return null;
    }

    public ListView getList_view() {
        return list_view;
    }

    private void judgeAblePullUp() {
        if(hasLoadAll){
            if(frc_refresh !=null){
                frc_refresh.disablePullUp();
            }
        }else{
            if(frc_refresh !=null){
                frc_refresh.enablePullUp();
            }
        }
    }

    protected void judgeAblePullUp(boolean hasLoadAll) {
        if(hasLoadAll){
            if(frc_refresh !=null){
                frc_refresh.disablePullUp();
            }
        }else{
            if(frc_refresh !=null){
                frc_refresh.enablePullUp();
            }
        }

    }

    /**
     * 子类可以重写 自己处理 hasLoadAll
     *
     * @param pageVo
     */
    protected void setHasLoadAll(PageVo<T> pageVo) {
        if(pageVo!=null) {
            // All pages are loaded once the page number reaches the page count, e.g. page 3 of 3.
            hasLoadAll = (pageVo.getPageNum() >= pageVo.getPageCount());
        }else{
            hasLoadAll = false;
        }
        LogUtils.i("hasLoadAll:"+hasLoadAll);
    }

    /**
     * 通过pagevo 重设当前页currentPage
     *
     * @param pageVo
     */
    protected void resetCurPageByPageVo(PageVo<T> pageVo) {
        // An empty page is not counted: page 4 with no items gives 3. The result never drops below
        // 0.
        if(pageVo !=null){
            if(pageVo.getList() == null || pageVo.getList().size() ==0){
                currentPage = pageVo.getPageNum() -1;
            }else{
                currentPage = pageVo.getPageNum();
            }
            if(currentPage <0){
                currentPage =0;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // When RuntimeDataP reports this uid, the list refreshes once and uid is cleared, so it
        // does not repeat.
        if(uid!=null && RuntimeDataP.getInstance().containsCacheObjAndRemove(uid)){//需要刷新
            LogUtils.i("able refrush......");
            uid=null;
            if(frc_refresh !=null) {
                frc_refresh.refrush();
            }
        }
    }

    protected void onResponse(PageVo<T> pageVo, RequestConfig rc){

    }

    protected void dealData(List<T> list) {
        requestEnd(true);
        if (dataContainer != null) {
            // Initial load and refresh replace the rows; load-more appends to them.
            if(state <=1) {
                dataContainer.clear();
            }

            // An empty result leaves currentPage unchanged, so the next load-more asks for the
            // same page.
            if (list != null && list.size() != 0) {
                currentPage++;
                dataContainer.addAll(list);

                LogUtils.i("notifyDataSetChanged----------" + currentPage);
                commonAdapter.notifyDataSetChanged();

                // Scrolls to the first row of the new batch. After a refresh that batch is the
                // whole list, so this is position 0.
                list_view.setSelection(commonAdapter.getCount()-list.size());
                if(state==1 && isAdded()){
                    // Called after every refresh that returns data, not only the first one.
                    onFirstGetData();
                }
            } else {
                commonAdapter.notifyDataSetChanged();
            }
        }

    }

    protected void onFirstGetData() {

    }

    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // Headers take the first ListView positions and are ignored when tapped. Other
                // positions are shifted by the header count, so with one header, position 3 is
                // adapter item 2.
                if(list_view.getHeaderViewsCount()>0) {//有头
                     if(position<list_view.getHeaderViewsCount()){//点击的是头
                         return;
                     }
                    onItemClickCallBack(commonAdapter.getItem(position-list_view.getHeaderViewsCount()));
                }else{
                    onItemClickCallBack(commonAdapter.getItem(position));
                }
            }
        };
    }

    protected void onItemClickCallBack(T t) {

    }

    public void refrush() {
        if(frc_refresh!=null) {
            frc_refresh.refrush();
        }
    }
}
