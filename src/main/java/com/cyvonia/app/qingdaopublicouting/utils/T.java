package com.cyvonia.app.qingdaopublicouting.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类
 */
public class T {

    private T() {
    }

    public static void showShort(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** message 为字符串资源id */
    public static void showShort(Context context, int message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
