/*
 * Turns an AMap location result into display text.
 */
package com.cyvonia.app.qingdaopublicouting.utils;

import com.amap.api.location.AMapLocation;

/**
 * 定位结果的文字
 */
public class Utils {

	/**
	 * 定位成功时返回定位的地址，失败时返回空字符串
	 */
	public static String getLocationName(AMapLocation location) {
		// A null result, any nonzero error code or a missing address all yield an empty string.
		if (location == null || location.getErrorCode() != 0 || location.getAddress() == null) {
			return "";
		}
		return location.getAddress();
	}
}
