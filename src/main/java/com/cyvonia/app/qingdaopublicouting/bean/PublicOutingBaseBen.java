/*
 * Base response carrying a result code and message; MetroSiteList extends it.
 */
package com.cyvonia.app.qingdaopublicouting.bean;

public class PublicOutingBaseBen {
	public String CODE;// 请求结果码
	public String MSG;// 请求结果说明信息
}
