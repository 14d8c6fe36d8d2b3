/*
 * Wraps a list of SuiShouPaiEntityData as the data of a PublicOutingBaseBen response; the list is
 * null until assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

public class SuiShouPaiEntity extends PublicOutingBaseBen {
    public ArrayList<SuiShouPaiEntityData> data;
    public SuiShouPaiEntity(){}

}
