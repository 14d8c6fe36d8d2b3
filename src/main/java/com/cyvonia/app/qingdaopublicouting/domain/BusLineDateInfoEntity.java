/*
 * One line's entry at a site with code, name, next site and LASTCOUNT; every field, the collected
 * flag included, is a string.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class BusLineDateInfoEntity {
	public String LINENAME;
	public String LINECODE;
	public String NEXTSITE;
	public String LASTCOUNT;
	public String ISCOLLECTED; // 是否被收藏
	public String COLLECTRECID; // 收藏的RECID
	public String SITEINFO;
	public String RECID;

}
