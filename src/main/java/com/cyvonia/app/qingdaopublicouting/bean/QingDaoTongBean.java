/*
 * Response holder with status, message and a payload held as a plain string.
 */
package com.cyvonia.app.qingdaopublicouting.bean;

public class QingDaoTongBean {
	public String status;
	public String message;
	public String obj;

}
