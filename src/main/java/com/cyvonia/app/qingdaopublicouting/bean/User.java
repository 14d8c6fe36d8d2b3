/*
 * Single shared holder of a username, password and assorted main_ string fields, created eagerly
 * and mutated directly by callers.
 */
package com.cyvonia.app.qingdaopublicouting.bean;

public class User {

	public String username;
	public String password;

	public String main_a;
	public String main_b;
	public String main_c;
	public String main_d;
	public String main_e;
	public String main_f;
	public String main_g;
	public String main_h;
	public String main_i;
	public String main_j;

	public String main_zulin;
	public String main_youxiang;

	/**
	 * Private constructor; getInstance always returns the one static instance.
	 */
	private User() {}
	private static User user = new User();

	public static User getInstance() {
		return user;
	}

}
