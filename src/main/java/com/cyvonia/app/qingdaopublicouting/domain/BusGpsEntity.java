/*
 * Response wrapper carrying a list of BusGpsEntityData position records together with the base
 * response fields.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

/**
*获取公交GPS数据实体类
 */
public class BusGpsEntity extends PublicOutingBaseBen {

	public ArrayList<BusGpsEntityData> data;
}
