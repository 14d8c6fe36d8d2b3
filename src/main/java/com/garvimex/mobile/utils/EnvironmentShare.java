/*
 * Holds log-file constants and reads the channel name from the app manifest's meta-data.
 */
package com.garvimex.mobile.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 运行环境：渠道号、日志文件
 */
public class EnvironmentShare {

	public static final String LOG_FILENAME = "garvimex.log";
	/**
	 * 1024 × 1024 = 1,048,576 bytes, one MiB.
	 */
	public static final long LOG_MAX_SIZE = 1024 * 1024;

	/**
	 * 渠道号（manifest meta-data UMENG_CHANNEL），没有时为空
	 */
	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
				// String.valueOf also covers meta-data values that the manifest parser stores as
				// numbers rather than text.
				return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
			}
		} catch (Exception e) {
			// Any lookup failure is logged and treated as no channel.
			Common.printLog(e.toString());
		}
		return "";
	}
}
