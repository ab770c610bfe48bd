/*
 * A LinearLayout that scrolls its own content vertically between 0 and maxMove before letting
 * children handle drags. onInterceptTouchEvent takes vertical drags while the layout is below
 * maxMove. Once the layout is fully scrolled, it asks the DisallowInterceptor whether a downward
 * drag should come back to it. onTouchEvent then applies the finger movement to the scroll
 * position, clamped to that range.
 */
package com.obrilix.homeandschool.view;

import android.content.Context;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;

import com.lidroid.xutils.util.LogUtils;

public class ScrollerLinearLayout extends LinearLayout {
    private Scroller mScroller;
    private int mTouchSlop;
    private float mYLastMove;
    private float mYDown;
    private float mYMove;
    private float mXDown;
    private float mXMove;

    /**
     * Upper scroll limit in pixels; setMaxMove needs to be called first, since with the default of
     * 0 every move clamps to 0.
     */
    private int maxMove;
    private ListView pullView;
    DisallowInterceptor disallowInterceptor;

    public void setDisallowInterceptor(DisallowInterceptor disallowInterceptor) {
        this.disallowInterceptor = disallowInterceptor;
    }

    public void setMaxMove(int maxMove) {
        this.maxMove = maxMove;
    }

    public ScrollerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 创建Scroller的实例
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // 获取 TouchSlop 值
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        acquireVelocityTracker(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mYDown = event.getRawY();
                mXDown = event.getRawX();
                mYLastMove = mYDown;
                LogUtils.i("action_down:" + mYDown);
                break;
            case MotionEvent.ACTION_MOVE:
                mYMove = event.getRawY();
                mXMove = event.getRawX();
                // Distances are measured from the down point, so a drag counts as vertical when
                // its total vertical travel exceeds its total horizontal travel.
                float diff = Math.abs(mYMove - mYDown);
                mYLastMove = mYMove;
                LogUtils.i("mYMove/diff:" + mYMove + "/" + diff + "  " + maxMove);
                if (Math.abs(diff) > Math.abs(mXMove - mXDown)) {
                    LogUtils.i("mTouchSlop:" + mTouchSlop + " " + getScrollY());
                    // Below maxMove, every vertical drag is taken so the layout scrolls first. At
                    // maxMove, an upward drag goes to the children, and a downward one is taken
                    // only if the DisallowInterceptor returns true, so it must be set before such
                    // a drag.
                    if (getScrollY() >= maxMove) {
                        if (mYMove < mYDown) {
                            LogUtils.i("\u5411\u4e0b\u4f20\u9012\u4e0d\u62e6\u622a");
                            return super.onInterceptTouchEvent(event);
                        } else {
                            if (disallowInterceptor.interceptorEvent() ) {
                                LogUtils.i("\u62e6\u622a\u4e8b\u4ef6---------");
                                return true;
                            } else {
                                LogUtils.i("\u5411\u4e0b\u4f20\u9012\u4e0d\u62e6\u622a********");
                                return false;
                            }
                        }
                    }else{
                        return true;
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    // 创建VelocityTracker对象，并将触摸content界面的滑动事件加入到VelocityTracker当中。
    private void acquireVelocityTracker(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    VelocityTracker velocityTracker;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtils.i("onTouchEvent--------");
        boolean handled = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mYMove = event.getRawY();
                // Positive when the finger moves up, which raises scrollY; for example, a 10 pixel
                // upward move scrolls by (int) 16.5 = 16.
                int scrolledY = (int) (mYLastMove - mYMove);// 手指相对偏移量
                LogUtils.i("mYMove:"+scrolledY+"/"+mYMove+"/"+getScrollY());
                // Moves that would pass 0 or maxMove snap to that bound and return true without
                // reaching the superclass.
                if (getScrollY() + scrolledY < 0) {

                    scrollTo(0, 0);
                    break;
                } else if (getScrollY() + scrolledY > maxMove) {

                    scrollTo(0, maxMove);
                    break;
                } else {
                    scrollBy(0, (int) (scrolledY * 1.65));
                    mYLastMove = mYMove;
                }
                // fall through
            default:
                // Other actions and in-range moves return whatever the superclass reports.
                handled = super.onTouchEvent(event);
                break;
        }
        return handled;
    }

    @Override
    public void computeScroll() {
        // 重写computeScroll()方法，并逐步使用scrollTo()方法来模拟滚动的过程
        if (mScroller.computeScrollOffset()) {
            LogUtils.i("computeScroll" + mScroller.getCurrX() + "/" + mScroller.getCurrY());
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }
    }

    /**
     * Lets the owner decide whether a downward drag at maxMove is taken by this layout, which then
     * scrolls it back toward 0.
     */
    public interface DisallowInterceptor {
        boolean interceptorEvent();
    }

    public void setPullView(ListView pullView) {
        this.pullView = pullView;
    }
}
