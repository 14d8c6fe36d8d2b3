/*
 * Ten public String fields, all null until assigned; every one of the ten names also appears as a
 * field of HighwayBean.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class HighwayInformationListEntity {
    public String GSMC;
    public String JHFBSJ;
    public String FBYY;
    public String QDZH;
    public String GSBH;
    public String JHKFSJ;
    public String FBCD;
    public String ZDZH;
    public String SJFBSJ;
    public String SJKFSJ;

}
