/*
 * Runs Runnables on the thread of the Looper passed to the constructor. execute and executeDelay
 * wrap the runnable as the obj of a message with what 0, and handleMessage runs it. Exceptions are
 * logged so that one failing task does not stop the looper thread.
 */
package com.obrilix.teapar.talk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lidroid.xutils.util.LogUtils;

/**
 * 在构造时传入的 Looper 所在线程上执行任务的类
 *
 */
public class ServiceExecutor extends Handler {
    public ServiceExecutor(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages whose obj is not a Runnable are ignored.
        if (msg.obj instanceof Runnable) {
            try {
                ((Runnable) msg.obj).run();
            } catch (Exception e) {
                LogUtils.e(e.toString());
            }
        }
    }

    public void execute(Runnable runnable) {
        Message.obtain(this, 0, runnable).sendToTarget();
    }

    public void executeDelay(Runnable runnable, int delayed) {
        Message message = Message.obtain(this, 0, runnable);
        // The delay is in milliseconds and is widened to long for the Handler call.
        sendMessageDelayed(message, (long) delayed);

    }
}
