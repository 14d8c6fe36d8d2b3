/*
 * Receives the reply to data written to the device, or an error code and message.
 */
package com.welrator.bsitblesdk;

public interface WriteDataCallback {
    /** @param response 去掉帧头后的应答十六进制串（以 9000 结尾） */
    void receiveSuccess(String response);

    void receiveFailed(int code, String msg);
}
