/*
 * Response wrapper carrying a list of BusLineCollectionData records together with the base
 * response fields.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

public class BusLineCollection extends PublicOutingBaseBen {

	public ArrayList<BusLineCollectionData> data;
}
