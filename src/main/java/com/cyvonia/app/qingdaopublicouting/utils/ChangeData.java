/*
 * Maps digit strings to Chinese numerals using NUM, whose index n holds the numeral for digit n.
 */
package com.cyvonia.app.qingdaopublicouting.utils;

/**
 * 数字转汉字：星期（天气）与序号（线路一、线路二……）
 */
public class ChangeData {

	private static final String NUM = "零一二三四五六七八九";

	/** 星期："1".."6" 为 一..六，"7" 或 "0" 为 日；其他原样返回 */
	public static String changeData(String week) {
		if ("0".equals(week) || "7".equals(week)) {
			return "日";
		}
		if (week != null && week.matches("[1-6]")) {
			return String.valueOf(NUM.charAt(Integer.parseInt(week)));
		}
		return week;
	}

	/** 序号："1" 为 一，"10" 为 十，"12" 为 十二，"25" 为 二十五（0 至 99） */
	public static String changeDataTwo(String number) {
		// The number must parse as 0 to 99: 100 would index NUM at 10 and throw, and negative
		// values throw as well. For 25, the tens part is 二十 and the ones digit adds 五.
		int n = Integer.parseInt(number);
		if (n < 10) {
			return String.valueOf(NUM.charAt(n));
		}
		String tens = n / 10 == 1 ? "十" : NUM.charAt(n / 10) + "十";
		return n % 10 == 0 ? tens : tens + NUM.charAt(n % 10);
	}
}
