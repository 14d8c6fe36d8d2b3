/*
 * Keeps a device's hardware version, firmware version and serial number as byte arrays for the
 * three getters. setResponseParameter logs the raw response as hex and accepts it only when it is
 * at least 95 bytes long.
 */
package com.taltetra.command;

import android.util.Log;

import com.taltetra.Bluetooth.DataDeal;

/**
 * ZFmPos设备参数类
 */
public class TalteTraParameterDeviceInfo {
    //设备硬件版本号
    private byte[] HardwareVersionNumber;

    //设备固件版本号
    private byte[] FirmwareVersionNumber;

    //设备序列号
    private byte[] DeviceSerialNumber;

    public Boolean setResponseParameter(byte[] responeData) {
        Log.e("TalteTraParameterForGetVersion", "数据显示确认指令返回数据:" + DataDeal.bytesToHexString(responeData));
        // A response shorter than 95 bytes is logged a second time and rejected with false.
        if (responeData.length < 95) {
            Log.e("TalteTraParameterForGetVersion", "数据长度错误，数据显示确认指令返回数据:" + DataDeal.bytesToHexString(responeData));
            return false;
        }
        return true;
    }

    public byte[] GetDeviceSerialNumber() {
        return DeviceSerialNumber;
    }

    public byte[] GetHardwareVersionNumber() {
        return HardwareVersionNumber;
    }

    public byte[] GetFirmwareVersionNumber() {
        return FirmwareVersionNumber;
    }
}
