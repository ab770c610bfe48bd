/*
 * Ends a pull-to-refresh or load-more gesture according to the subclass's state.
 */
package com.obrilix.homeandschool.activity;

import com.obrilix.teapar.act.BaseActivity;
import com.ixlalin.batter.view.pullableview.PullToRefreshLayout;

//此类为与上下拉相关的下拉刷新封装的类，
public abstract class PullToRefreshActivity extends BaseActivity {
    /**
     * 1 means refreshing, 2 loading more, 0 idle; only resets it here.
     */
    protected int state;

    /**
     *  @param pullToRefreshLayout 下拉刷新的布局
     *  @param isSuccess  是否成功
     */
    public void endRefrush(PullToRefreshLayout pullToRefreshLayout, boolean isSuccess){
        // Finish code 0 means success and 1 failure. For example, state 2 with a failure calls
        // loadmoreFinish(1). Other states do nothing.
        if(state==1){
            pullToRefreshLayout.refreshFinish(isSuccess?0:1);
            state=0;
        }else if(state==2){
            state=0;
            pullToRefreshLayout.loadmoreFinish(isSuccess?0:1);
        }
    }

}
