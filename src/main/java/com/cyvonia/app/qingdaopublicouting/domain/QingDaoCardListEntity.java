/*
 * Serializable record of one site with nine String fields, including address, phone and opening
 * time, all null until assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.io.Serializable;

public class QingDaoCardListEntity implements Serializable {
    public String STDCODE;
    public String REGION;
    public String TITLEIMGURL;
    public String RECID;
    public String STDNAME;
    public String PHONE;
    public String SITETYPE;
    public String ADDRESS;
    public String OPENTIME;
}
