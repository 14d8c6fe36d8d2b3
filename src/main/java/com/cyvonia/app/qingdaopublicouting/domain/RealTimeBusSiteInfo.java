/*
 * Holds one stop of a bus line as strings only, coordinates included, so any numeric use needs
 * parsing first.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class RealTimeBusSiteInfo {

    public String SITERECID;
    public String JDZB;
    public String SITENAME;
    public String UPDOWNFLAG;
    public String WDZB;
    public String FJDTZDJWD;
    public String FJDTZD;
    /**
     * Kept as a raw string rather than a parsed object.
     */
    public String TOLEAVEINFO;
    public String SITETYPE;
    public String SITECODE;

    public RealTimeBusSiteInfo() {
    }
}
