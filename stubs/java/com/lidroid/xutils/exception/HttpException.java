// Stand-in for xUtils 2: failure of an HttpUtils request (I/O error or a non-2xx status).
package com.lidroid.xutils.exception;

/**
 * xUtils also carries a code read by getExceptionCode; none here.
 */
public class HttpException extends Exception {
    public HttpException(String msg) {
        super(msg);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
