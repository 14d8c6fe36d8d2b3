/*
 * Unlike the news wrappers, result here is a list of TrainSearchResult held directly, not a nested
 * result object.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.BaseBeanJuHe;

import java.util.ArrayList;

public class TrainSearch extends BaseBeanJuHe {
    public ArrayList<TrainSearchResult> result;

    public TrainSearch() {
    }

}
