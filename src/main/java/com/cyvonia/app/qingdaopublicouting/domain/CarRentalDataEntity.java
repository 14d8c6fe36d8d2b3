/*
 * Serializable record with name, phone and adress strings.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.io.Serializable;

public class CarRentalDataEntity implements Serializable{
	public String name;
	public String phone;
	public String adress;


}
