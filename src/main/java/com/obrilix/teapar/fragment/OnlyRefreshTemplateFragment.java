/*
 * Keeps the inherited refresh behaviour but turns off pull-up loading once the views are built. By
 * default it replaces the inherited PageVo listener with one that takes a plain list. The list
 * goes to onGetList, which clears the container on initial load or refresh, then appends a
 * non-empty result and advances currentPage.
 */
package com.obrilix.teapar.fragment;

import android.support.annotation.NonNull;

import com.obrilix.teapar.R;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.volley.Response;

import java.util.List;

/**
 * 只有刷新的列表   禁用加载更多
 *
 * @param <T> the type parameter
 */
public abstract class OnlyRefreshTemplateFragment<T> extends RefreshLoadTemplateFragment {
    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewEnd();
        refreshLayout.disablePullUp();
    }

    @NonNull
    @Override
    protected Response.Listener getListener() {
        LogUtils.i("RefreshLoadTemplateFragment getListener ");
        return !rewriteGetListener()?super.getListener():  new Response.Listener<List<T>>() {
            @Override
            public void onResponse(List<T> list) {
            if(isAdded()){
                onGetList(list);
            }
            }
        };
    }

    /**
     * Returning false keeps the parent's PageVo listener.
     */
    protected boolean rewriteGetListener(){
       return true;
    }

    protected void onGetList(List<T> list){
        requestEnd(true);
        if(state <=1) {
            container.clear();
        }

        if (list == null || list.size() ==0 ) {
            toast(getString(R.string.no_more));
        } else {
            currentPage++;
            container.addAll(list);
            doList(container);
            ca.notifyDataSetChanged();
        }
    }

    /**
     * Hook for changing the combined container before the adapter is notified.
     */
    protected void doList(List<T> container) {
    }
}
