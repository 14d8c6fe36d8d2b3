/*
 * Response wrapper whose data is one BusRealTimeEntityData object rather than a list.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

public class BusRealTimeEntity extends PublicOutingBaseBen{

	public BusRealTimeEntityData data;
}
