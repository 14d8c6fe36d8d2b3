/*
 * Nine public String fields, all null until assigned, each sharing its name with a field of
 * HighwayBean.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class HighwayDetailInformationListEntity {
    public String SFZBH;
    public String SFZMC;
    public String FBYY;
    public String GSBH;
    public String GSMC;
    public String JHFBSJ;
    public String JHKFSJ;
    public String SJFBSJ;
    public String SJKFSJ;


}
