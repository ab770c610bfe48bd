// Stand-in for xUtils 2: sends a multipart/form-data request over HttpURLConnection on a worker thread, callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.MimeTypeUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Runs the request on a worker thread and posts onStart and then onSuccess or onFailure to the
 * main looper. send returns nothing here, whereas xUtils 2 returns an HttpHandler through which
 * the request can be cancelled.
 */
public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Query-string params are appended to url (joined with '&' if it already has a query). Body params become the
     * parts: text as form fields, File as a file part named after the file. A 2xx status gives onSuccess with the
     * response body; another status or an I/O error gives onFailure.
     */
    @SuppressWarnings("unchecked")
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params, final RequestCallBack<T> callBack) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        // A new thread is started for every call, unlike xUtils 2, which runs requests on a shared
        // thread pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection c = open(method, url, params);
                    final int code = c.getResponseCode();
                    InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    if (in != null) try (InputStream i = in) {
                        copy(i, out);
                    }
                    final String body = out.toString("UTF-8");
                    c.disconnect();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (code / 100 == 2) callBack.onSuccess(new ResponseInfo<>((T) body));
                            else callBack.onFailure(new HttpException("HTTP " + code + ": " + body), body);
                        }
                    });
                } catch (final IOException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(e), String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }, "HttpUtils").start();
    }

    private static HttpURLConnection open(HttpRequest.HttpMethod method, String url, RequestParams p) throws IOException {
        String cs = p == null ? "UTF-8" : p.getCharset();
        StringBuilder u = new StringBuilder(url);
        if (p != null) for (Map.Entry<String, String> q : p.getQueryStringParams())
            u.append(u.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(q.getKey(), cs)).append('=')
                    .append(URLEncoder.encode(String.valueOf(q.getValue()), cs));
        String boundary = "----HttpUtils" + System.nanoTime();
        HttpURLConnection c = (HttpURLConnection) new URL(u.toString()).openConnection();
        c.setRequestMethod(method.name());
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream o = c.getOutputStream()) {
            if (p != null) for (Map.Entry<String, Object> e : p.getBodyParams()) {
                Object v = e.getValue();
                String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"";
                if (v instanceof File) {
                    File f = (File) v;
                    o.write((head + "; filename=\"" + f.getName() + "\"\r\nContent-Type: "
                            + MimeTypeUtils.getMimeType(f.getName()) + "\r\n\r\n").getBytes(cs));
                    try (InputStream in = new FileInputStream(f)) {
                        copy(in, o);
                    }
                } else {
                    o.write((head + "\r\n\r\n" + (v == null ? "" : v)).getBytes(cs));
                }
                o.write("\r\n".getBytes(cs));
            }
            o.write(("--" + boundary + "--\r\n").getBytes(cs));
        }
        return c;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    }
}
