/*
 * One vehicle's terminal id, vehicle number and GPS fix, with every value stored as a string.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class BusGpsEntityData {
	
	public String TERMINALID;
	public String VEHICLENUM;
	public String LATITUDE;
	public String LONGITUDE;
	public String DIRECTION;
	public String SPEED;
	public String GPSTIME;

}
