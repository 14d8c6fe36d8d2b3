/*
 * Lazily created single shared instance, reached through getInstance, that holds a user ID string;
 * the ID is null until setUserID is called.
 */
package com.welrator.qdtong.utils;

public class SdkManage {
	private String userID;

	private SdkManage() {

	}

	private static SdkManage sdkManage;

	public static SdkManage getInstance() {

		if (sdkManage == null) {
			sdkManage = new SdkManage();
		}
		return sdkManage;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
}
