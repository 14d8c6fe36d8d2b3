/*
 * Six String fields giving one train's name, endpoints, times and mileage, null until assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class QueryTrainNumberInfos {
    public String mileage;
    public String end;
    public String name;
    public String endtime;
    public String start;
    public String starttime;

}
