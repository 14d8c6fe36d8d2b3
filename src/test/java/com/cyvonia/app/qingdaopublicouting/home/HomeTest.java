/*
 * Exercises the main screen through Driver.launch(), which starts the app's launch entry, and
 * Driver.open(), which starts a named activity with extras. Before each test the backend is
 * started and phone-state and coarse-location permissions are granted; tests that need storage
 * grant it themselves. grid() isolates the tile grid in the screen dump, and home() returns to 首页
 * between tile checks. Some tests also check what the app stored through S, such as the grid
 * choice and the login.
 */
package com.cyvonia.app.qingdaopublicouting.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import backend.Backend;
import com.cyvonia.app.qingdaopublicouting.ui.MainHomeActivity;
import com.cyvonia.app.qingdaopublicouting.utils.S;
import devices.qdtong.Kiosk;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import start.Driver;

/** The main screen: launcher, the 首页 grid and its editor, the 出行规划 and 我的 tabs, app update, push names. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Robolectric's application, used both for permission grants and for system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        Backend.start();
        // Granted before any activity starts, so no test runs into a runtime permission request
        // for phone state or coarse location.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Cuts the dump from "main_info_grid:" up to "main_home_road_plan", so grid checks see only
     * tile labels and not the same words elsewhere, such as the 出行规划 tab. If either marker is
     * missing, indexOf gives -1 and substring throws.
     */
    private static String grid(Driver d) {
        String s = d.screen();
        return s.substring(s.indexOf("main_info_grid:"), s.indexOf("main_home_road_plan"));
    }

    /** Back to 首页 from whatever a tile opened. */
    private static void home(Driver d) throws Exception {
        // Stops after 5 backs, so a screen that never leads back to 首页 fails the assertion below
        // instead of looping forever.
        for (int i = 0; i < 5 && !(d.current() instanceof MainHomeActivity); i++) {
            d.back();
        }
        assertTrue(d.current() instanceof MainHomeActivity);
    }

    @Test
    public void opensOnHomeWithDefaultTilesCarouselAndNotice() throws Exception {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A new device id on each run. The notice's read state checked at the end is kept per
        // device, so this device starts with the notice unread.
        shadowOf(phone).setDeviceId("HOME" + System.nanoTime());
        Driver d = Driver.launch().waitIdle();
        String s = d.screen();
        assertTrue(s, s.startsWith(MainHomeActivity.class.getName()));
        // The expected text is written on one line, then each " [" becomes a newline plus four
        // spaces to match the dump's one-row-per-line layout. That gives 12 rows from [0] 公交查询 to
        // [11] 全部.
        assertTrue(grid(d), grid(d).contains(("12 rows [0] 公交查询 [1] 附近出租 [2] 地铁站点 [3] 出行规划 [4] 高速路况 [5] 高速ETC"
                + " [6] 火车时刻 [7] 航班动态 [8] 琴岛通 [9] 旅游信息 [10] 天气 [11] 全部").replace(" [", "\n    [")));
        assertTrue(s, s.contains("tv_desc: 地铁3号线开通运营"));
        assertTrue(s, s.contains("main_gonggao_text: 青岛交通app新版上线  青岛市交通运输局  2026-12-15 08:00:00"));
        // Opening the notice is what marks it read for this device.
        d.click("main_gonggao_text").waitIdle();
        assertEquals("GonggaoInfoActivity", d.current().getClass().getSimpleName());
        // read on this device: the bar stays hidden from now on
        assertFalse(Driver.launch().waitIdle().screen().contains("main_gonggao_text"));
    }

    @Test
    public void currentVersionIsNotOffered() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Sets the installed version name to "1.2", the version the update test shows as new.
        // Launch then offers no update, and a manual check reports the app as current.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.2";
        Driver d = Driver.launch().waitIdle();
        assertFalse(d.screen().contains("更新提示"));
        d.click("我的").click("版本更新").waitIdle();
        assertTrue(d.screen().contains("toast: 当前已是最新版本"));
    }

    @Test
    public void everyTileOpensItsScreen() throws Exception {
        Kiosk.bindBleService();
        Driver d = Driver.launch().waitIdle();
        // Pairs of entries: even indexes hold the click target (a tile label or a view id) and odd
        // indexes the expected activity's simple name. 琴岛通 and the real-time bus entry reach the
        // same screens as other tiles.
        String[] tiles = {
            "公交查询", "BusMainActivity", "附近出租", "PSTaxiListActivity", "地铁站点", "PSMetroActivity",
            "出行规划", "RoutePlanActivity", "高速路况", "HighSpeedRoadDetailActivity", "高速ETC", "GaosuEtcActivity",
            "火车时刻", "TrainTicketActivity", "航班动态", "AirTransportActivity", "琴岛通", "QingCardMainActivity",
            "旅游信息", "TouristActivity", "天气", "WeatherActivity", "全部", "MainInfoEditctivity",
            "main_home_coach", "TicketBusActivity", "main_home_ship", "SteamerTicketActivity", "main_home_qbcard", "LunduActivity",
            "main_home_road_condition", "LocationMapActivity", "service_area", "PSHighwayDetailActivity",
            "gas_station", "PSGasStationActivity", "toll_Gate", "HighSpeedLinesActivity", "video_snapshot", "HighSpeedLinesTwoActivity",
            "parking", "PSParkActivity", "passenger_station", "BusStationActivity", "relativeLayout_express", "ExpressActivity",
            "relativeLayout_jiaxiao", "DriverSchoolSearchActivity", "relativeLayout_qixiu", "CarReapirsSearchActivity",
            "relativeLayout_onecard_main_home", "QingCardMainActivity", "main_home_real_time_bus", "BusMainActivity",
        };
        // Steps by 2 through the pairs. The target is the assertion message, so a failure names
        // the tile, and home() brings 首页 back before the next click.
        for (int i = 0; i < tiles.length; i += 2) {
            d.click(tiles[i]).waitIdle();
            assertEquals(tiles[i], tiles[i + 1], d.current().getClass().getSimpleName());
            home(d);
        }
    }

    @Test
    public void searchBarListsPagesAndOpensRoadConditions() throws Exception {
        Driver d = Driver.launch().waitIdle().click("et_main_home_search");
        assertEquals("MainHomeSearchActivity", d.current().getClass().getSimpleName());
        String s = d.screen();
        // The search page lists destinations by index; picking 实时路况 must open the live-traffic
        // map.
        assertTrue(s, s.contains("[0] 新闻中心") && s.contains("[1] 实时路况"));
        d.click("实时路况").waitIdle();
        assertEquals("LocationMapActivity", d.current().getClass().getSimpleName());
    }

    @Test
    public void gridEditorSwitchesTilesOnAndOff() throws Exception {
        Driver d = Driver.launch().waitIdle();
        d.click("全部").click("管理");
        assertTrue(d.screen().contains("btn_actionbar_right: 完成"));
        // In edit mode, 班车 is switched on and 公交查询 off; 完成 saves the change and back returns to
        // 首页.
        d.click("班车").click("公交查询").click("完成").back();
        // With 公交查询 gone, 班车 shows at index 7.
        assertTrue(grid(d), grid(d).contains("[7] 班车"));
        assertFalse(grid(d), grid(d).contains("公交查询"));
        // The choice is persisted: after 公交查询 is switched off, its flag in S reads "n".
        assertEquals("n", S.getMainInfoOne().main_gj);
        // 班车 needs a login: its screen asks for it
        d.click("班车").waitIdle();
        assertEquals("TicketBusNewActivity", d.current().getClass().getSimpleName());
        d.click("btn_login_banche");
        assertEquals("LoginActivity", d.current().getClass().getSimpleName());
    }

    @Test
    public void tripTabShowsTheForm() throws Exception {
        String s = Driver.launch().waitIdle().click("出行规划").waitIdle().screen();
        // Only the start field's label is checked. The end field's text has to begin with "(".
        assertTrue(s, s.contains("et_search_start: ") && s.contains("et_search_end: (") && s.contains("btn_route_search: 查询"));
    }

    @Test
    public void myTabShowsLoginStateAndOpensItsRows() throws Exception {
        Driver d = Driver.launch().waitIdle().click("我的");
        assertTrue(d.screen().contains("btn_exit: 登录"));
        d.click("个人中心");
        assertEquals("LoginActivity", d.current().getClass().getSimpleName());
        // Logging in from 个人中心 returns to the 我的 tab, which the checks below read.
        d.type("et_input_username", "13800000000").type("et_input_password", "123456").click("btn_login").waitIdle();
        String s = d.screen();
        // After login, the exit button changes its text and the login_or_register row disappears.
        assertTrue(s, s.contains("btn_exit: 退出当前账号") && !s.contains("login_or_register"));
        // Same pair layout as the tile table: row target, then the expected activity's simple
        // name.
        String[] rows = {"个人中心", "PersonalCenterActivity", "image_person_icon", "IndividualCenterActivity",
            "意见反馈", "FeedBackActivity", "关于我们", "AboutUsActivity", "公告管理", "GonggaoActivity"};
        for (int i = 0; i < rows.length; i += 2) {
            d.click(rows[i]).waitIdle();
            assertEquals(rows[i], rows[i + 1], d.current().getClass().getSimpleName());
            home(d);
        }
        // Sharing only shows a dialog, which back closes before the logout.
        assertTrue(d.click("分享APP").screen().contains("dialog:"));
        d.back().click("退出当前账号").click("确定");
        assertEquals("LoginActivity", d.current().getClass().getSimpleName());
        // Logging out clears the stored login info in S to null, not just the screen state.
        assertEquals(null, S.getLoginInfo());
        d.back();
        assertTrue(d.screen().contains("btn_exit: 登录"));
    }

    @Test
    public void updateOffersTheNewerVersionAndDownloadsIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Driver d = Driver.launch().waitIdle();
        String s = d.screen();
        // The installed version is not set here, so launch offers 新版本1.2.
        assertTrue(s, s.contains("更新提示：") && s.contains("新版本1.2"));
        d.click("确认更新").waitIdle();
        // the update service downloads the release and hands it to the installer
        s = d.screen();
        // The download ends with a VIEW intent that leaves the app. It carries a file-provider
        // content URI and the APK MIME type.
        assertTrue(s, s.contains("outside the app: Intent { act=android.intent.action.VIEW dat=content://com.example.fileprovider/")
                && s.contains("typ=application/vnd.android.package-archive"));
        File apk = new File(Environment.getExternalStorageDirectory(), "qingdaojiaotong/apks/qingdaojiaotong-1.2.apk");
        // The saved file has to hold all 4096 bytes, so a partial download fails here.
        assertEquals(4096, apk.length());
    }

    @Test
    public void pushNameOpensHighwayOrLine() throws Exception {
        // A "name" extra on the home activity redirects it: a highway name opens
        // GaosuliebiaoTwoActivity, and a line name opens RealTimeBusActivity.
        Driver d = Driver.open(MainHomeActivity.class, "name=沈海高速").waitIdle();
        assertEquals("GaosuliebiaoTwoActivity", d.current().getClass().getSimpleName());
        d = Driver.open(MainHomeActivity.class, "name=26路").waitIdle();
        assertEquals("RealTimeBusActivity", d.current().getClass().getSimpleName());
        assertTrue(d.screen().contains("26路"));
    }
}
