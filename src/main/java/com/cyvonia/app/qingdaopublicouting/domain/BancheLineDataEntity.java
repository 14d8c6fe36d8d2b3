/*
 * Serializable position fix of direction, latitude, longitude, speed and GPS time, all held as
 * strings.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.io.Serializable;

public class BancheLineDataEntity implements Serializable{
	public String DIRECTION;
	public String LATITUDE;
	public String LONGITUDE;
	public String SPEED;
	public String GPSTIME;
}
