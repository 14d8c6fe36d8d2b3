/*
 * Each test starts the backend, opens one screen through Driver with intent extras as an outside
 * caller would, and asserts on the text that Driver.screen builds. Expectations are therefore
 * written in that format: list rows as "[n] texts" joined by " | ", views as "id: text", toasts as
 * "toast: text". Screens with a map are checked through MapStandIn.last(), which holds the markers
 * and polylines.
 */
package com.cyvonia.app.qingdaopublicouting.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.view.View;
import android.widget.GridView;

import amap.MapStandIn;

import backend.Backend;

import com.amap.api.maps.model.Marker;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.map.PSMetroActivity;
import com.cyvonia.app.qingdaopublicouting.ui.BusLineMapActivity;
import com.cyvonia.app.qingdaopublicouting.ui.BusLineNumberActivity;
import com.cyvonia.app.qingdaopublicouting.ui.BusMainActivity;
import com.cyvonia.app.qingdaopublicouting.ui.BusStationActivity;
import com.cyvonia.app.qingdaopublicouting.ui.CollectionListActivity;
import com.cyvonia.app.qingdaopublicouting.ui.RealTimeBusActivity;
import com.cyvonia.app.qingdaopublicouting.ui.SearchPointActivity;
import com.cyvonia.app.qingdaopublicouting.utils.S;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import start.Driver;

/** The bus, metro and coach-station jobs, driven through their own screens. */
@RunWith(RobolectricTestRunner.class)
public class BusTest {

    @Before
    public void setUp() {
        // Called before every test, so every screen opened below has a backend to answer it.
        Backend.start();
    }

    /** Nearby stops: the stops around the fix, nearest first, the first with its line, next stop and bus; the bus notice. */
    @Test
    public void nearbyStopsShowFirstStopsLine() throws Exception {
        // Robolectric does not grant permissions on its own, so this one is granted before the
        // screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Driver d = Driver.open(BusMainActivity.class).waitIdle();
        String s = d.screen();
        // Rows 0 and 1 of the nearby list; each is followed by " | " because the row holds more
        // texts after the stop name.
        assertTrue(s, s.contains("[0] 市政府 | ") && s.contains("[1] 五四广场 | "));
        assertTrue(s, s.contains("| 26路 | 下一站  麦岛"));
        assertTrue(s, s.contains("main_gonggao_text: 26路夜间延长运营"));
        // The notice can be clicked by its id name, which screen printed above.
        d.click("main_gonggao_text").waitIdle();
        assertEquals("GonggaoInfoActivity", d.current().getClass().getSimpleName());
    }

    /** Line search by part of a name; the pick opens its real-time page and becomes a recent line. */
    @Test
    public void lineSearchOpensRealTimeAndIsRecent() throws Exception {
        Driver d = Driver.open(BusMainActivity.class).waitIdle();
        // The click brings up the search field, and type finds et_point_search on whatever screen
        // is now on top; typing 30 leaves one matching line.
        d.click("bus_et_point_search").type("et_point_search", "30").waitIdle();
        assertTrue(d.screen(), d.screen().contains("lv_point_search: 1 rows"));
        d.click("301路").waitIdle();
        assertEquals(RealTimeBusActivity.class, d.current().getClass());
        assertTrue(d.screen(), d.screen().contains("青岛站→李村"));
        // Two backs leave the real-time page and the search page, returning to the main screen
        // that now lists 301路 as recent.
        d.back().back().waitIdle();
        assertTrue(d.screen(), d.screen().contains("one_lishi_station: 301路"));
    }

    /** Lines at a stop, the nearest next bus first ("--": none coming). */
    @Test
    public void linesAtStopOrderedByNextBus() throws Exception {
        Driver d = Driver.open(BusLineNumberActivity.class, "end_place=五四广场(公交站)", "id=").waitIdle();
        String s = d.screen();
        assertTrue(s, s.contains("lv_bus_line_number: 2 rows") && s.contains("26路") && s.contains("110路"));
        List<Integer> away = new ArrayList<>();
        // Captures each row's next-bus text. Group 2 is N in 下一班车N站到达, 即将到达 counts as 0 and -- as
        // 99, so a row with no bus sorts last; rows reading 3 and -- give [3, 99], which passes.
        Matcher m = Pattern.compile("\\] \\d+路 \\| 下一站  \\S+ \\| (下一班车(\\d+)站到达|即将到达|--)").matcher(s);
        while (m.find()) {
            away.add(m.group(2) != null ? Integer.parseInt(m.group(2)) : m.group(1).equals("即将到达") ? 0 : 99);
        }
        assertEquals(s, 2, away.size());
        assertTrue(s, away.get(0) <= away.get(1));
    }

    /** Real-time line: its stops, buses at them, first/last times; switch direction; refresh. */
    @Test
    public void realTimeLineSwitchesDirection() throws Exception {
        // qiehuanFlag=false arrives as the String "false", since Driver.intent stores untyped
        // values as Strings.
        Driver d = Driver.open(RealTimeBusActivity.class, "lineNumber=26路", "titleName=26路", "qiehuanFlag=false").waitIdle();
        String s = d.screen();
        // "grid: 7 rows" is Driver's line for the stop GridView with its adapter count.
        assertTrue(s, s.contains("grid: 7 rows") && s.contains("青岛站→石老人海水浴场"));
        assertTrue(s, s.contains("青岛站 首 06:00 末 21:30") && s.contains("石老人海水浴场 首 06:30 末 22:00"));
        // Bus icons carry no text for screen, so busesShown checks their visibility directly.
        assertTrue(busesShown(d) > 0);
        d.click("切换到上行").waitIdle();
        assertTrue(d.screen(), d.screen().contains("石老人海水浴场→青岛站") && d.screen().contains("切换到下行"));
        assertTrue(busesShown(d) > 0);
        d.click("刷新").waitIdle();
        assertTrue(d.screen(), d.screen().contains("grid: 7 rows"));
    }

    /** Opened without a direction (the push and old home paths), the line shows its first direction. */
    @Test
    public void realTimeLineWithoutDirection() throws Exception {
        Driver d = Driver.open(RealTimeBusActivity.class, "lineNumber=110路", "titleName=110路").waitIdle();
        assertTrue(d.screen(), d.screen().contains("五四广场→石老人海水浴场"));
    }

    /** Line map: the route and the line's live buses; the other direction shows its own buses. */
    @Test
    public void lineMapShowsLiveBuses() throws Exception {
        Driver d = Driver.open(BusLineMapActivity.class, "name=26路", "qidian=青岛站", "xianlu=0026").waitIdle();
        // Taken once the page is idle; the same object is checked after 切换, so the switch must
        // change this map's markers.
        MapStandIn map = MapStandIn.last();
        assertFalse(map.polylines.isEmpty());
        assertTrue(map.describe(), titles(map).contains("鲁B20261") && titles(map).contains("鲁B20262"));
        d.click("切换").waitIdle();
        assertTrue(map.describe(), titles(map).contains("鲁B20263") && !titles(map).contains("鲁B20261"));
    }

    /** Favourites (logged in): a line and a stop; a second add is refused; listed; deleted. */
    @Test
    public void favouritesAddListDelete() throws Exception {
        S.setLoginInfo("13800000000", "123456");
        Driver d = Driver.open(RealTimeBusActivity.class, "lineNumber=26路", "titleName=26路", "qiehuanFlag=false").waitIdle();
        d.click("收藏").waitIdle();
        assertTrue(d.screen(), d.screen().contains("tv_collection: 已收藏"));
        // longclick is the registered LongClick command, reached through run; the first long press
        // on the stop adds it and the second gets the 已收藏 toast.
        d.run("longclick bus_number_name");
        assertTrue(d.waitIdle().screen().contains("toast: 收藏成功"));
        d.run("longclick bus_number_name");
        assertTrue(d.waitIdle().screen().contains("toast: 已收藏"));
        // A new Driver opens the list on its own stack.
        d = Driver.open(CollectionListActivity.class).waitIdle();
        assertTrue(d.screen(), d.screen().contains("collection_list: 2 rows") && d.screen().contains("26路-青岛站"));
        // find returns the first btn_delete in depth-first order, so the first row's entry is
        // deleted.
        String s = d.click("btn_delete").waitIdle().screen();
        assertTrue(s, s.contains("collection_list: 1 rows") && s.contains("toast: 删除成功"));
    }

    /** Stop reminder (logged in): pick a stop, 提醒 adds it, its time is set, then it is deleted. */
    @Test
    public void stopReminderAddSetTimeDelete() throws Exception {
        S.setLoginInfo("13800000000", "123456");
        Driver d = Driver.open(RealTimeBusActivity.class, "lineNumber=301路", "titleName=301路", "qiehuanFlag=false").waitIdle();
        // A stop is selected first, then 提醒 is pressed; OK confirms the dialog it opens, after
        // which the row shows 08:00.
        d.click("bus_number_name").click("提醒").waitIdle();
        d.click("OK").waitIdle();
        String s = d.screen();
        assertTrue(s, s.contains("lv_tixing: 1 rows") && s.contains("301路-青岛站 | 08:00"));
        // The reminder row is found by its text; 确定 confirms the delete.
        d.run("longclick 301路-青岛站");
        d.click("确定").waitIdle();
        assertTrue(d.screen(), d.screen().contains("no_tixing_info_text: 暂无提醒"));
    }

    /** Metro: a line's stations on the map and as a list, the metro map, a station's bus stops, 去这里 plans the trip there. */
    @Test
    public void metroStationsTransfersAndTrip() throws Exception {
        Driver d = Driver.open(PSMetroActivity.class, "flag=").waitIdle();
        d.click("3号线").waitIdle();
        MapStandIn map = MapStandIn.last();
        // 22 markers for 3号线, matching the 22 rows the list shows next.
        assertEquals(22, map.markers.size());
        d.click("列表");
        assertTrue(d.screen(), d.screen().contains("lv_metro: 22 rows") && d.screen().contains("[0] 青岛站"));
        d.click("地图").click("地铁规划").waitIdle();
        assertEquals("MetroLineActivity", d.current().getClass().getSimpleName());
        d.back().waitIdle();
        // marker is a registered command, not a Driver method; run passes it 五四广场站.
        d.run("marker 五四广场站");
        d.click("周边公交站").waitIdle();
        assertTrue(d.screen(), d.screen().contains("五四广场(公交站)") && d.screen().contains("市政府(公交站)"));
        d.back().waitIdle().click("去这里").waitIdle();
        assertEquals(com.cyvonia.app.qingdaopublicouting.map.RoutePlanActivity.class, d.current().getClass());
        // The route planner opened by 去这里 receives endWd as a String extra.
        assertEquals("36.0626", d.current().getIntent().getStringExtra("endWd"));
    }

    /** Coach stations: the list and their notice, then a station's page with its address on the map. */
    @Test
    public void coachStationsAndStationPage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Driver d = Driver.open(BusStationActivity.class).waitIdle();
        String s = d.screen();
        assertTrue(s, s.contains("lv_tourist_information: 5 rows") && s.contains("元旦假期客运站加开班次"));
        d.click("青岛长途汽车站").waitIdle();
        assertTrue(d.screen(), d.screen().contains("station_address: 市北区温州路2号"));
        assertTrue(titles(MapStandIn.last()).contains("青岛长途汽车站"));
    }

    /** Mistakes the search checks for: nothing typed, and a line that does not exist. */
    @Test
    public void lineSearchMistakes() throws Exception {
        // Opened with flag=lineNumber; 搜索 with an empty field must give a toast.
        Driver d = Driver.open(SearchPointActivity.class, "flag=lineNumber", "hint=hint");
        d.click("搜索");
        assertTrue(d.screen().contains("toast: 请输入线路"));
        // waitIdle lets the search for 999 finish before the toast is read.
        d.type("et_point_search", "999").waitIdle();
        assertTrue(d.screen().contains("toast: 没有此线路"));
    }

    /** How many stops of the real-time page show a bus arrived or just left. */
    private static int busesShown(Driver d) {
        // Each grid child is one stop row with two bus icons; every visible icon counts, so a stop
        // showing both counts twice.
        GridView grid = (GridView) d.current().findViewById(R.id.grid);
        int n = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            for (int id : new int[]{R.id.image_bus_zhan_view, R.id.image_bus_zhan_view_two}) {
                if (grid.getChildAt(i).findViewById(id).getVisibility() == View.VISIBLE) n++;
            }
        }
        return n;
    }

    /**
     * Titles of every marker on the map, for the contains checks above.
     */
    private static List<String> titles(MapStandIn map) {
        List<String> t = new ArrayList<>();
        for (Marker m : map.markers) t.add(m.getTitle());
        return t;
    }
}
