/*
 * Eight public String fields, null until assigned; even ISCLOSED is kept as text, not a boolean.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class PSHighwayListEntity {
    public String LXZDZH;
    public String LXQDZH;
    public String LXDM;
    public String LXMC;
    public String ISCLOSED;
    public String LXJSDJ;
    public String LXXZDJ;
    public String GYLC;
}
