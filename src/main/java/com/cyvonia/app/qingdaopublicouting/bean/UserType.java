/*
 * Single shared holder of a user type and unit code, created eagerly when the class loads.
 */
package com.cyvonia.app.qingdaopublicouting.bean;

public class UserType {
	public String usertype;
	public String unitcode;

	private UserType() {}
	private static UserType user = new UserType();

	public static UserType getInstance() {
		return user;
	}

}
