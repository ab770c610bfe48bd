// Stand-in for com.cloud.common (in-house utility library): app foreground/running checks and posting a new-message Notification.
package com.cloud.common.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.util.List;

public class NotiUtil {
    private static final String CHANNEL = "cc_new_msg";

    /** True when this app's process is the foreground one. */
    public static boolean isAppOnForeground(Context ctx) {
        List<ActivityManager.RunningAppProcessInfo> ps = am(ctx).getRunningAppProcesses();
        if (ps != null) for (ActivityManager.RunningAppProcessInfo p : ps) {
            if (p.processName.equals(ctx.getPackageName()) && p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) return true;
        }
        return false;
    }

    /** True when a task of this app holds activities. */
    public static boolean isAppRunning(Context ctx) {
        List<ActivityManager.RunningTaskInfo> ts = am(ctx).getRunningTasks(100);
        if (ts != null) for (ActivityManager.RunningTaskInfo t : ts) {
            if (t.baseActivity != null && t.baseActivity.getPackageName().equals(ctx.getPackageName())) return true;
        }
        return false;
    }

    private static ActivityManager am(Context ctx) {
        return (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /** Posts (or replaces) the one notification of chatWith that opens target when tapped. */
    public static void showNewMsgNoti(String chatWith, String title, String content, String ticker, Context ctx, Intent target,
                                      int smallIconRes, int largeIconRes) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(ctx, CHANNEL);
        } else {
            b = new Notification.Builder(ctx);
        }
        int id = chatWith == null ? 0 : chatWith.hashCode();
        b.setSmallIcon(smallIconRes).setContentTitle(title).setContentText(content).setTicker(ticker).setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(PendingIntent.getActivity(ctx, id, target, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (largeIconRes != 0) b.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), largeIconRes));
        nm.notify(id, b.build());
    }
}
