/*
 * Extends PublicOutingBaseBen with a data list of GonggaoEntityData items, null until assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

public class GonggaoEntity extends PublicOutingBaseBen {
    public ArrayList<GonggaoEntityData> data;
}
