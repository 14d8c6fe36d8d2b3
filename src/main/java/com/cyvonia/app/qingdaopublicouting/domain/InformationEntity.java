/*
 * Extends PublicOutingBaseBen with a data list of InformationDataEntity items, null until
 * assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

public class InformationEntity extends PublicOutingBaseBen {
    public ArrayList<InformationDataEntity> data;
}
