// Stand-in for xUtils 2's ResponseInfo, which no registry serves: the HTTP status and body given to onSuccess.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final int statusCode;
    public final T result;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
