/*
 * Extends PublicOutingBaseBen with a data list of GaosuInfoBean records; the list itself stays
 * null until assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

public class GaosuInfoEntity extends PublicOutingBaseBen {
    public ArrayList<GaosuInfoBean> data;
}
