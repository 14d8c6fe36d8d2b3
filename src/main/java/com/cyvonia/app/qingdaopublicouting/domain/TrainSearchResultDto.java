/*
 * Holds one train's route, times and per-class seat counts. Every field is a String, so seat
 * counts must be parsed before comparing or summing them.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class TrainSearchResultDto {
    public String gr_num;//高级软卧
    public String qt_num;//其他
    public String rw_num;//软卧 一等卧
    public String rz_num;//软座
    public String tz_num;//特等座
    public String yw_num;//硬卧 二等卧
    public String yz_num;//硬座
    public String ze_num;//二等座
    public String zy_num;//一等座
    public String swz_num;//商务座
    /**
     * station_train_code and train_no are separate strings, and nothing here links or checks them.
     */
    public String station_train_code;
    public String start_station_name;
    public String end_station_name;
    public String from_station_name;
    public String to_station_name;
    public String start_time;
    public String arrive_time;
    public String lishi;
    public String train_no;
    public String controlled_train_message;
    public TrainSearchResultDto(){}
}
