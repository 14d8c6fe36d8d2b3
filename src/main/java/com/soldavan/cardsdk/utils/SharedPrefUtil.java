/*
 * Keeps SDK strings in the private "cardsdk" preferences file. init must run first; until then,
 * reads return "" and writes are dropped.
 */
package com.soldavan.cardsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 卡片SDK本地存储（设备密钥等）
 */
public class SharedPrefUtil {
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences("cardsdk", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return sp == null ? "" : sp.getString(key, "");
    }

    public static void putString(String key, String value) {
        if (sp != null) {
            // apply() writes to disk in the background, but getString sees the new value right
            // away.
            sp.edit().putString(key, value).apply();
        }
    }
}
