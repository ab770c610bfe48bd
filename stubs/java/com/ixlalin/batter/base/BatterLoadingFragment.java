// Stand-in for com.ixlalin.batter (base.BatterLoadingFragment): covers its content with a loading state until requestData's listener reports success, or a tap-to-retry state on failure.
package com.ixlalin.batter.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixlalin.batter.R;
import com.ixlalin.batter.view.loadview.BatterLoadResponseListener;

public abstract class BatterLoadingFragment extends BatterFragment {
    private View loadingView;
    private boolean requested;

    /** Sends the first request; the listener must reach the network layer so that it hears success and failure. */
    protected abstract void requestData(BatterLoadResponseListener responseListner);

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = super.initView(inflater, container, savedInstanceState);
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = inflater.inflate(R.layout.batter_loading, frame, false);
        frame.addView(loadingView);
        cacheView = frame;
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!requested) {
            requested = true;
            load();
        }
    }

    private void load() {
        final View progress = loadingView.findViewById(R.id.batter_loading_progress);
        final TextView text = (TextView) loadingView.findViewById(R.id.batter_loading_text);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setOnClickListener(null);
        progress.setVisibility(View.VISIBLE);
        text.setText(R.string.batter_loading);
        requestData(new BatterLoadResponseListener() {
            @Override
            public void onResponse(Object response) {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                progress.setVisibility(View.GONE);
                text.setText(R.string.batter_load_fail);
                loadingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        load();
                    }
                });
            }
        });
    }
}
