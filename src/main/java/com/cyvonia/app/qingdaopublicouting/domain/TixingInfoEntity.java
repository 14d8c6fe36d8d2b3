/*
 * Wraps a list of TixingInfoListEntity as the data of a PublicOutingBaseBen response; the list is
 * null until assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

public class TixingInfoEntity extends PublicOutingBaseBen {
    public ArrayList<TixingInfoListEntity> data;
    public TixingInfoEntity() {
    }
}
