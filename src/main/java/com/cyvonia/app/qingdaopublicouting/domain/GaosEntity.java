/*
 * Extends PublicOutingBaseBen with a data list of GaosuBean records, null until assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

public class GaosEntity extends PublicOutingBaseBen {
    public ArrayList<GaosuBean> data;
}
