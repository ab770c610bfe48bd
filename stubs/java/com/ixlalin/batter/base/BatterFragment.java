// Stand-in for com.ixlalin.batter (base.BatterFragment): a support Fragment that inflates its layout once, binds @ViewInject fields, and cancels its tagged requests on destroy.
package com.ixlalin.batter.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixlalin.batter.ioc.ViewInjector;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.net.VolleyNet;

import java.util.ArrayList;
import java.util.List;

public abstract class BatterFragment extends Fragment {
    /** The root view; kept and returned again when the view is recreated. */
    protected View cacheView;
    protected String uid;
    protected int screenWidth;
    private final List<RequestConfig> rcs = new ArrayList<>();

    protected abstract int getLayoutId();

    /** First view creation: onCreateViewStart, initView (inflate and inject), initData; every creation ends with onCreateViewEnd. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cacheView == null) {
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            onCreateViewStart();
            cacheView = initView(inflater, container, savedInstanceState);
            initData();
        } else if (cacheView.getParent() instanceof ViewGroup) {
            ((ViewGroup) cacheView.getParent()).removeView(cacheView);
        }
        onCreateViewEnd();
        return cacheView;
    }

    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cacheView = inflater.inflate(getLayoutId(), container, false);
        ViewInjector.inject(this, cacheView);
        return cacheView;
    }

    protected void onCreateViewStart() {
    }

    protected void initData() {
    }

    protected void onCreateViewEnd() {
    }

    /** Remembers a request so that it is cancelled when this fragment is destroyed. */
    public void addRCTag(RequestConfig rc) {
        rcs.add(rc);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (RequestConfig rc : rcs) VolleyNet.getInstance(getActivity()).cancelRequest(rc);
        rcs.clear();
    }

    protected void toast(String text) {
        if (getActivity() != null) Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    protected void toast(int resId) {
        if (getActivity() != null) Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    /** The root of the activity's content, as an anchor for popups. */
    protected View getRV() {
        if (getActivity() == null) return cacheView;
        return ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
    }
}
