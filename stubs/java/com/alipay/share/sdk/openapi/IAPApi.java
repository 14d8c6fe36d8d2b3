/*
 * Stand-in for the Alipay share SDK's API object (not served by any registry).
 */
package com.alipay.share.sdk.openapi;

public interface IAPApi {
    boolean isZFBAppInstalled();
}
