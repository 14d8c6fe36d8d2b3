/*
 * Serializable holder for one train's details and fares, with a fixed serialVersionUID; price_list
 * has the element type that TrainLocationAdapter displays.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一趟列车：车次、类型、起止站、起止时间、历时和各席别票价
 */
public class LocationListEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String train_no;
    public String train_type;
    public String start_station;
    public String end_station;
    public String start_time;
    public String end_time;
    public String run_time;
    public ArrayList<LocationPriceEntity> price_list;

    /**
     * Returns the entity's own list, not a copy.
     */
    public ArrayList<LocationPriceEntity> getPrice_list() {
        return price_list;
    }
}
