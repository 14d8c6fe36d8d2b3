/*
 * Extends PublicOutingBaseBen with a data list of PSHighwayListEntity items, null until assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

public class PSHighwayEntity extends PublicOutingBaseBen {
    public ArrayList<PSHighwayListEntity> data;
}
