/*
 * Eagerly created single shared instance holding three pairs of string fields suffixed _s and _e,
 * readable and writable by any caller.
 */
package com.cyvonia.app.qingdaopublicouting.bean;

public class AirInfo {
	public String air_one_s;
	public String air_one_e;

	public String air_two_s;
	public String air_two_e;

	public String air_three_s;
	public String air_three_e;

	/**
	 * Private constructor keeps getInstance the only way to reach an instance.
	 */
	private AirInfo() {}
	private static AirInfo airInfo = new AirInfo();

	public static AirInfo getInstance() {
		return airInfo;
	}

}
