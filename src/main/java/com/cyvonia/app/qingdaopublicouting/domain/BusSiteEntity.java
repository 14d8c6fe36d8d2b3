/*
 * Response wrapper carrying a list of BusSiteDataEntity records together with the base response
 * fields.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

/**
 * 
* 车站信息实体类
 */
public class BusSiteEntity extends PublicOutingBaseBen {

	public ArrayList<BusSiteDataEntity> data;
}
