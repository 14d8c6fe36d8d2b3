/*
 * Wraps a Bluetooth device found in a scan together with its name, address and signal strength, so
 * devices can be listed and ranked. compareTo puts the strongest signal first, and equality uses
 * the address alone, so a Device also matches a raw BluetoothDevice with the same address.
 */
package etc.obu.service;

import android.bluetooth.BluetoothDevice;

/**
 * Represents the blueTooth device. <br/>
 * Use getBluetoothDevice to get the true BluetoothDevice objects.
 */
public class Device implements Comparable<Device> {
    private BluetoothDevice mDevice = null;
    private String      mName   = null;
    private String      mAddress = null;
    private int         RSSI    = 0;

    public Device(BluetoothDevice device, String name, String address, int rssi) {
        mDevice = device;
        mName = name;
        mAddress = address;
        RSSI = rssi;
    }

    /**
     * Leaves mDevice null, so getBluetoothDevice returns null for instances built here.
     */
    public Device(String name, String address, int rssi) {
        mName = name;
        mAddress = address;
        RSSI = rssi;
    }

    public BluetoothDevice getBluetoothDevice() {
        return mDevice;
    }

    public String getDeviceName() {
        return (mName == null) ? "Unknown Device" : mName;
    }

    public String getAddress() {
        return mAddress;
    }

    public int getRssi() {
        return RSSI;
    }

    public void updateRssi(int rssi) {
        RSSI = rssi;
    }

    @Override
    public int compareTo(Device another) {
        // The arguments are reversed to get descending order. With RSSI -40 here and -70 in
        // another, compare(-70, -40) is negative, so this device sorts first.
        return Integer.compare(another.getRssi(), RSSI);
    }

    @Override
    public String toString() {
        return getDeviceName() + " [" + getAddress() + "] " + "Rssi = " + getRssi();
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Device) {
            return getAddress().equals(((Device)other).getAddress());
        } else if (other instanceof BluetoothDevice) {
            return getAddress().equals(((BluetoothDevice)other).getAddress());
        }

        return false;
    }
}
