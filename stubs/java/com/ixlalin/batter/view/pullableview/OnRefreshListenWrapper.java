// Stand-in for com.ixlalin.batter: a refresh listener for a layout that only refreshes; a load-more pull ends at once.
package com.ixlalin.batter.view.pullableview;

public class OnRefreshListenWrapper implements PullToRefreshLayout.OnRefreshListener {
    protected final PullToRefreshLayout layout;

    public OnRefreshListenWrapper(PullToRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
    }
}
