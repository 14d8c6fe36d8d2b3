/*
 * Extends PublicOutingBaseBen with a data list of MajorDisasdterDataEntity items, null until
 * assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

public class MajorDisasdterEntity extends PublicOutingBaseBen {
    public ArrayList<MajorDisasdterDataEntity> data;
}
