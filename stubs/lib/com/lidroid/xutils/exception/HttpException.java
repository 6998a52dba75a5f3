// Stand-in for xUtils 2's HttpException, which no registry serves: what HttpUtils hands to onFailure
// (a non-2xx status, or the I/O error that stopped the request).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String msg) {
        super(msg);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
