/*
 * Response wrapper carrying a list of DrivingSchoolListEntity records together with the base
 * response fields.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

public class DrivingSchoolEntity extends PublicOutingBaseBen {
	public ArrayList<DrivingSchoolListEntity> data;
}
