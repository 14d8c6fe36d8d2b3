/*
 * Response wrapper carrying a list of BusStationListEntity records together with the base response
 * fields.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

public class BusStationEntity extends PublicOutingBaseBen {

	public ArrayList<BusStationListEntity> data;
}
