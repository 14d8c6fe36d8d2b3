/*
 * Extends PublicOutingBaseBen with a data list of HighwayInformationListEntity items, null until
 * assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

public class HighwayInformationEntity extends PublicOutingBaseBen {
    public ArrayList<HighwayInformationListEntity> data;
}
