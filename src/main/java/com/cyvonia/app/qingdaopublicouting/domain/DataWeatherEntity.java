package com.cyvonia.app.qingdaopublicouting.domain;

/**
 * 城市未来天气数据实体类
 * 
 */
public class DataWeatherEntity {
	/**
	 * 日期
	 */
	public String date;
	/**
	 * 日期星期数
	 */
	public String week;
	/**
	 * 日期农历
	 */
	public String nongli;
	/**
	 * 未来天气信息
	 */
	public DataWeatherInfoEntity info;

}
