/*
 * Holds nothing but the SITEINFO list of BusRealTimeEntityDataSiteInfo records.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.util.ArrayList;

public class BusRealTimeEntityData {
	
	/**
	 * 一个线路所有站台数据集合
	 */
	public ArrayList<BusRealTimeEntityDataSiteInfo> SITEINFO;

}
