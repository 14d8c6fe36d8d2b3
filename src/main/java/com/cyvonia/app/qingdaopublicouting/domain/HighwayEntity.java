/*
 * Extends PublicOutingBaseBen with a data list of HighwayBean records, null until assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

public class HighwayEntity extends PublicOutingBaseBen {
    public ArrayList<HighwayBean> data;
}
