/*
 * Holds one record as ten string fields, none parsed or checked; each starts null until assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class TicketBusEntityData {
    public String ZDCS;
    public String JPK;
    public String CX;
    public String SFCS;
    public String BCH;
    public String ZDCZ;
    public String LC;
    public String SFSJ;
    public String PJ;
    public String SFCZ;

    public TicketBusEntityData() {
    }
}
