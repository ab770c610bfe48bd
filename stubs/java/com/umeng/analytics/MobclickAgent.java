// Stand-in for the Umeng analytics SDK: an analytics service is not rebuilt, so these calls record nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context ctx) {
    }

    public static void onPause(Context ctx) {
    }

    public static void onEvent(Context ctx, String eventId) {
    }
}
