/*
 * Plain holder for a device id and a verification flag, defaulting to empty and false.
 */
package com.soldavan.cardsdk;

/**
 * 蓝牙读卡设备：设备号及是否需要在线认证
 */
public class DeviceEtc {
    public String mDevId = "";
    public boolean isNeedVerify = false;
}
