/*
 * Response base with a result value and message; LoginInfo extends it.
 */
package com.cyvonia.app.qingdaopublicouting.bean;

public class BaseBean {
	/** 返回值 */
	public String invoke_result;
	/** 信息 */
	public String invoke_message;

}
