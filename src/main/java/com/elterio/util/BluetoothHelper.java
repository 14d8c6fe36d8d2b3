/*
 * Wraps the default BluetoothAdapter in static helpers that do nothing, or return -1 or false,
 * when the device has no adapter, and that require Bluetooth to be enabled before discovery or LE
 * scanning. The singleton instance only holds the isLeScanning flag, which startLeScan and
 * stopLeScan change only while Bluetooth is enabled. The flag therefore reflects calls made
 * through this class, not the adapter's own scan state.
 */
package com.elterio.util;

import android.bluetooth.BluetoothAdapter;

import com.elterio.connect.MainConnect;

public class BluetoothHelper {
    private static BluetoothHelper instance;
    private static final String tag = MainConnect.class.getSimpleName();
    private boolean isLeScanning = false;

    public static BluetoothHelper getInstance() {
        if (instance == null)
            instance = new BluetoothHelper();
        return instance;
    }

    /**
     * Looked up on every call rather than cached.
     */
    public static BluetoothAdapter getAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public static boolean isAvailable() {
        return getAdapter() != null;
    }

    public static boolean isEnabled() {
        return isAvailable() && getAdapter().isEnabled();
    }

    public static void enable() {
        if (isAvailable())
            getAdapter().enable();
    }

    public static void disable() {
        if (isAvailable())
            getAdapter().disable();
    }

    /**
     * -1 signals that no adapter exists and lies outside the BluetoothAdapter STATE_ values.
     */
    public static int getState() {
        if (isAvailable())
            return getAdapter().getState();
        return -1;
    }

    public static boolean isDiscovering() {
        return isEnabled() && getAdapter().isDiscovering();
    }

    public static void startDiscovery() {
        if (isEnabled())
            getAdapter().startDiscovery();
    }

    public static void cancelDiscovery() {
        if (isEnabled())
            getAdapter().cancelDiscovery();
    }

    public static void startLeScan(BluetoothAdapter.LeScanCallback callback) {
        if (isEnabled()) {
            getInstance().isLeScanning = true;
            getAdapter().startLeScan(callback);
        }
    }

    /**
     * If Bluetooth is already off, this returns without clearing the flag, so isLeScanning keeps
     * reporting true.
     */
    public static void stopLeScan(BluetoothAdapter.LeScanCallback callback) {
        if (isEnabled()) {
            getInstance().isLeScanning = false;
            getAdapter().stopLeScan(callback);
        }
    }

    public static boolean isLeScanning() {
        return getInstance().isLeScanning;
    }
}
