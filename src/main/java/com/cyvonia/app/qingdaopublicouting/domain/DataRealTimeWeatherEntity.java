/*
 * Four strings describing current weather; temperature and humidity are text, not numbers.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class DataRealTimeWeatherEntity {
	/**
	 * 温度
	 */
	public String temperature;
	/**
	 * 天气现象：晴
	 */
	public String info;
	/**
	 * 天气预警类型
	 */
	public String img;
	/**
	 * 湿度
	 */
	public String humidity;
}
