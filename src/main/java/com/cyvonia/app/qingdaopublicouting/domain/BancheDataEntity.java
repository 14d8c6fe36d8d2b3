/*
 * Serializable snapshot of a vehicle on a line with position, speed, direction and GPS time; all
 * are strings, so callers must parse them before arithmetic.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.io.Serializable;

public class BancheDataEntity implements Serializable{
	public String VEHICLEPLATE;
	public String BELONGORG;
	public String LINECODE;
	public String TERMINALID;
	public String LINENAME;
	public String LINERECID;
	public String LINEMEMO;
	public String DIRECTION;
	public String LATITUDE;
	public String LONGITUDE;
	public String SPEED;
	public String GPSTIME;
}
