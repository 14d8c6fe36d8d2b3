/*
 * Response wrapper that adds a list of AirlineCompanyEntityData rows to the base response fields.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

public class AirlineCompanyEntity extends PublicOutingBaseBen {

	public ArrayList<AirlineCompanyEntityData> data;
}
