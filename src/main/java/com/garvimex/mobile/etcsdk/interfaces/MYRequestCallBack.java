/*
 * Two-way result callback where both outcomes deliver a string.
 */
package com.garvimex.mobile.etcsdk.interfaces;

/**
 * SDK 对外回调
 */
public interface MYRequestCallBack {
    void onSuccess(String result);

    void onFailed(String result);
}
