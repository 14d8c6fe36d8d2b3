/*
 * Response wrapper carrying a list of CarRepairsListEntity records together with the base response
 * fields.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

public class CarRepairsEntity extends PublicOutingBaseBen{
	public ArrayList<CarRepairsListEntity> data;
}
