/*
 * Extends PublicOutingBaseBen with a data list of MyFeedBackEntityData items, null until assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

public class MyFeedBackEntity extends PublicOutingBaseBen {
    public ArrayList<MyFeedBackEntityData> data;
}
