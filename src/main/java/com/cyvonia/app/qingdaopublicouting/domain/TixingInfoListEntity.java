/*
 * Holds one record as seven strings, none parsed or checked; all start null until assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class TixingInfoListEntity {
    public String PUSHDATATYPE;
    public String REMINDTIME;
    public String DEVREGID;
    public String PHONENUMBER;
    public String PUSHDATANAME;
    public String RECID;
    public String PUSHDATAID;
    public TixingInfoListEntity() {

    }
}
