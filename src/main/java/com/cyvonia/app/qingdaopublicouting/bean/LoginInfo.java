package com.cyvonia.app.qingdaopublicouting.bean;

/**
 * 登录信息
 *
 */
public class LoginInfo extends BaseBean {
	/** 用户信息 */
	public UserInfo user_info;

}
