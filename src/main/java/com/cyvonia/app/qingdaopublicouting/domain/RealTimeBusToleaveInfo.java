/*
 * Groups five string fields for one record; none is parsed or checked, and all start null.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class RealTimeBusToleaveInfo {

    public String CZJBH;
    public String YWSJ;
    public String CLHP;
    public String JGSJ;
    public String DLZBZ;

    public RealTimeBusToleaveInfo() {
    }
}
