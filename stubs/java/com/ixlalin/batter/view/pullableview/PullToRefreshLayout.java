// Stand-in for com.ixlalin.batter: pull down to refresh, pull up to load more, with a text header/footer and finish states.
package com.ixlalin.batter.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixlalin.batter.R;

public class PullToRefreshLayout extends RelativeLayout {
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;
    private static final int INIT = 0, RELEASE_TO_REFRESH = 1, REFRESHING = 2, RELEASE_TO_LOAD = 3, LOADING = 4, DONE = 5;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private final TextView head, foot;
    private final int headHeight;
    private OnRefreshListener listener;
    private View pullable;
    private boolean pullDownEnabled = true, pullUpEnabled = true, pulling;
    private int state = INIT;
    private float pullDownY, pullUpY, lastY, downX, downY;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headHeight = (int) (50 * getResources().getDisplayMetrics().density);
        head = bar(context);
        foot = bar(context);
        setState(INIT);
    }

    private TextView bar(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, headHeight));
        return tv;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullableViewOfAdapterView(AbsListView view) {
        pullable = view;
    }

    public void disablePullDown() {
        pullDownEnabled = false;
    }

    public void enablePullUp() {
        pullUpEnabled = true;
    }

    public void disablePullUp() {
        pullUpEnabled = false;
    }

    /** Starts a refresh by code: shows the header and asks the listener for the first page. */
    public void refrush() {
        pullUpY = 0;
        pullDownY = headHeight;
        setState(REFRESHING);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    public void refreshFinish(int result) {
        finish(result == SUCCEED ? R.string.batter_refresh_ok : R.string.batter_refresh_fail);
    }

    public void loadmoreFinish(int result) {
        finish(result == SUCCEED ? R.string.batter_load_ok : R.string.batter_load_failed);
    }

    /** Ends whichever of refresh or load more is running. */
    public void requestEnd(boolean success) {
        if (state == LOADING) {
            loadmoreFinish(success ? SUCCEED : FAIL);
        } else {
            refreshFinish(success ? SUCCEED : FAIL);
        }
    }

    private void finish(int text) {
        if (pullDownY == 0 && pullUpY == 0) {
            setState(INIT);
            return;
        }
        setState(DONE);
        (pullDownY > 0 ? head : foot).setText(text);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == DONE) {
                    pullDownY = pullUpY = 0;
                    setState(INIT);
                }
            }
        }, 500);
    }

    private void setState(int s) {
        state = s;
        switch (s) {
            case INIT:
                head.setText(R.string.batter_pull_refresh);
                foot.setText(R.string.batter_pull_load);
                break;
            case RELEASE_TO_REFRESH:
                head.setText(R.string.batter_release_refresh);
                break;
            case REFRESHING:
                head.setText(R.string.batter_refreshing);
                break;
            case RELEASE_TO_LOAD:
                foot.setText(R.string.batter_release_load);
                break;
            case LOADING:
                foot.setText(R.string.batter_loading_more);
                break;
        }
        requestLayout();
    }

    /** The view whose scroll position decides whether a pull may start. */
    private View target() {
        if (pullable != null) {
            return pullable;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View found = getChildAt(i) == head || getChildAt(i) == foot ? null : find(getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View v) {
        if (v instanceof AbsListView || v instanceof ScrollView || v instanceof WebView) {
            return v;
        }
        if (v instanceof ViewGroup && v.getVisibility() == VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static CanPullUtil.ViewType type(View v) {
        return v instanceof AbsListView ? CanPullUtil.ViewType.ADAPTERVIEW : CanPullUtil.ViewType.VIEW;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = downY = ev.getY();
                downX = ev.getX();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                if (state == REFRESHING || state == LOADING || state == DONE
                        || (!pulling && Math.abs(ev.getY() - downY) <= Math.abs(ev.getX() - downX))) {
                    break;
                }
                View t = target();
                if (pullDownY > 0 || (dy > 0 && pullUpY == 0 && pullDownEnabled && (t == null || CanPullUtil.canPullDown(type(t), t)))) {
                    pullDownY = Math.max(0, pullDownY + dy);
                    setState(pullDownY >= headHeight ? RELEASE_TO_REFRESH : INIT);
                } else if (pullUpY > 0 || (dy < 0 && pullUpEnabled && (t == null || CanPullUtil.canPullUp(type(t), t)))) {
                    pullUpY = Math.max(0, pullUpY - dy);
                    setState(pullUpY >= headHeight ? RELEASE_TO_LOAD : INIT);
                } else if (!pulling) {
                    break;
                }
                if (!pulling) {
                    pulling = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RELEASE_TO_REFRESH) {
                    refrush();
                } else if (state == RELEASE_TO_LOAD) {
                    pullUpY = headHeight;
                    setState(LOADING);
                    if (listener != null) {
                        listener.onLoadMore(this);
                    }
                } else if (state == INIT) {
                    pullDownY = pullUpY = 0;
                    requestLayout();
                }
                if (pulling) {
                    pulling = false;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int down = (int) pullDownY, up = (int) pullUpY, w = r - l, h = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == head) {
                child.layout(0, down - headHeight, w, down);
            } else if (child == foot) {
                child.layout(0, h - up, w, h - up + headHeight);
            } else {
                child.offsetTopAndBottom(down - up);
            }
        }
    }
}
