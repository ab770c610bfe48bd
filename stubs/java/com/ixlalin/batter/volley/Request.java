// Stand-in for com.ixlalin.batter (volley.Request): one queued or running HTTP request; cancel() stops it and drops its delivery.
package com.ixlalin.batter.volley;

import com.ixlalin.batter.volley.toolbox.RequestParam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class Request {
    private final RequestParam param;
    private final Object tag;
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    public Request(RequestParam param, Object tag) {
        this.param = param;
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        canceled = true;
        HttpURLConnection c = connection;
        if (c != null) c.disconnect();
    }

    /** Sends the request (form-encoded POST, or GET with a query string) and returns the body of the reply. */
    public String perform() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : param.getParams().entrySet()) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        boolean get = param.getMethod() == RequestParam.GET;
        String url = param.getUrl();
        if (get && form.length() > 0) url += (url.indexOf('?') < 0 ? "?" : "&") + form;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        connection = c;
        if (canceled) throw new IOException("canceled");
        try {
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            c.setRequestMethod(get ? "GET" : "POST");
            if (!get) {
                byte[] body = form.toString().getBytes("UTF-8");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                c.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = c.getResponseCode();
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            if (in == null) throw new IOException("HTTP " + code);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream is = in) {
                byte[] b = new byte[8192];
                for (int n; (n = is.read(b)) > 0; ) buf.write(b, 0, n);
            }
            String text = buf.toString("UTF-8");
            if (code >= 400 && !text.trim().startsWith("{")) throw new IOException("HTTP " + code);
            return text;
        } finally {
            c.disconnect();
        }
    }
}
