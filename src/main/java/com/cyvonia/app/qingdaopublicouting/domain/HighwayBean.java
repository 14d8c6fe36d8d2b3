/*
 * Twelve public String fields: the first five start as empty strings while the other seven start
 * as null, so callers reading them must handle both cases.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class HighwayBean {
    public String SFZBH = "";
    public String SFZMC = "";
    public String QDZH = "";
    public String ZDZH = "";
    public String FBCD = "";
    public String FBYY;
    public String GSBH;
    public String GSMC;
    public String JHFBSJ;
    public String JHKFSJ;
    public String SJFBSJ;
    public String SJKFSJ;

}
