/*
 * Holds one shared list of HighwayInformationListEntity items: shareInstance() creates the single
 * instance on first call, setRoudDataList keeps the caller's list by reference, and delete and
 * clear change it.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.util.ArrayList;

public class HighwayInformationBean {
    private static HighwayInformationBean listItemPage;
    private ArrayList<HighwayInformationListEntity> roudDataList;


    /**
     * 刪除指定道路数据
     */
    public void delete(int position) {
        // Removes by index from the stored list, which must have been set; once clear() has run
        // the field is null.
        roudDataList.remove(position);
    }


    /**
     * 清空數據
     */
    public void clear() {
        if (roudDataList != null) {
            // Only the reference is dropped, so the caller's list keeps its items while
            // getRoudDataList returns null.
            roudDataList = null;
        }

    }

    /**
     * 單例模式,創建靜態全局對象
     */
    public static HighwayInformationBean shareInstance() {
        if (listItemPage == null) {
            listItemPage = new HighwayInformationBean();
        }
        return listItemPage;
    }

    public ArrayList<HighwayInformationListEntity> getRoudDataList() {
        return roudDataList;
    }

    public void setRoudDataList(ArrayList<HighwayInformationListEntity> roudDataList) {
        this.roudDataList = roudDataList;
    }
}
