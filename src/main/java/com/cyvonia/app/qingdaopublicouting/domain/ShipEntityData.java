/*
 * Holds one record as fourteen string fields with no parsing or checks, so every value stays text
 * until a caller converts it; all start null.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class ShipEntityData {
    public String HXDJ;
    public String QCPJ;
    public String CFCS;
    public String QDZSBSJ;
    public String QDZMBSJ;
    public String CFMTMC;
    public String HXMC;
    public String FCJG;
    public String ZDDSBSJ;
    public String ZDDMBSJ;
    public String PZLX;
    public String DDMTMC;
    public String DDCS;
    public String HXFL;
    public ShipEntityData(){}
}
