/*
 * One station's code, name, region, type, address and image URL, plus JDZB and WDZB strings.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class BusStationListEntity {
	/**
	 * 车站名字
	 */
	public String STDNAME;
	public String REGION;
	public String STDCODE;
	public String STATIONTYPE;
	public String JDZB;
	public String TITLEIMGURL;
	public String ADDRESS;
	public String WDZB;


}
