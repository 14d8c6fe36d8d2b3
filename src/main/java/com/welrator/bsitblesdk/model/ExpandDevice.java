/*
 * Wraps one scan result (device, signal strength and raw advertisement bytes). getBroadcastMac
 * walks the advertisement's AD structures to find the manufacturer-specific one and returns its
 * last six bytes as uppercase hex.
 */
package com.welrator.bsitblesdk.model;

import android.bluetooth.BluetoothDevice;

import com.welrator.bsitblesdk.utils.ByteUtil;

/**
 * 扫描到的设备及其广播数据。广播 MAC 是厂商自定义数据（AD 类型 0xFF）的最后 6 个字节，
 * 即充值机屏幕二维码上的 12 位号码。
 */
public class ExpandDevice {
    private final BluetoothDevice device;
    private final int rssi;
    private final byte[] scanRecord;

    public ExpandDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public String getDeviceName() {
        return device.getName();
    }

    public String getMacAddress() {
        return device.getAddress();
    }

    public int getRssi() {
        return rssi;
    }

    public String getBroadcastMac() {
        if (scanRecord == null) {
            return null;
        }
        int i = 0;
        // Each AD structure is a length byte followed by that many bytes (type, then data); a zero
        // length byte ends the record.
        while (i + 1 < scanRecord.length && scanRecord[i] != 0) {
            int length = scanRecord[i] & 0xff;
            // The structure needs at least 7 bytes (type plus 6) and must end inside the array.
            if ((scanRecord[i + 1] & 0xff) == 0xFF && length >= 7 && i + length < scanRecord.length) {
                byte[] mac = new byte[6];
                // The structure at i ends at index i+length, so its last six bytes start at
                // i+length-5; for example, i=0 and length=9 copy bytes 4 to 9.
                System.arraycopy(scanRecord, i + length - 5, mac, 0, 6);
                return ByteUtil.byte2HexStr(mac);
            }
            i += length + 1;
        }
        // Returns null when there is no record or no manufacturer structure long enough.
        return null;
    }
}
