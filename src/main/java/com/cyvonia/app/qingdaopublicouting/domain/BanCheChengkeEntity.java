/*
 * Response wrapper whose data is a single BancheAdminDataEntity, not a list.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

public class BanCheChengkeEntity extends PublicOutingBaseBen {
	public BancheAdminDataEntity data;
}
