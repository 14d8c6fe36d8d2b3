/*
 * Groups nested weather and wind objects with city, date, time and lunar text; week is the only
 * int, so it defaults to 0 when unset.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

/**
 * 获取实时天气接口返回数据
 * 
 */
public class DataRealTime {
	public DataRealTimeWeatherEntity weather;
	public DataRealTimeWindEntity wind;
	/**
	 * 城市编码
	 */
	public String city_code;
	/**
	 * 城市名
	 */
	public String city_name;
	/**
	 * 日期
	 */
	public String date;
	/**
	 * 时间
	 */
	public String time;
	/**
	 * 星期
	 */
	public int week;
	/**
	 * 农历日历
	 */
	public String moon;
}
