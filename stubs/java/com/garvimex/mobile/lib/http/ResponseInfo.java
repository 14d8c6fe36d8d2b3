/*
 * Stand-in for the xUtils-style HTTP library (com.garvimex.mobile.lib): a response as handed to
 * RequestCallBack.onSuccess.
 */
package com.garvimex.mobile.lib.http;

public final class ResponseInfo<T> {
    public final T result;
    public final int statusCode;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }
}
