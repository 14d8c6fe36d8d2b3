/*
 * Declares connecting to a reader by address and sending it one data buffer with a time limit
 * (outtime), both answered through ZFBluetoothManageCallBack.
 */
package com.taltetra.Bluetooth;

/**
 * Results arrive only through the callback, never as return values.
 */
public interface ZFBluetoothManageInterface {
    void ZFBluetoothConnect(String ZFBluetoothAddress, final ZFBluetoothManageCallBack callback);
    void ZFBluetoothDataTrans(byte[] DataBuffer, int outtime, final ZFBluetoothManageCallBack callback);
}
