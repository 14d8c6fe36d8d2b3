/*
 * Response wrapper whose data is one BusLineDataEntity rather than a list.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

public class BusLineEntity extends PublicOutingBaseBen {

	public BusLineDataEntity data;
}
