// Stand-in for xUtils 2: the result of an HttpUtils request (the response body as text).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    /**
     * Only the body here; xUtils also carries status code and headers.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
