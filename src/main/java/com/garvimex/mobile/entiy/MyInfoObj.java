/*
 * Holder for the current user's data. The string fields start as "" rather than null. Some fields
 * have only getters and others only setters.
 */
package com.garvimex.mobile.entiy;

/**
 * 当前用户信息：位置、红包数、联系地址
 */
public class MyInfoObj {
	private String position = "";
	private int redPacketCount;
	private double x;
	private double y;
	private String street = "";
	private String address = "";
	private String tele = "";
	private String contactPerson = "";

	public String getPosition() {
		return position;
	}

	public int getRedPacketCount() {
		return redPacketCount;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public String getStreet() {
		return street;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setTele(String tele) {
		this.tele = tele;
	}

	public void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
	}
}
