// Stand-in for xUtils 2: holder of the HTTP method enum passed to HttpUtils.send.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    /**
     * Only POST here; xUtils also defines GET, PUT, DELETE and others.
     */
    public enum HttpMethod {POST}
}
