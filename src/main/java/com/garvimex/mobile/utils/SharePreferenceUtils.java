/*
 * Process-wide wrapper around one private preferences file. The first getInstance call fixes the
 * file, and later calls ignore their context. Each write uses commit, which saves synchronously
 * before returning.
 */
package com.garvimex.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public class SharePreferenceUtils {

	private static final String NAME = "garvimex";
	private static SharePreferenceUtils instance;
	private SharedPreferences sp;

	private SharePreferenceUtils(Context context) {
		// Keeping the application context means the singleton does not hold on to the Activity
		// passed in.
		sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SharePreferenceUtils getInstance(Context context) {
		if (instance == null) {
			instance = new SharePreferenceUtils(context);
		}
		return instance;
	}

	public void writeConfig(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public String readConfig(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void writeIntConfig(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public int readIntConfig(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void writeBolConfig(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public boolean readBolConfig(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}
}
