/*
 * One station's name and RECID with its JDZB and WDZB strings.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class BusSiteDataEntity {
	public String JDZB;
	public String STATIONNAME;
	public String RECID;
	public String WDZB;
}
