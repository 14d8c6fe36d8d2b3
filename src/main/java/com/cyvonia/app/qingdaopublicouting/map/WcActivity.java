/*
 * Reuses the nearby-place search of PSGasStationActivity and only sets its own keyword and title.
 */
package com.cyvonia.app.qingdaopublicouting.map;

/**
 * 周边公共厕所：与周边加油站相同，只换搜索关键字和标题
 */
public class WcActivity extends PSGasStationActivity {

    /**
     * Both inherited fields are set in the constructor, so they hold the new values before any
     * lifecycle method runs.
     */
    public WcActivity() {
        keyWord = "公共厕所";
        titleName = "公共厕所";
    }
}
