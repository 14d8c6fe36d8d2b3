/*
 * Response holder of four plain string fields for result code, reason, error code and status.
 */
package com.cyvonia.app.qingdaopublicouting.bean;

public class BaseBeanJuHe {
	/** 返回值 */
	public String resultcode;
	/** 信息 */
	public String reason;
	/** 返回值 */
	public String error_code;
	/** 信息 */
	public String status;

}
