/*
 * Reports whether the device currently has a connected active network, using the system
 * ConnectivityManager.
 */
package com.cyvonia.app.qingdaopublicouting.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类
 */
public class N {

    private N() {
    }

    /** 是否有可用的网络连接 */
    public static boolean checkNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // When there is no active network, getActiveNetworkInfo returns null, which is also
        // reported as offline.
        return info != null && info.isConnected();
    }
}
