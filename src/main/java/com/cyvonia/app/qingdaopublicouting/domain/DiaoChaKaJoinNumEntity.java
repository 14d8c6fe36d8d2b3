/*
 * Response wrapper whose data is one DiaochakaJoinNumDataEntity record.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

public class DiaoChaKaJoinNumEntity extends PublicOutingBaseBen {
	public DiaochakaJoinNumDataEntity data;
}
