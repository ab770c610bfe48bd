// Stand-in for com.ixlalin.batter: a vertical picker showing a few adapter rows around the current one; drag or tap a row to change it.
package com.ixlalin.batter.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ixlalin.batter.view.wheel.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends LinearLayout {
    private AbstractWheelTextAdapter adapter;
    private int visibleItems = 5;
    private int current;
    private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
    private Drawable foreground;
    private GradientDrawable topShadow, bottomShadow;
    private float lastY, downY, dragged;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onInvalidated() {
            setCurrentItem(current);
            rebuild();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void setWheelForeground(int resource) {
        foreground = getResources().getDrawable(resource);
        invalidate();
    }

    public void setShadowColor(int start, int middle, int end) {
        int[] colors = {start, middle, end};
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = viewAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        setCurrentItem(current);
        rebuild();
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void setCurrentItem(int index, boolean animated) {
        if (adapter != null) {
            index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        }
        if (index != current) {
            int old = current;
            current = index;
            rebuild();
            for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(listeners)) {
                l.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    private void rebuild() {
        if (adapter == null) {
            return;
        }
        List<View> old = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViews();
        for (int i = 0; i < visibleItems; i++) {
            View row = adapter.getItem(current - visibleItems / 2 + i, i < old.size() ? old.get(i) : null, this);
            row.setAlpha(1f - Math.abs(i - visibleItems / 2) * 0.2f);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View middle = getChildAt(visibleItems / 2);
        if (foreground != null && middle != null) {
            foreground.setBounds(0, middle.getTop(), getWidth(), middle.getBottom());
            foreground.draw(canvas);
        }
        if (topShadow != null && middle != null) {
            topShadow.setBounds(0, 0, getWidth(), middle.getTop());
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, middle.getBottom(), getWidth(), getHeight());
            bottomShadow.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float itemHeight = getHeight() / (float) Math.max(1, visibleItems);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = downY = ev.getY();
                dragged = 0;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                dragged += ev.getY() - lastY;
                lastY = ev.getY();
                while (itemHeight > 0 && Math.abs(dragged) >= itemHeight) {
                    setCurrentItem(current + (dragged > 0 ? -1 : 1));
                    dragged -= Math.signum(dragged) * itemHeight;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (itemHeight > 0 && Math.abs(ev.getY() - downY) < itemHeight / 2) {
                    setCurrentItem(current + (int) (ev.getY() / itemHeight) - visibleItems / 2, true);
                }
                break;
        }
        return true;
    }
}
