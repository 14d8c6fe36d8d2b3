/*
 * Response wrapper carrying a list of BancheDataEntity records with the base fields.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

public class BanCheEntity extends PublicOutingBaseBen{
	public ArrayList<BancheDataEntity> data;
}
