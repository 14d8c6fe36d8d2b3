/*
 * Wraps Log.i behind the public isDebug flag, which callers can set to false to silence all output
 * through this class.
 */
package com.cyvonia.app.qingdaopublicouting.utils;

import android.util.Log;

/**
 * 日志工具类，isDebug 为 false 时不输出
 */
public class L {

    public static boolean isDebug = true;

    private L() {
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null message into the text "null" before logging.
            Log.i(tag, String.valueOf(msg));
        }
    }
}
