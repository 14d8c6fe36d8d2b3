/*
 * Stand-in for the xUtils-style HTTP library (com.garvimex.mobile.lib): the callback of an
 * asynchronous request, called on the main thread.
 */
package com.garvimex.mobile.lib.http.callback;

import com.garvimex.mobile.lib.exception.HttpException;
import com.garvimex.mobile.lib.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    public void onStart() {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
