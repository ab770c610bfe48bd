// Stand-in for com.ixlalin.batter: a ListView over a PinnedAdapter that pins the current letter title at the top and draws an A-Z bar to jump by.
package com.ixlalin.batter.view.listview.listviewfilter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

public class PinnedHeaderListView extends ListView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int indexBarColor;
    private View pinned;
    private boolean barTouch;

    public PinnedHeaderListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setIndexBarBackgroundColor(int color) {
        indexBarColor = color;
        invalidate();
    }

    private PinnedAdapter<?> pinnedAdapter() {
        ListAdapter a = getAdapter();
        if (a instanceof WrapperListAdapter) {
            a = ((WrapperListAdapter) a).getWrappedAdapter();
        }
        return a instanceof PinnedAdapter ? (PinnedAdapter<?>) a : null;
    }

    private List<String> letters() {
        PinnedAdapter<?> a = pinnedAdapter();
        return a == null || a.getValidIndexLetters() == null ? new ArrayList<String>() : new ArrayList<String>(a.getValidIndexLetters().keySet());
    }

    private float barWidth() {
        return 24 * density;
    }

    private float letterHeight(int n) {
        return Math.min(getHeight() / (float) Math.max(n, 1), 20 * density);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        PinnedAdapter<?> a = pinnedAdapter();
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (a != null && first >= 0 && first < a.getCount()) {
            int section = first;
            while (section > 0 && !a.getItem(section).isTitleType()) {
                section--;
            }
            if (a.getItem(section).isTitleType()) {
                pinned = a.getView(section, pinned, this);
                int w = getWidth() - getPaddingLeft() - getPaddingRight();
                int hSpec = pinned.getLayoutParams() != null && pinned.getLayoutParams().height > 0
                        ? MeasureSpec.makeMeasureSpec(pinned.getLayoutParams().height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                pinned.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hSpec);
                pinned.layout(0, 0, w, pinned.getMeasuredHeight());
                int offset = 0;
                for (int i = 1; i < getChildCount(); i++) {
                    int pos = first + i;
                    if (pos < a.getCount() && a.getItem(pos).isTitleType()) {
                        offset = Math.min(0, getChildAt(i).getTop() - pinned.getMeasuredHeight());
                        break;
                    }
                }
                canvas.save();
                canvas.translate(getPaddingLeft(), offset);
                pinned.draw(canvas);
                canvas.restore();
            }
        }
        List<String> letters = letters();
        if (!letters.isEmpty()) {
            float lh = letterHeight(letters.size());
            float top = (getHeight() - lh * letters.size()) / 2;
            float left = getWidth() - barWidth();
            paint.setColor(indexBarColor);
            canvas.drawRect(left, top, getWidth(), top + lh * letters.size(), paint);
            paint.setColor(0xFF666666);
            for (int i = 0; i < letters.size(); i++) {
                canvas.drawText(letters.get(i), left + barWidth() / 2, top + lh * (i + 1) - (lh - paint.getTextSize()) / 2, paint);
            }
        }
    }

    private boolean inBar(MotionEvent ev) {
        return ev.getX() >= getWidth() - barWidth() && !letters().isEmpty();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && inBar(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            barTouch = inBar(ev);
        }
        if (!barTouch) {
            return super.onTouchEvent(ev);
        }
        List<String> letters = letters();
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            barTouch = false;
        } else if (!letters.isEmpty()) {
            float lh = letterHeight(letters.size());
            int i = (int) ((ev.getY() - (getHeight() - lh * letters.size()) / 2) / lh);
            Integer row = pinnedAdapter().getValidIndexLetters().get(letters.get(Math.max(0, Math.min(letters.size() - 1, i))));
            if (row != null) {
                setSelection(row + getHeaderViewsCount());
            }
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
