/*
 * Response wrapper carrying a list of BancheAdminDataEntity records alongside the
 * PublicOutingBaseBen base fields.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

public class BanCheAdminEntity extends PublicOutingBaseBen{
	public ArrayList<BancheAdminDataEntity> data;
}
