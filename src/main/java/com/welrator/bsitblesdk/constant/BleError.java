/*
 * Puts connection states 0 to 4 and error codes 1001 to 1003 in one enum, so either kind is read
 * as a number through getErrorCode.
 */
package com.welrator.bsitblesdk.constant;

/**
 * 蓝牙连接状态与错误码；错误码都大于 GATT_SUCCESS(0)
 */
public enum BleError {
    STATE_DISCONNECT(0),
    STATE_CONNECTING(1),
    STATE_CONNECTED(2),
    STATE_SERVICE_DISCOVERY(3),
    STATE_CONNECTED_AND_READY(4),
    SERVICE_NOT_FOUND(1001),
    CHARACTERISTICS_NOT_FOUND(1002),
    SERVICE_DISCOVERY_NOT_STARTED(1003);

    private final int errorCode;

    BleError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
