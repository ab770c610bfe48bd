// Stand-in for the jauker BadgeView widget: a small red count badge pinned to the top-right corner of a target view.
package com.jauker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {
    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(9 * d);
        bg.setColor(Color.RED);
        setBackground(bg);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        setPadding((int) (5 * d), 0, (int) (5 * d), 0);
        setMinWidth((int) (18 * d));
    }

    /** Hidden while the text is empty or "0". */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        setVisibility(text == null || text.length() == 0 || "0".contentEquals(text) ? View.GONE : View.VISIBLE);
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
    }

    /**
     * Pins the badge to the target's top-right corner: inside the target's parent when that is a FrameLayout, else the
     * target is wrapped in a new FrameLayout that takes its place. Calling it again with the same target does nothing new.
     */
    public void setTargetView(View target) {
        ViewGroup old = (ViewGroup) getParent();
        if (old != null) {
            if (old == target.getParent()) return;
            old.removeView(this);
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent == null) return;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
        if (parent instanceof FrameLayout) {
            parent.addView(this, lp);
        } else {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams targetLp = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout wrap = new FrameLayout(getContext());
            wrap.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            wrap.addView(this, lp);
            parent.addView(wrap, index, targetLp);
        }
    }
}
