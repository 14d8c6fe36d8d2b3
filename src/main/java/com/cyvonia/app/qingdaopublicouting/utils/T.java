/*
 * Shows short or long toasts from text or from a string-resource id.
 */
package com.cyvonia.app.qingdaopublicouting.utils;

import android.content.Context;
import android.content.res.Resources;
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

    /** message 为字符串资源id；不是资源时（如搜索的错误码）显示该数字 */
    public static void showShort(Context context, int message) {
        try {
            // getText throws Resources.NotFoundException when the int is not a valid resource id.
            showShort(context, context.getText(message));
        } catch (Resources.NotFoundException e) {
            // The fallback shows the number itself, so 27 appears as "27".
            showShort(context, String.valueOf(message));
        }
    }

    public static void showLong(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
