/*
 * Holds one taxi's position and status. LONGITUDE and LATITUDE are strings and need parsing before
 * any math, while DIRECTION is the only int and defaults to 0.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class TaxiDataEntity {
    public String LONGITUDE;
    public String VHCPLATE;
    public String GPSSJ;
    public int DIRECTION;
    public String BJLX;
    public String YXZT;
    public String GPSSD;
    public String FX;
    public String BCSJ;
    public String LATITUDE;
    public String RUNFLAG;
    public String LOADFLAG;

    public TaxiDataEntity() {
    }
}
