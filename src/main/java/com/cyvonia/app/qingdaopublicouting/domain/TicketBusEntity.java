/*
 * Wraps a list of TicketBusEntityData as the data of a PublicOutingBaseBen response; the list is
 * null until assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

public class TicketBusEntity extends PublicOutingBaseBen {
    public ArrayList<TicketBusEntityData> data;
    public TicketBusEntity(){}
}
