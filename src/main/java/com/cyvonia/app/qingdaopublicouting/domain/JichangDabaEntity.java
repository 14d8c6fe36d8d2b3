/*
 * Extends PublicOutingBaseBen with a data list of JichangEntity line records, null until assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

public class JichangDabaEntity extends PublicOutingBaseBen {
    public ArrayList<JichangEntity> data;
}
