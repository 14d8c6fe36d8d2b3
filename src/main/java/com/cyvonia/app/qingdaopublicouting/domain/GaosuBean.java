/*
 * Plain record of fifteen public String fields, each set to an empty string rather than null, so
 * reading a field before assignment never yields null.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class GaosuBean {
    public String FBLX = "";
    public String GZCD = "";
    public String GSBH = "";
    public String ZDZH = "";
    public String BSDW = "";
    public String RECID = "";
    public String GSMC = "";
    public String GZFSSJ = "";
    public String GZYY = "";
    public String GZFS = "";
    public String QDZH = "";
    public String SFZMC = "";
    public String SFZBH = "";
    public String SFZWDZB = "";
    public String SFZJDZB = "";
}
