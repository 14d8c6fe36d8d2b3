/*
 * Holds one stop on a train's route as six plain strings, all null until assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class QueryTrainNumberStationList {
    public String train_id;
    public String station_name;
    public String leave_time;
    public String arrived_time;
    public String stay;
    public String mileage;

    public QueryTrainNumberStationList() {
    }
}
