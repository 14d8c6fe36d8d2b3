/*
 * Runs the same nearby search as the gas-station screen, searching for and titled "停车场".
 */
package com.cyvonia.app.qingdaopublicouting.map;

/**
 * 周边停车场：与周边加油站相同，只换搜索关键字和标题
 */
public class PSParkActivity extends PSGasStationActivity {

    public PSParkActivity() {
        keyWord = "停车场";
        titleName = "停车场";
    }
}
