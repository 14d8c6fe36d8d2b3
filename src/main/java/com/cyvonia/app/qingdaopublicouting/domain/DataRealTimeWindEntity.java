/*
 * Wind direction and power, both kept as plain strings.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class DataRealTimeWindEntity {
	/**
	 * 风向
	 */
	public String direct;
	/**
	 * 风速
	 */
	public String power;
}
