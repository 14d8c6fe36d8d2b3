/*
 * Response wrapper carrying a list of CarouselfigureEntityData items plus the base response
 * fields.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

/**
 * 轮播图实体
 *
 */
public class CarouselfigureEntity extends PublicOutingBaseBen {

	public ArrayList<CarouselfigureEntityData> data;
}
