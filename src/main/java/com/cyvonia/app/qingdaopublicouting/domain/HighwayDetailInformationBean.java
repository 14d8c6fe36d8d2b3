/*
 * Holds one shared list of HighwayDetailInformationListEntity items: shareInstance() creates the
 * single instance on its first call, setTollGateDataList keeps the caller's list by reference, and
 * delete and clear change what is held.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.util.ArrayList;

public class HighwayDetailInformationBean {
    private static HighwayDetailInformationBean listItemPage;
    private ArrayList<HighwayDetailInformationListEntity> tollGateDataList;

    /**
     * 刪除指定收费站數據
     */
    public void delete(int position) {
        // Removes by index from the stored list, so a list must have been set first; after clear()
        // the field is null and this call fails.
        tollGateDataList.remove(position);
    }

    /**
     * 清空數據
     */
    public void clear() {
        if (tollGateDataList != null) {
            // Dropping the reference leaves the caller's list itself untouched;
            // getTollGateDataList then returns null until a new list is set.
            tollGateDataList = null;
        }
    }


    /**
     * 單例模式,創建靜態全局對像
     */
    public static HighwayDetailInformationBean shareInstance() {
        if (listItemPage == null) {
            listItemPage = new HighwayDetailInformationBean();
        }
        return listItemPage;
    }

    public ArrayList<HighwayDetailInformationListEntity> getTollGateDataList() {
        return tollGateDataList;
    }

    public void setTollGateDataList(ArrayList<HighwayDetailInformationListEntity> tollGateDataList) {
        this.tollGateDataList = tollGateDataList;
    }
}
