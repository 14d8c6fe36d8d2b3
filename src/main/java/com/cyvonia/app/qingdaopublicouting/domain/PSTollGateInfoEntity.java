/*
 * Extends PublicOutingBaseBen with a data list of PSTollGateInfoListEntity items, null until
 * assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

public class PSTollGateInfoEntity extends PublicOutingBaseBen {
    public ArrayList<PSTollGateInfoListEntity> data;
}
