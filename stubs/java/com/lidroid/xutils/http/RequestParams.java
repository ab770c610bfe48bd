// Stand-in for xUtils 2: ordered body parameters (text or File, names may repeat) and query-string parameters of a request.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {
    private final String charset;
    private final List<Map.Entry<String, Object>> bodyParams = new ArrayList<>();
    private final List<Map.Entry<String, String>> queryParams = new ArrayList<>();

    public RequestParams() {
        this(null);
    }

    /** charset of the text parts; null means UTF-8. */
    public RequestParams(String charset) {
        this.charset = charset == null ? "UTF-8" : charset;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new AbstractMap.SimpleEntry<>(name, value));
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new AbstractMap.SimpleEntry<>(name, file));
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new AbstractMap.SimpleEntry<>(name, value));
    }

    public String getCharset() {
        return charset;
    }

    /** Values are String or File, in the order added. */
    public List<Map.Entry<String, Object>> getBodyParams() {
        return bodyParams;
    }

    public List<Map.Entry<String, String>> getQueryStringParams() {
        return queryParams;
    }
}
