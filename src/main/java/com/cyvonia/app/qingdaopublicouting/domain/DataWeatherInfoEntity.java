package com.cyvonia.app.qingdaopublicouting.domain;

/**
 * 城市未来天气详细信息
 * 
 */
public class DataWeatherInfoEntity {
	/**
	 * 白天天气
	 */
	public String[] day;
	/**
	 * 夜间天气
	 */
	public String[] night;
}
