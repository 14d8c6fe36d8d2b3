package com.cyvonia.app.qingdaopublicouting.bean;

/**
 * Plain holder. int fields default to 0 and String fields to null when not set.
 */
public class UserInfo {
	/** 版本号 */
	private static final long serialVersionUID = 5246992496879346400L;


	public  int id; // 用户ID

	public  String nickname; // 用户昵称

	public  String icon; // 用户头像

	public  String email; // 邮箱

	public  String phone; // 电话

	public  String verify;

	public  int age; // 用户年龄

	public  int level_id; // 用户级别
}
