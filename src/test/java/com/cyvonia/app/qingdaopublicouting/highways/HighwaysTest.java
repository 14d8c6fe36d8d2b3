/*
 * Drives the highway screens end to end under Robolectric. Each test opens one activity through
 * Driver, acts on it by view id or visible text, and asserts on the text dump that Driver.screen()
 * returns. Backend.start() runs before every test, so each screen loads the highway data the
 * backend serves. Map screens are inspected through MapStandIn.last(), the map created most
 * recently. The assertions depend on the exact row counts and on the "name | state" layout that
 * the dump prints.
 */
package com.cyvonia.app.qingdaopublicouting.highways;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import amap.MapStandIn;

import android.widget.ListView;

import backend.Backend;

import com.amap.api.maps.model.Marker;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.ui.GaoduTixingActivity;
import com.cyvonia.app.qingdaopublicouting.ui.GaosuSelectActivity;
import com.cyvonia.app.qingdaopublicouting.ui.GaosuliebiaoTwoActivity;
import com.cyvonia.app.qingdaopublicouting.ui.HighSpeedLinesActivity;
import com.cyvonia.app.qingdaopublicouting.ui.HighSpeedRoadDetailActivity;
import com.cyvonia.app.qingdaopublicouting.ui.HighSpeedRoadListActivity;
import com.cyvonia.app.qingdaopublicouting.ui.PSHighwayDetailActivity;
import com.cyvonia.app.qingdaopublicouting.view.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.Driver;

/** The highway jobs, driven through their own screens against the backend's data/highway.json. */
@RunWith(RobolectricTestRunner.class)
public class HighwaysTest {

    @Before
    public void setUp() {
        // Runs before each test so the activities' requests get answers; every count asserted
        // below comes from this backend's data.
        Backend.start();
    }

    /**
     * Takes the dump once and checks that each text is a substring of it. The failure message
     * carries the whole dump, so a miss shows what the screen actually held. With no texts given,
     * nothing is checked.
     */
    private static void assertShows(Driver d, String... texts) {
        String s = d.screen();
        for (String t : texts) {
            assertTrue(t + " not in\n" + s, s.contains(t));
        }
    }

    /** Conditions map: gate markers by status, closed counts, the service-area toggle, a closed gate's details, the highway list. */
    @Test
    public void conditionsMapMarkersCountsServiceAreasAndHighwayList() throws Exception {
        // Passes "flag" as an int extra. With value 1, this test expects the conditions map, with
        // its closed-section and closed-gate counts.
        Driver d = Driver.open(HighSpeedRoadDetailActivity.class, "flag:int=1").waitIdle();
        assertShows(d, "luduan_num: 2", "shoufeizhan_num: 3");
        MapStandIn map = MapStandIn.last();
        // Counts the markers before the toggle, so the next assertion measures only what
        // fuwuqu_rela adds: exactly 4 service-area markers.
        int gates = map.markers.size();
        d.click("fuwuqu_rela").waitIdle();
        assertEquals(gates + 4, map.markers.size());
        // Selects the marker whose snippet matches. The d.click on the same text that follows
        // relies on this selection; if no marker matched, that click would find nothing.
        for (Marker m : map.markers) {
            if ("王台收费站,车辆限制通行".equals(m.getSnippet())) {
                map.click(m);
            }
        }
        d.click("王台收费站,车辆限制通行").waitIdle();
        assertShows(d, "GaosuInfoActivity", "位置：王台收费站");
        // back() first leaves the gate's details page, so the list button is pressed on the map
        // screen.
        d.back().click("liebiaochaxuns").waitIdle();
        // The 13 rows are highways. A highway that has a closure shows 受限 in its own row.
        assertShows(d, "lv_tourist_information_right: 13 rows", "沈海高速 | 受限", "青新高速 | 受限");
        d.click("沈海高速").waitIdle();
        assertShows(d, "GaosuliebiaoTwoActivity", "王台收费站 | 受限");
    }

    /** Closures list and its custom filter: at most 3 highways (a 4th is refused), plus a gate; only their closures stay. */
    @Test
    public void closuresFilteredByChosenHighwaysAndGate() throws Exception {
        Driver d = Driver.open(HighSpeedRoadListActivity.class).waitIdle();
        // With no filter applied, all 5 current closures are listed.
        assertShows(d, "lv_tourist_information: 5 rows");
        d.click("btn_actionbar_right_caidan_drawable_gaosu").click("定制").click("rela_mingcheng");
        // Highways are picked in order. The fourth pick, 沈海高速, is refused with a toast, so only
        // the first three stay chosen.
        d.click("青银高速").click("青兰高速").click("荣乌高速").click("沈海高速");
        assertShows(d, "toast: 最多选择3条高速");
        d.click("btn_actionbar_right");
        assertShows(d, "gaosu_mingcheng_text: 青银高速 青兰高速 荣乌高速");
        // btn_actionbar_right is pressed twice: once after the gate is picked, and once more
        // before the list reloads with the filter.
        d.click("rela_type").waitIdle().click("王台收费站").click("btn_actionbar_right").click("btn_actionbar_right").waitIdle();
        // Of the 5 closures, 2 remain. The 青银高速 section matches a chosen highway. The 王台收费站
        // closure matches the chosen gate, even though its highway 沈海高速 was refused.
        assertShows(d, "HighSpeedRoadListActivity", "lv_tourist_information: 2 rows", "青银高速    3到9公里处", "沈海高速    王台收费站");
    }

    /** History: one day holds today's closures, three days adds those of 2-3 days ago, a week those of 5 days ago. */
    @Test
    public void historyByOneThreeSevenDays() throws Exception {
        // The default range is one day, with 5 rows. 三日内 adds 2 more (7 rows), and 一周内 adds 1 more
        // (8 rows).
        Driver d = Driver.open(GaosuSelectActivity.class).waitIdle();
        assertShows(d, "lv_gaosu_select: 5 rows");
        d.click("三日内").waitIdle();
        assertShows(d, "lv_gaosu_select: 7 rows");
        d.click("一周内").waitIdle();
        assertShows(d, "lv_gaosu_select: 8 rows");
    }

    /** One highway: its closed section and gate are 受限, its other gates 正常; an item opens its details. */
    @Test
    public void oneHighwaySectionsGatesAndDetails() throws Exception {
        // The "name" extra picks the highway. Its 5 rows mix closed sections and gates, each shown
        // with its state.
        Driver d = Driver.open(GaosuliebiaoTwoActivity.class, "name=沈海高速").waitIdle();
        assertShows(d, "5 rows", "从560公里处,到572公里处 | 受限", "王台收费站 | 受限", "牛溪埠收费站 | 正常");
        d.click("王台收费站");
        assertShows(d, "GaosuInfoActivity", "位置：王台收费站", "通行方式：车辆限制通行", "原因：大雾");
    }

    /** Toll gates by highway (tile 收费站): the highways, then one highway's gates with their state. */
    @Test
    public void tollGatesOfOneHighway() throws Exception {
        // Flag 4 opens the 收费站 tile, which lists the same 13 highways as the conditions map's
        // list.
        Driver d = Driver.open(HighSpeedLinesActivity.class, "flag:int=4").waitIdle();
        assertShows(d, "lv_tourist_information: 13 rows");
        d.click("青新高速").waitIdle();
        // Tapping a highway opens PSTollGateInfoActivity with only that highway's 3 gates, each
        // with its own state text.
        assertShows(d, "PSTollGateInfoActivity", "lv_toll_gate: 3 rows", "即墨西收费站 | 入口封闭", "城阳南收费站 | 正常通行");
    }

    /** Service areas grouped by highway, and one area's page with its place on the map. */
    @Test
    public void serviceAreasAndOneAreasPage() throws Exception {
        Driver d = Driver.open(PSHighwayDetailActivity.class).waitIdle();
        // Each row reads as area, highway and code, kilometre post, and state.
        assertShows(d, "lv_tourist_information: 6 rows", "即墨服务区 | 青新高速    S16 | K32 | 正常营业");
        d.click("平度服务区").waitIdle();
        assertShows(d, "PSServiceActivity", "tv_actionbar_title: 平度服务区", "加油站和汽修");
        // describe() is used both for the check and as the failure message, so a miss prints the
        // whole map.
        assertTrue(MapStandIn.last().describe(), MapStandIn.last().describe().contains("marker '平度服务区'"));
    }

    /** Highway and toll-gate reminders: log in, add two highways (turning the wheel) and a gate, list them, delete a highway by a long press. */
    @Test
    public void remindersAddListDelete() throws Exception {
        // Reminders belong to a user, so the test logs in through the login screen before adding
        // anything.
        Driver d = Driver.open(GaoduTixingActivity.class);
        d.click("登录").type("et_input_username", "13900000000").type("et_input_password", "654321").click("btn_login").waitIdle();
        // The wheel is left at its default item, which gives 青银高速.
        d.click("btn_actionbar_right").click("添加高速").click("btn_confirm").waitIdle();
        d.click("btn_actionbar_right").click("添加高速");
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.id_province)).setCurrentItem(2);
        d.click("btn_confirm").waitIdle();
        // The gate is added from the wheel's default, 牛溪埠收费站.
        d.click("btn_actionbar_right").click("添加收费站").click("btn_confirm").waitIdle();
        assertShows(d, "lv_tixing: 2 rows", "青银高速", "沈海高速", "lv_shoufei: 1 rows", "[0] 牛溪埠收费站");
        ListView highways = (ListView) d.current().findViewById(R.id.lv_tixing);
        // Driver has no long press, so the list's long-click listener is called directly with its
        // first child, position 0 and id 0.
        highways.getOnItemLongClickListener().onItemLongClick(highways, highways.getChildAt(0), 0, 0);
        d.click("确定").waitIdle();
        // Only the first highway, 青银高速, is gone. The gate list is untouched.
        assertShows(d, "lv_tixing: 1 rows", "[0] 沈海高速", "[0] 牛溪埠收费站");
    }

    /** Conditions map's closure list: the current road closures and the closed toll gates (planned ones left out). */
    @Test
    public void conditionsMapListsRoadAndGateClosures() throws Exception {
        // Uses the same flag as the first test. The count of 5 leaves planned closures out, and
        // four of the rows are checked by their text.
        Driver d = Driver.open(HighSpeedRoadDetailActivity.class, "flag:int=1").waitIdle();
        assertShows(d, "lv_tourist_information: 5 rows", "沈海高速    560到572公里处", "青银高速    3到9公里处",
                "沈海高速    王台收费站", "青龙高速    即墨东收费站");
    }
}
