/*
 * Wraps a list of TouristInformationDataEntity as the data of a PublicOutingBaseBen response; the
 * list is null until assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

public class TouristInformationEntity extends PublicOutingBaseBen {
    public ArrayList<TouristInformationDataEntity> data;

    public TouristInformationEntity() {

    }
}
