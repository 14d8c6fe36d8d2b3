/*
 * Wraps a list of TaxiDataEntity as the data of a PublicOutingBaseBen response; the list is null
 * until assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

public class TaxiEntity extends PublicOutingBaseBen {
    public ArrayList<TaxiDataEntity> data;

    public TaxiEntity() {
    }
}
