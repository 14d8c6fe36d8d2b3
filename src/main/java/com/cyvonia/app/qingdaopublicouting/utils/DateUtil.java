/*
 * Turns server time strings into Date values that list comparators sort on. Both methods return
 * Date(0) instead of null on bad or null input, so a comparator can always use the result.
 */
package com.cyvonia.app.qingdaopublicouting.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具：把服务端返回的时间字符串转为 Date，供列表排序使用
 */
public class DateUtil {

	/**
	 * 解析时刻（航班起飞 QFSJ、船舶首班 QDZSBSJ、列车发车 start_time，"HH:mm"），供列表按时刻排序。
	 * 排序比较器直接使用结果，所以无法解析时返回 new Date(0)，不返回 null
	 */
	public static Date stringToDate(String str) {
		try {
			// A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
			// The parsed value falls on the first day of the epoch year, so only the time of day
			// differs between results.
			return new SimpleDateFormat("HH:mm").parse(str);
		} catch (ParseException e) {
			return new Date(0);
		} catch (NullPointerException e) {
			return new Date(0);
		}
	}

	/**
	 * 解析日期时间（如封闭发生时间 GZFSSJ "yyyy-MM-dd HH:mm:ss"，也接受到分钟或只有日期）。
	 * 排序比较器直接使用结果，所以无法解析时返回 new Date(0)，不返回 null
	 */
	public static Date stringToDateTwo(String str) {
		// Patterns run longest first because parse only needs a matching prefix. Trying the
		// date-only pattern first would accept a full date-time string and drop its time.
		String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
		for (String pattern : patterns) {
			try {
				return new SimpleDateFormat(pattern).parse(str);
			} catch (ParseException e) {
				// 换下一个格式
			} catch (NullPointerException e) {
				// A null string fails every pattern the same way, so the loop stops at once.
				break;
			}
		}
		return new Date(0);
	}
}
