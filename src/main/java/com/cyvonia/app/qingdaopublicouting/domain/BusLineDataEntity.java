/*
 * One site record with WDZB and JDZB strings, a collection flag and id, and a RELLINE list of
 * BusLineDateInfoEntity entries.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.util.ArrayList;

/**
 * 数据实体类
 * 
 */
public class BusLineDataEntity {

	public String SITENAME;
	public String WDZB;
	public String JDZB;
	public String ISCOLLECTED;
	public String COLLECTRECID;
	public ArrayList<BusLineDateInfoEntity> RELLINE;

}
