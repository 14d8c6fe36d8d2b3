/*
 * Extends PublicOutingBaseBen with a data list of HighwayDetailInformationListEntity items, null
 * until assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

public class HighwayDetailInformationEntity extends PublicOutingBaseBen {
    public ArrayList<HighwayDetailInformationListEntity> data;
}
