// Stand-in for com.cloud.common (in-house utility library): screen width and height in pixels.
package com.cloud.common.util;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }
}
