// Stand-in for com.ixlalin.batter (net.VolleyNet): sends requests over HttpURLConnection on a background pool, parses the reply with Gson and delivers on the main thread.
package com.ixlalin.batter.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.utils.ProgressDialogUtil;
import com.ixlalin.batter.utils.ToastUtil;
import com.ixlalin.batter.view.loadview.BatterLoadResponseListener;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Request;
import com.ixlalin.batter.volley.Response;
import com.ixlalin.batter.volley.toolbox.RequestParam;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class VolleyNet implements NetInterface {
    private static final String TAG = "VolleyNet";
    private static VolleyNet instance;
    private static final AtomicInteger threads = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "batter-net-" + threads.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });
    private final Gson gson = new Gson();
    private final List<Request> running = new ArrayList<>();
    private Context context;

    private VolleyNet() {
    }

    public static synchronized VolleyNet getInstance(Context ctx) {
        if (instance == null) instance = new VolleyNet();
        Context app = ctx == null ? null : ctx.getApplicationContext();
        if (app != null || instance.context == null) instance.context = app != null ? app : ctx;
        return instance;
    }

    @Override
    public void askResult(RequestConfig rc, Response.Listener listener) {
        send(null, rc, listener);
    }

    @Override
    public void askResult(Activity activity, RequestConfig rc, Response.Listener listener) {
        send(activity, rc, listener);
    }

    @Override
    public void askResult(Activity activity, RequestParam param, TypeToken typeToken, Response.Listener listener) {
        send(activity, new RequestConfig(param, typeToken), listener);
    }

    @Override
    public void askResultNoProgressDialog(RequestParam param, TypeToken typeToken, Response.Listener listener) {
        send(null, new RequestConfig(param, typeToken), listener);
    }

    @Override
    public void cancelRequest(RequestConfig rc) {
        synchronized (running) {
            for (Iterator<Request> it = running.iterator(); it.hasNext(); ) {
                Request r = it.next();
                if (r.getTag() == rc) {
                    r.cancel();
                    it.remove();
                }
            }
        }
    }

    private void send(final Activity activity, final RequestConfig rc, final Response.Listener listener) {
        final RequestParam param = rc.getRequestParem();
        final Request request = new Request(param, rc);
        synchronized (running) {
            running.add(request);
        }
        final ProgressDialogUtil[] dialog = new ProgressDialogUtil[1];
        if (activity != null && rc.isShowProgressBar() && !activity.isFinishing()) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    if (!request.isCanceled() && !activity.isFinishing())
                        dialog[0] = new ProgressDialogUtil(activity, "", request);
                }
            });
        }
        Log.i(TAG, "request: " + param);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                JsonVo vo = null;
                Exception error = null;
                try {
                    if (param == null || param.getUrl() == null) throw new IOException("no request parameter");
                    String body = request.perform();
                    Type type = rc.getTypeToken() != null ? rc.getTypeToken().getType() : JsonVo.class;
                    vo = (JsonVo) gson.fromJson(body, type);
                    if (vo == null) throw new IOException("empty reply");
                } catch (Exception e) {
                    error = e;
                }
                final JsonVo reply = vo;
                final Exception failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(request, rc, listener, reply, failure, dialog);
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void deliver(Request request, RequestConfig rc, Response.Listener listener, JsonVo vo, Exception error, ProgressDialogUtil[] dialog) {
        if (dialog[0] != null) dialog[0].dimiss();
        synchronized (running) {
            running.remove(request);
        }
        if (request.isCanceled()) return;
        rc.serverMsg = vo == null ? null : vo.getMsg();
        if (vo == null || !vo.isSuccess()) {
            Log.w(TAG, "failed: " + rc.getRequestParem() + " -> " + (error != null ? error : vo));
            if (!TextUtils.isEmpty(rc.getErrorMsg()) && context != null) ToastUtil.showToast(context, rc.getErrorMsg());
            if (rc.getErrorAction() != null) rc.getErrorAction().run();
            if (listener instanceof BatterLoadResponseListener) ((BatterLoadResponseListener) listener).onError();
            return;
        }
        Object value = rc.isWholeJsonVo() || wantsJsonVo(listener) ? vo : vo.getResults();
        rc.callBack(value);
        if (listener != null) listener.onResponse(value);
    }

    /** True when the listener is declared as Response.Listener<JsonVo...>: it then gets the whole reply, not its results. */
    private static boolean wantsJsonVo(Object listener) {
        for (Class<?> c = listener == null ? null : listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == Response.Listener.class) {
                    Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                    if (arg instanceof ParameterizedType) arg = ((ParameterizedType) arg).getRawType();
                    return arg == JsonVo.class;
                }
            }
        }
        return false;
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }
}
