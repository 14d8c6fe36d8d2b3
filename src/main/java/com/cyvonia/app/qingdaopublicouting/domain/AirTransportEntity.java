/*
 * Response wrapper that adds a list of AirTransportEntityData rows to the PublicOutingBaseBen base
 * fields.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

public class AirTransportEntity extends PublicOutingBaseBen {

	public ArrayList<AirTransportEntityData> data;
}
