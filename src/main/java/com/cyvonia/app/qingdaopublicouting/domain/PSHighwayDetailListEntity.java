/*
 * Twelve public String fields, all null until assigned, including a TITLEIMGURL value; no field is
 * numeric, so any numeric use needs parsing first.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class PSHighwayDetailListEntity {
    public String FWQDM;
    public String SSLXDM;
    public String WDZB;
    public String FWQMC;
    public String TITLEIMGURL;
    public String SSLXMC;
    public String FWQZT;
    public String FWQJJ;
    public String FWQZH;
    public String JDZXDH;
    public String JDZB;
    public String ZMJ;
}
