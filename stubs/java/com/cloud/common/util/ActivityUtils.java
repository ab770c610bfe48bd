// Stand-in for com.cloud.common (in-house utility library): screen, keyboard, network, clipboard and browser helpers for activities.
package com.cloud.common.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ActivityUtils {
    public static int dp2px(int dp, Resources res) {
        return (int) (dp * res.getDisplayMetrics().density + 0.5f);
    }

    /** Height of the on-screen navigation bar: the real display height minus the usable one. */
    public static int getSoftButtonsBarHeight(Activity act) {
        DisplayMetrics usable = new DisplayMetrics(), real = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(usable);
        act.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }

    /** True when the soft keyboard covers part of the window. */
    public static boolean isSoftShowing(Activity act) {
        View decor = act.getWindow().getDecorView();
        Rect r = new Rect();
        decor.getWindowVisibleDisplayFrame(r);
        int h = decor.getRootView().getHeight();
        return h - r.bottom - getSoftButtonsBarHeight(act) > h / 4;
    }

    public static void hidSoftInput(Activity act) {
        hideKeyboard(act);
    }

    public static void hideKeyboard(Activity act) {
        View v = act.getCurrentFocus() != null ? act.getCurrentFocus() : act.getWindow().getDecorView();
        ((InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void openBrower(String url, Context ctx) {
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(ctx instanceof Activity)) it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(it);
    }

    public static boolean isNetworkConnected(Context ctx) {
        NetworkInfo ni = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    public static void copy(String text, Context ctx) {
        ((ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static String getIntallId(Context ctx) {
        return Installation.id(ctx);
    }

    /** The library keeps the screen density here; nothing the app calls reads it. */
    public static void calDPI(Activity act) {
    }
}
