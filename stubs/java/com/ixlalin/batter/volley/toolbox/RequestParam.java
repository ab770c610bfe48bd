// Stand-in for com.ixlalin.batter (volley.toolbox.RequestParam): method (0 = GET, 1 = POST), url and ordered string parameters of one request.
package com.ixlalin.batter.volley.toolbox;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParam {
    public static final int GET = 0, POST = 1;
    private final int method;
    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public RequestParam(int method, String url) {
        this.method = method;
        this.url = url;
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return (method == GET ? "GET " : "POST ") + url + " " + params;
    }
}
