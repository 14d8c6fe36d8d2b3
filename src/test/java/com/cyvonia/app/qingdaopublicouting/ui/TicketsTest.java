/*
 * Exercises the ticket and travel screens against the local backend, one test per job. Each test
 * taps views by id or by text and asserts on the rendered screen dump. Lists are checked by their
 * row counts and row text, and toasts and dialogs by their message. Some tests add rows to backend
 * tables or change the login first, so each test sets up what it needs on top of the shared
 * Backend.start().
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import amap.MapStandIn;
import backend.Backend;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.utils.S;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import start.Driver;
import android.content.Context;
import android.net.ConnectivityManager;

/** The ticket and travel jobs: flights, airport buses, trains, ships and ferries, coaches, the shuttle, parcels. */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest {

    @Before
    public void server() {
        // Runs before every test. Tests that add rows call Backend.start() again and use the value
        // it returns to reach a table.
        Backend.start();
    }

    @Test
    public void flights() throws Exception {
        Driver d = Driver.open(AirTransportActivity.class).click("et_air_transport_end").click("北京");
        String s = d.click("btn_air_transport_search").waitIdle().screen();
        // The search from Qingdao to Beijing gives three flights. Comparing their indexOf
        // positions checks the order CA1556, then QW9771, then SC4651.
        assertTrue(s.contains("list_air: 3 rows"));
        assertTrue(s.indexOf("CA1556") < s.indexOf("QW9771") && s.indexOf("QW9771") < s.indexOf("SC4651"));
        // Filtering by one airline leaves a single row, SC4651. Going back afterwards must still
        // show the chosen route on the form.
        d.back().click("choose_air_company").waitIdle().click("山东航空");
        s = d.click("btn_air_transport_search").waitIdle().screen();
        assertTrue(s.contains("list_air: 1 rows"));
        assertTrue(s.contains("航班号:SC4651"));
        assertTrue(d.back().screen().contains("air_text_one: 青岛->北京"));
    }

    @Test
    public void airportBus() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        Driver d = Driver.open(JiChangDaBaActivity.class).waitIdle();
        String s = d.screen();
        assertTrue(s.contains("list_jichang_view: 2 rows"));
        assertTrue(s.contains("线路二： | 机场巴士702路"));
        assertTrue(s.contains("daba_gonggao_text: 机场巴士702路末班车延后"));
        // Tapping a line opens its details starting at the airport. start_or_end then swaps the
        // direction, so the other terminus becomes the start.
        s = d.click("机场巴士701路").screen();
        assertTrue(s.contains("bus_line_start: 流亭机场"));
        assertTrue(s.contains("line_money: 20元"));
        assertTrue(d.click("start_or_end").screen().contains("bus_line_start: 东海饭店"));
    }

    @Test
    public void trainTimetable() throws Exception {
        Driver d = Driver.open(TrainTicketActivity.class).waitIdle();
        // The timetable is a web page, so the test only checks which URL the screen's WebView
        // loaded last.
        WebView web = d.current().findViewById(R.id.webview);
        assertEquals("http://mobile.12306.cn/weixin/wxcore/init", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void shipsAndFerries() throws Exception {
        Driver d = Driver.open(SteamerTicketActivity.class);
        String s = d.click("查询").waitIdle().screen();
        assertTrue(s.contains("18:00  /  暂无数据"));
        assertTrue(s.contains("1300元  /  二等舱"));
        // After start and end are swapped and a destination with no sailings is picked, the
        // no-data text shows and the flight list is missing from the dump entirely.
        s = d.back().click("image_change_place").click("et_ship_end").click("黄岛").click("查询").waitIdle().screen();
        assertTrue(s, s.contains("暂无数据") && !s.contains("list_ship_flight_info"));
        // The ferry screen is a separate activity, and d is reassigned so that later taps go to
        // it.
        d = Driver.open(LunduActivity.class);
        s = d.click("青岛轮渡—薛家岛").click("查询").waitIdle().screen();
        assertTrue(s.contains("青岛轮渡—薛家岛"));
        assertTrue(s.contains("7元  /  普通票"));
        d.back().click("et_ship_start").click("竹岔岛").click("et_ship_end").click("八大峡");
        assertTrue(d.click("查询").waitIdle().screen().contains("竹岔岛—八大峡"));
    }

    @Test
    public void coaches() throws Exception {
        // The destination is chosen after a filter character is typed into the city search, so the
        // tapped city comes from the filtered list.
        Driver d = Driver.open(TicketBusActivity.class).click("et_tickets_bus_start").click("青岛")
                .click("et_tickets_bus_end").type("et_air_search", "济").click("济南");
        String s = d.click("btn_query_ticket_bus").waitIdle().screen();
        assertTrue(s.contains("list_tickets_bus: 2 rows"));
        // In the dump, a row's fields are joined by ' | ': departure time, the two stations, bus
        // type, run code, fare, and the last field.
        assertTrue(s.contains("08:00 | 青岛长途汽车站 | 济南长途汽车总站 | 大型高一 | QD0801 | ￥129 | 3"));
    }

    @Test
    public void shuttlePassenger() throws Exception {
        JSONObject user = new JSONObject();
        user.put("PHONENUMBER", "13900000002");
        user.put("PASSWORD", "banche");
        // A passenger account is added to the users table and S.clearDenglu is called, so sign-in
        // goes through the shuttle screen's own login form with this phone and password.
        Backend.start().table("users").add(user);
        S.clearDenglu();
        Driver d = Driver.open(TicketBusNewActivity.class).click("btn_login_banche")
                .type("et_input_username", "13900000002").type("et_input_password", "banche").click("btn_login").waitIdle();
        assertTrue(d.screen().contains("线路一： | 青岛北站—高新区"));
        d.click("青岛北站—高新区").waitIdle();
        // MapStandIn.last() gives the map drawn by the line screen. It must hold the '我的位置' marker
        // and exactly one polyline of at least two points.
        MapStandIn map = MapStandIn.last();
        assertTrue(map.describe().contains("marker '我的位置'"));
        assertTrue(map.polylines.size() == 1 && map.polylines.get(0).getPoints().size() >= 2);
        d.back();
        // Two 详情 taps lead to the run details, and the page a passenger sees has no 编辑 button.
        String s = d.click("详情").waitIdle().click("详情").waitIdle().screen();
        assertTrue(s.contains("tv_line_chepaihao: 鲁B12345"));
        assertTrue(s.contains("tv_zaobanche_start: 07:10"));
        assertFalse(s.contains("编辑"));
    }

    @Test
    public void shuttleAdmin() throws Exception {
        S.setLoginInfo("13900000005", "123456");
        Driver d = Driver.open(TicketBusNewActivity.class).waitIdle().click("管理").waitIdle();
        assertTrue(d.click("管理").screen().contains("tv_wanbanche_start: 17:40"));
        d.click("编辑").type("tv_line_chepaihao", "鲁B70001").click("tv_zaobanche_start");
        // The departure field opens a TimePickerDialog. The test sets 6:50 on the latest dialog
        // and presses its positive button, and the saved line later shows 06:50.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(6, 50);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The added passenger's phone is shown masked later: 13900000006 becomes 139****0006,
        // keeping the first three digits, then four stars, then the last four.
        d.click("linear_add_chengke").type("tv_add_name", "孙丽").type("tv_add_phone", "13900000006").click("新增");
        // Confirming the new plate warns that it is not among the plates on record, yet 保存 still
        // succeeds afterwards.
        assertTrue(d.click("确定").waitIdle().screen().contains("该车牌号不在历史记录中"));
        assertTrue(d.click("保存").waitIdle().screen().contains("toast: 保存成功"));
        // Reopening line BC002 with flag=tourist reads the values back, which shows the plate,
        // time and passenger were stored and not just kept in the form.
        String s = Driver.open(TicketAdminEditActivity.class, "flag=tourist", "code=BC002").waitIdle().click("rela_chengke").screen();
        assertTrue(s.contains("tv_line_chepaihao: 鲁B70001"));
        assertTrue(s.contains("tv_zaobanche_start: 06:50"));
        assertTrue(s.contains("孙丽 | 139****0006"));
    }

    @Test
    public void parcels() throws Exception {
        // An empty number is refused with a toast.
        Driver d = Driver.open(ExpressActivity.class).click("btn_express_query");
        assertTrue(d.screen().contains("toast: 请输入要查询的快递单号"));
        // The scan screen takes the code typed into capture_code. After 扫描 the company field is
        // filled even though no company was chosen.
        d.click("iv_scan_code").type("capture_code", "SF1234567890").click("扫描").waitIdle();
        assertTrue(d.screen().contains("et_choose_express_company: 顺丰速运"));
        String s = d.click("btn_express_query").waitIdle().screen();
        assertTrue(s.contains("lv_express_query_desc: 4 rows"));
        assertTrue(s.contains("已到达 青岛转运中心 | 2026-12-14 15:05:00"));
        // A second query uses another number and company. The history then lists the latest query
        // first, and tapping the second entry puts the earlier number back in the input.
        d.back().type("et_input_express_number", "ZT7788990011").waitIdle().click("et_choose_express_company").click("中通快递");
        assertTrue(d.click("btn_express_query").waitIdle().screen().contains("lv_express_query_desc: 2 rows"));
        assertTrue(d.back().screen().contains("express_his_one: 中通快递:ZT7788990011"));
        assertTrue(d.click("express_his_two").waitIdle().screen().contains("et_input_express_number: SF1234567890"));
    }

    @Test
    public void rulesBeforeAsking() throws Exception {
        // Three rules are checked before any result shows: the start city must be Qingdao, a
        // 16-digit parcel number is refused, and a user who is on no shuttle line is told to
        // contact the administrator.
        Driver d = Driver.open(AirTransportActivity.class).click("et_air_transport_start").click("上海")
                .click("et_air_transport_end").click("北京").click("btn_air_transport_search");
        assertTrue(d.screen().contains("toast: 只提供青岛航班"));
        d = Driver.open(ExpressActivity.class).type("et_input_express_number", "1234567890123456").click("btn_express_query");
        assertTrue(d.screen().contains("toast: 快递单号输入有误,请重新输入"));
        S.setLoginInfo("13911112222", "123456");
        assertTrue(Driver.open(TicketBusNewActivity.class).waitIdle().screen().contains("您未添加到班车乘客中，请联系管理员"));
    }

    /** The train list filtered by type: a tap opens the train tapped, not the one at that place in the whole list. */
    @Test
    public void trainListOpensTheTappedTrain() throws Exception {
        // The list opens already filtered to K trains. K294 is tapped by its text, so the detail
        // screen must show that train whatever its position in the unfiltered list.
        Driver d = Driver.open(TrainTicketListActivity.class, "start=青岛", "end=北京", "type=K").waitIdle();
        String s = d.click("K294").waitIdle().screen();
        assertTrue(s, s.contains("location_train_type: K294"));
    }

    /** A ship's end city can be changed, and a city picked from the filtered list is the one tapped. */
    @Test
    public void shipCityFromFilteredList() throws Exception {
        Driver d = Driver.open(SteamerTicketActivity.class).click("et_city_end").click("青岛");
        assertTrue(d.screen().contains("et_city_end: 青岛"));
        // Typing 日 filters the city list. Picking 日本 must set that city and set the end port to
        // 日本下关.
        String s = d.click("et_city_end").type("et_ship_search", "日").click("日本").screen();
        assertTrue(s, s.contains("et_city_end: 日本") && s.contains("et_ship_end: 日本下关"));
    }

    /** A shuttle line with one run and no memo opens for its admin and its passengers. */
    @Test
    public void shuttleLineWithOneRun() throws Exception {
        // A line with a single RUNTIME entry and an empty passenger MEMO is added. The phone
        // listed in its ADMINS is then set as the login.
        Backend.start().table("custbus_lines").add(JSONObject.parseObject("{\"RECID\":\"BCL009\",\"LINECODE\":\"BC009\","
                + "\"LINENAME\":\"机场—市区\",\"VEHICLEPLATE\":\"鲁B90009\",\"BELONGORG\":\"机场\","
                + "\"RUNTIME\":[{\"MEMO\":\"早班车\",\"LEFTTIME\":\"06:30\",\"ARRIVEDTIME\":\"07:10\"}],"
                + "\"PASSANGER\":[{\"USERNAME\":\"赵敏\",\"PHONENUMBER\":\"13900000009\",\"MEMO\":\"\"}],"
                + "\"ADMINS\":[\"13900000008\"],\"PLATES\":[\"鲁B90009\"]}"));
        S.setLoginInfo("13900000008", "123456");
        String s = Driver.open(TicketBusAdminActivity.class, "flag=admin").waitIdle().click("管理").click("rela_chengke").screen();
        assertTrue(s, s.contains("tv_zaobanche_start: 06:30") && s.contains("赵敏 | 139****0009"));
        // The same line viewed with flag=tourist must show the same run and the same masked
        // passenger as the admin view.
        s = Driver.open(TicketAdminEditActivity.class, "flag=tourist", "code=BC009").waitIdle().click("rela_chengke").screen();
        assertTrue(s, s.contains("tv_zaobanche_start: 06:30") && s.contains("赵敏 | 139****0009"));
    }

    /** Typing an airline before the list has come (offline: it never comes) keeps the screen up. */
    @Test
    public void airlineSearchBeforeListArrives() throws Exception {
        // With no active network the airline list never arrives. Typing into the search must still
        // leave AirlineCompanyActivity as the current screen.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Driver d = Driver.open(AirlineCompanyActivity.class).type("et_air_search", "东方");
        assertEquals(AirlineCompanyActivity.class, d.current().getClass());
    }
}
