// Stand-in for com.cloud.common (in-house utility library): builds rounded chip drawables and checked-state selectors in code.
package com.cloud.common.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class ShapeUtil {
    /** A rounded rectangle filled with fillColor. */
    public static GradientDrawable getShape(Context ctx, int fillColor) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setCornerRadius(DensityUtil.dip2px(ctx, 4));
        d.setColor(fillColor);
        return d;
    }

    /** A rounded rectangle filled with fillColor and outlined with strokeColor. */
    public static GradientDrawable getShape(Context ctx, int fillColor, int strokeColor) {
        GradientDrawable d = getShape(ctx, fillColor);
        d.setStroke(Math.max(1, DensityUtil.dip2px(ctx, 1)), strokeColor);
        return d;
    }

    public static StateListDrawable getStateListDrawableCheckable(Drawable checked, Drawable normal) {
        StateListDrawable s = new StateListDrawable();
        s.addState(new int[]{android.R.attr.state_checked}, checked);
        s.addState(new int[]{}, normal);
        return s;
    }

    public static ColorStateList getCheckedColorStateList(int normal, int checked, int pressed) {
        return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {android.R.attr.state_pressed}, {}},
                new int[]{checked, pressed, normal});
    }
}
