/*
 * Groups a date, a weather list, and the life, realtime and pm25 sections under one object;
 * isForeign is an int that defaults to 0.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.util.ArrayList;

public class ResultDataEntity {
    public String date;
    public ArrayList<DataWeatherEntity> weather;
    public DataLifeEntity life;
    public DataRealTime realtime;
    public int isForeign;
    public DataPmEntity pm25;

    public ResultDataEntity() {
    }
}
