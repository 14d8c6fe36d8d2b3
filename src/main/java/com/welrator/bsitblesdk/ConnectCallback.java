/*
 * Reports how a BLE connection attempt ended: success, or failure with an error text.
 */
package com.welrator.bsitblesdk;

public interface ConnectCallback {
    void connectFailed(String error);

    void connectSuccess();
}
