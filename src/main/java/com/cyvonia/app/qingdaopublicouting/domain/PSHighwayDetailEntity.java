/*
 * Extends PublicOutingBaseBen with a data list of PSHighwayDetailListEntity items, null until
 * assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

public class PSHighwayDetailEntity extends PublicOutingBaseBen {
    public ArrayList<PSHighwayDetailListEntity> data;
}
