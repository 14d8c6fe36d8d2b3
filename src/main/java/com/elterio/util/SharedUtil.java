/*
 * Stores app settings in one private SharedPreferences file named by main_key, reached through a
 * lazily created singleton that caches the SharedPreferences on first use. Static helpers read and
 * write a mode, the last Bluetooth device's name and address, a server host and port, and a saved
 * address, each under a fixed key. Getters fall back to defaults when a key is absent. Because the
 * cache is filled from whichever Context comes first, later Context arguments have no effect.
 */
package com.elterio.util;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtil {
    private static SharedUtil instance;
    private SharedPreferences mShared;
    private String main_key = "my_infos";

    public static SharedUtil getInstance() {
        if (instance == null)
            instance = new SharedUtil();
        return instance;
    }

    public SharedPreferences getShared(Context context) {
        if (this.mShared == null)
            mShared = context.getSharedPreferences(main_key, Context.MODE_PRIVATE);
        return this.mShared;
    }

    public static void setMode(Context context, int mode) {
        // commit writes synchronously; its boolean result is ignored here and in the other
        // setters.
        getInstance().getShared(context).edit().putInt("_mode", mode).commit();
    }

    public static int getMode(Context context) {
        // Returns 0 when no mode was ever saved.
        return getInstance().getShared(context).getInt("_mode", 0);
    }

    /**
     * A null device is ignored. Name and address are saved in two separate commits, so the first
     * can persist without the second.
     */
    public static void saveLastDevice(Context context, BluetoothDevice device) {
        if (device != null) {
            getInstance().getShared(context).edit().putString("last_name", device.getName()).commit();
            getInstance().getShared(context).edit().putString("last_address", device.getAddress()).commit();
        }
    }

    public static String getLastDeviceName(Context context) {
        return getInstance().getShared(context).getString("last_name", "");
    }

    public static String getLastDeviceAddress(Context context) {
        return getInstance().getShared(context).getString("last_address", "");
    }
    /**
     * Host and port are stored as given, as strings, with no validation.
     */
    public static void saveServerInfo(Context context, String host,String port) {
        getInstance().getShared(context).edit().putString("_host", host).commit();
        getInstance().getShared(context).edit().putString("_port", port).commit();
    }

    public static String getServerHost(Context context) {
        return getInstance().getShared(context).getString("_host", "203.0.113.10");
    }

    public static String getServerPort(Context context) {
        // This default applies only while "_port" has never been saved.
        String port ="4145";
        return getInstance().getShared(context).getString("_port", port);
    }
    /**
     * Kept under its own key, separate from the last_address written by saveLastDevice.
     */
    public static String getSaveAddress(Context context) {
        return getInstance().getShared(context).getString("saved_address", "");
    }

    public static void saveAddress(Context context, String saveAddress) {
        getInstance().getShared(context).edit().putString("saved_address", saveAddress).commit();
    }
}
