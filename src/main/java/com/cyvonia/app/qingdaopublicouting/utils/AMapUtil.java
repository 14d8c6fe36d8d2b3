/*
 * Static helpers that turn AMap route-search data into map coordinates and short display strings
 * for bus plans; getBusPathDes builds on getFriendlyTime and getFriendlyLength.
 */
package com.cyvonia.app.qingdaopublicouting.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;

/**
 * 高德地图相关的转换与格式化
 */
public class AMapUtil {

	/**
	 * 把LatLonPoint对象转化为LatLng对象
	 */
	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}

	/**
	 * 秒数转为 "1小时5分钟" 这样的时间
	 */
	public static String getFriendlyTime(int second) {
		// Only values strictly above one hour use hours and minutes, e.g. 3900 gives 1小时5分钟.
		// Exactly 3600 falls through to 60分钟, and anything under 60 is shown in seconds.
		if (second > 3600) {
			int hour = second / 3600;
			int minute = (second % 3600) / 60;
			return hour + "小时" + minute + "分钟";
		}
		if (second >= 60) {
			return second / 60 + "分钟";
		}
		return second + "秒";
	}

	/**
	 * 米数转为 "1.2公里" 或 "800米"
	 */
	public static String getFriendlyLength(int lenMeter) {
		if (lenMeter >= 1000) {
			// Uses one decimal place, e.g. 1234 gives 1.2公里; below 1000 the plain meter count is
			// used.
			return String.format("%.1f公里", lenMeter / 1000.0);
		}
		return lenMeter + "米";
	}

	/**
	 * Returns true for null and for strings that are empty after trimming, such as "  ".
	 */
	public static boolean IsEmptyOrNullString(String s) {
		return (s == null) || (s.trim().length() == 0);
	}

	/**
	 * 公交方案的标题：所乘各线路的名称（去掉括号里的起止站），如 "地铁3号线"、"26路 > 110路"
	 */
	public static String getBusPathTitle(BusPath busPath) {
		if (busPath == null) {
			return "";
		}
		StringBuilder title = new StringBuilder();
		for (BusStep step : busPath.getSteps()) {
			if (step.getBusLines() == null) {
				continue;
			}
			for (RouteBusLineItem line : step.getBusLines()) {
				String name = line.getBusLineName();
				// Because the test is cut > 0, a name that starts with "(" stays whole; otherwise
				// everything from the first "(" is dropped, e.g. "26路(A--B)" becomes "26路".
				int cut = name.indexOf("(");
				if (title.length() > 0) {
					title.append(" > ");
				}
				title.append(cut > 0 ? name.substring(0, cut) : name);
				// Only the first line of each step is used, so alternative lines for the same step
				// never appear in the title.
				break;
			}
		}
		return title.toString();
	}

	/**
	 * 公交方案的概要：全程时间 | 距离 | 步行距离 | 票价
	 */
	public static String getBusPathDes(BusPath busPath) {
		// Each value is truncated to int before formatting, so a cost of 2.5 shows as 2元.
		return getFriendlyTime((int) busPath.getDuration()) + " | " + getFriendlyLength((int) busPath.getDistance())
				+ " | 步行" + getFriendlyLength((int) busPath.getWalkDistance()) + " | " + (int) busPath.getCost() + "元";
	}
}
