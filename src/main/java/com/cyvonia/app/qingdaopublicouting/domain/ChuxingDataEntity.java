/*
 * Serializable record pairing a name with lat and lon strings.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.io.Serializable;

public class ChuxingDataEntity implements Serializable{
	public String name;
	public String lat;
	public String lon;
}
