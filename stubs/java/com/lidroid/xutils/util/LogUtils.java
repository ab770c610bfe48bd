// Stand-in for xUtils 2: static logging through android.util.Log, tagged with the caller's class name.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    public static boolean allowI = true;

    public static void i(String msg) {
        if (allowI) Log.i(tag(), String.valueOf(msg));
    }

    /**
     * Unlike xUtils, w and e here ignore any allow flag.
     */
    public static void w(String msg) {
        Log.w(tag(), String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(tag(), String.valueOf(msg));
    }

    private static String tag() {
        String c = new Throwable().getStackTrace()[2].getClassName();
        return c.substring(c.lastIndexOf('.') + 1);
    }
}
