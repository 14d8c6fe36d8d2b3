/*
 * Holds a mutable push registration ID and builds GET request URLs for news, weather, express and
 * train lookups. Each URL is a fixed base address plus query parameters that encode
 * percent-encodes.
 */
package com.cyvonia.app.qingdaopublicouting.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 常量：推送注册ID与第三方数据接口地址
 */
public class Constants {

	/** 推送注册ID，注册推送成功后赋值 */
	public static String REGID = "";

	/** 新闻头条接口 */
	public static final String NEWS_URL = "http://v.juhe.example/toutiao/index";
	/** 天气接口 */
	public static final String WEATHER_URL = "http://v.juhe.example/weather/index";
	/** 天气查询城市 */
	public static final String WEATHER_CITY = "青岛";
	/** 快递查询接口 */
	public static final String EXPRESS_URL = "http://v.juhe.example/exp/index";
	/** 火车站到站查询（含票价）接口 */
	public static final String TRAIN_STATION_URL = "http://apis.juhe.example/train/s2swithprice";
	/** 火车车次查询接口 */
	public static final String TRAIN_NUMBER_URL = "http://apis.juhe.example/train/s";

	/**
	 * 新闻列表
	 * @param type 类型：top, guonei, caijing, yule, tiyu, keji
	 */
	public static String newsCenter(String type) {
		return NEWS_URL + "?type=" + encode(type);
	}

	/** 青岛天气 */
	public static String getWeather() {
		// The city is fixed, and its Chinese name goes out as UTF-8 percent escapes.
		return WEATHER_URL + "?cityname=" + encode(WEATHER_CITY);
	}

	/**
	 * 快递查询
	 * @param com 快递公司编号
	 * @param no 快递单号
	 */
	public static String getExpressQueryResult(String com, String no) {
		return EXPRESS_URL + "?com=" + encode(com) + "&no=" + encode(no);
	}

	/**
	 * 站到站车次查询
	 * @param start 出发站
	 * @param end 到达站
	 * @param dtype 返回格式：json
	 */
	public static String checkLocation(String start, String end, String dtype) {
		// Every parameter is encoded; Chinese station names become UTF-8 percent escapes, and a
		// space becomes "+".
		return TRAIN_STATION_URL + "?start=" + encode(start) + "&end=" + encode(end) + "&dtype=" + encode(dtype);
	}

	/**
	 * 车次查询
	 * @param trainNumber 车次
	 */
	public static String checkTrainNumberList(String trainNumber) {
		return TRAIN_NUMBER_URL + "?name=" + encode(trainNumber);
	}

	private static String encode(String value) {
		try {
			// Null becomes an empty parameter value instead of throwing. UTF-8 is always supported
			// by the Java platform, so the catch branch is not expected to run.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
