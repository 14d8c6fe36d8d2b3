/*
 * String helpers sharing one compiled pattern for runs of digits.
 */
package com.cyvonia.app.qingdaopublicouting.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具：URL 编码、查找数字
 */
public class StringUtils {

	/**
	 * Compiled once and reused. It matches one or more ASCII digits.
	 */
	private static final Pattern NUMBER = Pattern.compile("\\d+");

	/** UTF-8 URL 编码（火车站名作为接口参数） */
	public static String getURLEncoder(String str) throws UnsupportedEncodingException {
		// URLEncoder uses form encoding, so spaces become plus signs.
		return URLEncoder.encode(str, "UTF-8");
	}

	/** 是否含有数字 */
	public static boolean hasDigit(String str) {
		return str != null && NUMBER.matcher(str).find();
	}

	/** 第一串连续数字（如快递员电话），没有时返回 "" */
	public static String getNumbers(String str) {
		Matcher m = NUMBER.matcher(str == null ? "" : str);
		// Only the first run of digits is returned, so "ab12cd345" gives "12". Null input is
		// treated as empty.
		return m.find() ? m.group() : "";
	}
}
