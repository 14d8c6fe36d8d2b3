/*
 * Twelve public String fields, null until assigned; the WDZB, JDZB, SSLXMC, SSLXDM and TITLEIMGURL
 * names recur in PSHighwayDetailListEntity.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class PSTollGateInfoListEntity {
    public String WDZB;
    public String GZCD;
    public String GZYY;
    public String SFZMC;
    public String TITLEIMGURL;
    public String SFKT;
    public String SFZZH;
    public String SSLXMC;
    public String SSLXDM;
    public String GZFS;
    public String SFZDM;
    public String JDZB;
}
