package com.cyvonia.app.qingdaopublicouting.highways;

import static org.junit.Assert.assertTrue;

import backend.Backend;

import com.cyvonia.app.qingdaopublicouting.ui.GaosuSelectActivity;
import com.cyvonia.app.qingdaopublicouting.ui.GaosuliebiaoTwoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Driver;

/** The highway jobs, driven through their own screens against the backend's data/highway.json. */
@RunWith(RobolectricTestRunner.class)
public class HighwaysTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    private static void assertShows(Driver d, String... texts) {
        String s = d.screen();
        for (String t : texts) {
            assertTrue(t + " not in\n" + s, s.contains(t));
        }
    }

    /** One highway: its closed section and gate are 受限, its other gates 正常; an item opens its details. */
    @Test
    public void oneHighwaySectionsGatesAndDetails() throws Exception {
        Driver d = Driver.open(GaosuliebiaoTwoActivity.class, "name=沈海高速").waitIdle();
        assertShows(d, "5 rows", "从560公里处,到572公里处 | 受限", "王台收费站 | 受限", "牛溪埠收费站 | 正常");
        d.click("王台收费站");
        assertShows(d, "GaosuInfoActivity", "位置：王台收费站", "通行方式：车辆限制通行", "原因：大雾");
    }

    /** History: one day holds today's closures, three days adds those of 2-3 days ago, a week those of 5 days ago. */
    @Test
    public void historyByOneThreeSevenDays() throws Exception {
        Driver d = Driver.open(GaosuSelectActivity.class).waitIdle();
        assertShows(d, "lv_gaosu_select: 5 rows");
        d.click("三日内").waitIdle();
        assertShows(d, "lv_gaosu_select: 7 rows");
        d.click("一周内").waitIdle();
        assertShows(d, "lv_gaosu_select: 8 rows");
    }
}
