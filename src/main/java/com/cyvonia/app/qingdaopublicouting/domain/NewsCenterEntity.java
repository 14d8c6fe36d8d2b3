/*
 * Extends PublicOutingBaseBen with a data list of NewsCenterDataEntity items, null until assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

public class NewsCenterEntity extends PublicOutingBaseBen {
    public ArrayList<NewsCenterDataEntity> data;
}
