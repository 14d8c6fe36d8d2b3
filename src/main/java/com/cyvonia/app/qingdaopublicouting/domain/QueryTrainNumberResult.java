/*
 * Pairs a station_list of QueryTrainNumberStationList entries with one train_info
 * QueryTrainNumberInfos object.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.util.ArrayList;

public class QueryTrainNumberResult {
    public ArrayList<QueryTrainNumberStationList> station_list;
    public QueryTrainNumberInfos train_info;
}
