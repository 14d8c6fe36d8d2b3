/*
 * Wraps a list of ShipEntityData as the data of a PublicOutingBaseBen response; the list is null
 * until assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

public class ShipEntity extends PublicOutingBaseBen {
    public ArrayList<ShipEntityData> data;
    public ShipEntity() {
    }
}
