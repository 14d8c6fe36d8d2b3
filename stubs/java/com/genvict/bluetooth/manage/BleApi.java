package com.genvict.bluetooth.manage;

/**
 * Stand-in for the Genvict OBU library's static link API. No Genvict OBU is simulated here, so a
 * card reset always fails.
 */
public class BleApi {
    public static boolean IccReset() {
        return false;
    }
}
