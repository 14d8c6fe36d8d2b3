/*
 * Describes one bus line and its stops. The line-level values are plain strings, and ISCOLLECTED
 * is the only boolean. SITEINFO carries the stop records in list order.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.util.ArrayList;

public class RealTimeBusDataEntity {
    public String RECID;
    public String LINECODE;
    public String LINENAME;
    public String SITECOUNT;
    public String LINETYPE;
    public String STARTSITE;
    public String ENDSITE;
    public String UPSTARTTIME;
    public String UPENDTIME;
    public String DOWNSTARTTIME;
    public String DOWNENDTIME;
    public String LINELENGTH;
    public String TICKETTYPE;
    public String DATASRC;
    public String TICKETFARE;
    public String SALETICKETTYPE;
    public String LINETRAVELDIR;
    public String COLLECTRECID;
    /**
     * Defaults to false, so an unset value reads the same as an explicit false.
     */
    public boolean ISCOLLECTED;

    /**
     * Stays null until assigned, so readers must handle null as well as an empty list.
     */
    public ArrayList<RealTimeBusSiteInfo> SITEINFO;

    public RealTimeBusDataEntity() {
    }
}
