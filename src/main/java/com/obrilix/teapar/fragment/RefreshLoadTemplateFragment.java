/*
 * A pull-to-refresh list fragment that builds each request from a subclass RequestParam and
 * TypeToken. Each PageVo response is merged into container, which backs the adapter ca. state
 * records whether the current request is an initial load (0), a refresh (1) or a load-more (2).
 * currentPage counts the non-empty pages received, so getRequestPage asks for the next one.
 * onCreateViewEnd binds the views and starts the first refresh unless useCommonListView turns
 * pulling off.
 */
package com.obrilix.teapar.fragment;

import android.content.res.Resources;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obrilix.teapar.R;
import com.obrilix.teapar.entity.PageVo;
import com.obrilix.teapar.util.RuntimeDataP;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.pullableview.PullToRefreshLayout;
import com.ixlalin.batter.volley.Response;
import com.ixlalin.batter.volley.toolbox.RequestParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 带了下拉刷新就加载更多的通用事件 resource+pullrefresh
 *
 * @param <T> the type parameter
 */
public abstract class RefreshLoadTemplateFragment<T> extends BatterFragment implements PullToRefreshLayout.OnRefreshListener {
    protected int currentPage = 0;
    protected CommonAdapter<T> ca;
    protected List<T> container;
    protected Resources resources;
    protected PullToRefreshLayout refreshLayout;
    protected ListView listView;
    protected LinearLayout apl_extra_view;

    protected int state=0;//0初始状态，1刷新，2加载

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Posted to the layout, and closes only the indicator for the current state; state 0 closes
     * neither.
     */
    protected void requestEnd(final boolean success) {
        if(refreshLayout !=null) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    // 0 = success, 1 = failure
                    if (state == 1) {
                        refreshLayout.refreshFinish(success ? 0 : 1);
                    } else if (state == 2) {
                        refreshLayout.loadmoreFinish(success ? 0 : 1);
                    }
                }
            });
        }
    }

    public abstract RequestParam getRequestParem();

    public abstract CommonAdapter<T> getCommonAdapter();

    /**
     * With currentPage 0 after a refresh, this asks for page "1".
     */
    public String getRequestPage() {
        return String.valueOf(currentPage + 1);
    }
    public void refrush() {
        if(refreshLayout!=null) {
            refreshLayout.refrush();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        state = 1;
        currentPage = 0;
        requestData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // currentPage is kept here, so the page number follows on from the last one received.
        state =2 ;
        requestData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_pullrefresh_listview;
    }

    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewEnd();
        refreshLayout = (PullToRefreshLayout) cacheView.findViewById(R.id.frc_refresh);
        apl_extra_view = (LinearLayout) cacheView.findViewById(R.id.apl_extra_view);
        listView = (ListView) cacheView.findViewById(R.id.list_view);
        refreshLayout.setOnRefreshListener(this);

        LogUtils.i("onCreateViewEnd...ts:"+container);
        // container and ca are kept when the view is rebuilt, and only missing ones are created.
        // ca is still refreshed unless common-list mode is on.
        if(container==null) {
            container = new ArrayList<>();
        }
        resources = getResources();
        // Common-list mode disables both pull directions and makes no automatic request, so the
        // subclass fills the list itself.
        if(useCommonListView()){
            refreshLayout.disablePullUp();
            refreshLayout.disablePullDown();
        }
        if(ca==null) {
            ca = getCommonAdapter();
        }
        if (ca != null) {
            listView.setAdapter(ca);
            if (!useCommonListView()) {
                refreshLayout.refrush();
            }
        }
    }

    protected boolean useCommonListView() {
        return false;
    }

    protected void requestData() {
        LogUtils.i("RefreshLoadTemplateFragment requestData ");
        // Uses the shared NetInterface and a new RequestConfig for each request.
        NetInterface ni = RuntimeDataP.getInstance().getNi();
        RequestConfig requestParem = new RequestConfig();
        requestParem.setRequestParem(getRequestParem());

        requestParem.setTypeToken(getTypeToken());
        // The indicator is closed as failed first; the subclass error action, if any, runs after
        // it.
        requestParem.setErrorAction(new Runnable() {
            @Override
            public void run() {
                requestEnd(false);
                if (getErrorAction() != null) {
                    getErrorAction().run();
                }
            }
        });
        addRCTag(requestParem);
        // getListener is called for each request, so a subclass can replace the response handling.
        ni.askResult(requestParem, getListener());
    }

    protected Runnable getErrorAction() {
        return null;
    }

    protected abstract TypeToken getTypeToken();

    protected Response.Listener getListener() {
        LogUtils.i("RefreshLoadTemplateFragment getListener ");
        return  new Response.Listener<PageVo<T>>() {
            @Override
            public void onResponse(PageVo<T> tPageVo) {
                // Responses that arrive after the fragment is removed are ignored, and their
                // indicator is left open.
                if(isAdded()) {
                    requestEnd(true);
                    if (tPageVo != null) {
                        // Initial load and refresh empty the list before new rows arrive. A null
                        // PageVo changes nothing.
                        if(state <=1){
                            container.clear();
                            ca.notifyDataSetChanged();
                        }

                        // An empty page shows the no-more toast and leaves currentPage unchanged,
                        // so the next load-more asks for the same page.
                        if (tPageVo.getList() == null || tPageVo.getList().size() == 0) {
                            toast(getString(R.string.no_more));
                        } else {
                            currentPage++;
                            container.addAll(tPageVo.getList());
                            ca.notifyDataSetChanged();
                        }
                    }
                }
            }
        };
    }

}
