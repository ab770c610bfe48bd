// Stand-in for xUtils 2 (http.RequestParams): placeholder with only what MyRequestParams needs; the xUtils stand-in replaces it.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {
    private final String charset;
    private final List<Map.Entry<String, Object>> bodyParams = new ArrayList<>();

    public RequestParams(String charset) {
        this.charset = charset;
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new AbstractMap.SimpleEntry<String, Object>(name, file));
    }
}
