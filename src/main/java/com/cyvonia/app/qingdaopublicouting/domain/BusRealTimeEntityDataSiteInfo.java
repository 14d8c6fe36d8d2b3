/*
 * One site's record on a line; besides the documented fields it carries SITECODE and SITERECID,
 * all kept as strings.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class BusRealTimeEntityDataSiteInfo {
	/**
	 * 站台名
	 */
	public String SITENAME;
	public String SITECODE;
	/**
	 * 进出标识
	 */
	public String UPDOWNFLAG;
	/**
	 * 到站情况
	 */
	public String TOLEAVEINFO;
	public String SITERECID;
	/**
	 * 站台类型
	 */
	public String SITETYPE;

}
