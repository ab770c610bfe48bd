// Stand-in for com.ixlalin.batter: a small red badge TextView that shows an unread count and hides at 0.
package com.ixlalin.batter.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class MyBadgeView extends TextView {

    public MyBadgeView(Context context) {
        this(context, null);
    }

    public MyBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(100);
        setBackgroundDrawable(bg);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        setBadgeCount(0);
    }

    /** A negative count (an unread notice) shows the badge as a dot without a number. */
    public void setBadgeCount(int count) {
        setText(count > 99 ? "99+" : count > 0 ? String.valueOf(count) : "");
        setVisibility(count != 0 ? VISIBLE : GONE);
    }
}
