/*
 * Extends PublicOutingBaseBen with a data list of QingDaoCardListEntity items, null until
 * assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

public class QingDaoCardEntity extends PublicOutingBaseBen {
    public ArrayList<QingDaoCardListEntity> data;
}
