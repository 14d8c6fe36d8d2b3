package com.android.recharge;

import android.content.Context;

import com.genvict.bluetooth.manage.OnCardCheckListener;

import etc.obu.data.ConnectStatus;
import etc.obu.data.DeviceInformation;

/**
 * Stand-in for the Genvict (金溢) Bluetooth OBU library. No Genvict OBU is simulated here: the
 * reader is never found, so OpenReader fails and every device call reports failure.
 */
public class ObuInterface {
    private ConnectStatus status = ConnectStatus.DISCONNECTED;

    public ObuInterface(Context context) {
    }

    public boolean initialize() {
        return true;
    }

    // 按名称打开读卡器：0成功，其他失败
    public int OpenReader(String name) {
        return -1;
    }

    public ConnectStatus getConnectStatus() {
        return status;
    }

    public void disconnectDevice() {
        status = ConnectStatus.DISCONNECTED;
    }

    public int CloseReader() {
        status = ConnectStatus.DISCONNECTED;
        return 0;
    }

    public DeviceInformation getDeviceInformation() {
        return null;
    }

    public void startCardCheckListener(boolean start, int interval, OnCardCheckListener listener) {
    }

    public int ModuleReset(byte module) {
        return -1;
    }

    public boolean iccReset() {
        return false;
    }

    public int intAuthDev(int len, String random, String mac) {
        return -1;
    }

    public String GetCert() {
        return null;
    }

    public int GetDataSign(byte[] src, int len, byte[] sign) {
        return -1;
    }

    public int PrikeyDecypt(byte[] src, int len, byte[] out) {
        return -1;
    }

    public int transCommand(boolean flag, byte type, byte[] send, int len, byte[] recv) {
        return -1;
    }
}
