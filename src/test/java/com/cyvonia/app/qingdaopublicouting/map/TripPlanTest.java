/*
 * Drives the trip-planning screens end to end under Robolectric. Each test opens a screen through
 * Driver, clicks and types by view id or visible text, and waits for idle so the backend's replies
 * land. It then checks the rendered screen text, the current activity or the MapStandIn map.
 * Backend.start() runs before every test, and the notice tests read the backend's pubmsg_read
 * table afterwards to see what the app recorded. The same start and end give 13.7公里 in several
 * tests, so a changed start or via point shows up as a different distance.
 */
package com.cyvonia.app.qingdaopublicouting.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import amap.MapStandIn;
import backend.Backend;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.ui.EmulatorActivity;
import com.cyvonia.app.qingdaopublicouting.ui.GonggaoInfoActivity;
import com.cyvonia.app.qingdaopublicouting.ui.LocationMapActivity;
import com.cyvonia.app.qingdaopublicouting.ui.RouteBulletinActivity;
import com.cyvonia.app.qingdaopublicouting.ui.VideoSnapshotActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import start.Driver;
import org.robolectric.shadows.ShadowBitmapFactory;

/** Trip planning on the AMap stand-in: the trip form, route results and details, navigation, road notices, the maps. */
@RunWith(RobolectricTestRunner.class)
public class TripPlanTest {
    /**
     * Compared by full class name because this package has its own RoutePlanActivity, and the
     * unqualified name in the instanceof checks resolves to that class rather than to this ui trip
     * form.
     */
    private static final String TRIP_FORM = "com.cyvonia.app.qingdaopublicouting.ui.RoutePlanActivity";

    @Before
    public void backend() {
        // Runs before each test; the tests later call Backend.start() again to read the tables
        // that the app wrote into.
        Backend.start();
    }

    @Test
    public void planATripWithResultsAndDetails() throws Exception {
        // The trip form opens with the location fix as its start, and the next line checks that
        // address. d.screen() is passed as the failure message throughout, so a failed check
        // prints the whole screen.
        Driver d = Driver.open(com.cyvonia.app.qingdaopublicouting.ui.RoutePlanActivity.class).waitIdle();
        assertTrue(d.screen(), d.screen().contains("香港中路11号"));
        d.click("btn_route_search");
        // Searching with no end chosen only asks for one.
        assertTrue(d.screen().contains("请选择终点"));

        // Each call in the chain returns the driver. The end field opens the search, the typed
        // text is searched, and each waitIdle lets the results and then the route arrive before
        // the next click.
        d.click("et_search_end").type("et_route_search", "李村").waitIdle().click("李村公园").waitIdle();
        // Unqualified, this is the map package's RoutePlanActivity, the results screen that is on
        // top once an end is chosen.
        assertTrue(d.current() instanceof RoutePlanActivity);
        assertTrue(d.screen(), d.screen().contains("距离   13.7公里") && d.screen().contains("打车约30元"));
        d.click("详情");
        assertTrue(d.current() instanceof DriveRouteDetailActivity);
        assertTrue(d.screen(), d.screen().contains("到达目的地"));

        // Back returns from the drive detail to the results, whose bus tab lists the transit
        // plans.
        d.back().click("route_bus").waitIdle();
        String list = d.screen();
        assertTrue(list, list.contains("地铁3号线") && list.contains("26路 > 301路"));
        d.click("26路 > 301路");
        assertTrue(d.screen(), d.screen().contains("在青岛站下车") && d.screen().contains("乘坐301路"));
        d.click("地图");
        assertTrue(d.current() instanceof BusLineAddmapActivity);
        // The map from MapStandIn.last() must hold at least one polyline, which means the bus plan
        // was drawn.
        assertFalse(MapStandIn.last().polylines.isEmpty());

        // Two backs leave the map and then the plan detail, landing on the results again for the
        // walk and ride tabs.
        d.back().back().click("route_walk").waitIdle().click("详情");
        assertTrue(d.current() instanceof WalkRouteDetailActivity);
        d.back().click("route_ride").waitIdle().click("详情");
        assertTrue(d.screen(), d.current() instanceof RideRouteDetailActivity && d.screen().contains("骑行"));
    }

    @Test
    public void viaPointIsDrivenThrough() throws Exception {
        Driver d = Driver.open(com.cyvonia.app.qingdaopublicouting.ui.RoutePlanActivity.class).waitIdle();
        d.click("image_end_station_tujing").click("et_search_tujing").type("et_route_search", "奥帆").waitIdle().click("奥帆中心");
        d.click("et_search_end").type("et_route_search", "李村").waitIdle().click("李村公园").waitIdle();
        // The via point lengthens the same drive from the default start to 李村公园 from 13.7公里 to
        // 16.6公里, which shows that the via point is driven through.
        assertTrue(d.screen(), d.screen().contains("距离   16.6公里"));
    }

    @Test
    public void drivePreferenceChangesTheRouteAndItsDetail() throws Exception {
        // Opens the results screen directly, with start and end coordinates given as name=value
        // extras, so the search is skipped.
        Driver d = Driver.open(RoutePlanActivity.class, "startWd=36.067082", "startJd=120.38264",
                "endWd=36.1540", "endJd=120.4280", "tujingWd=").waitIdle();
        d.click("route_plan_right_select").click("routeplan_buzougaosu").waitIdle();
        // Picking the preference from the right-hand menu relabels the plan, while the drive stays
        // 13.7公里 and 30分钟.
        assertTrue(d.screen(), d.screen().contains("费用最低") && d.screen().contains("13.7公里  30分钟"));
        d.click("详情");
        assertTrue(d.screen(), d.screen().contains("沿香港中路向东行驶4.1公里"));
    }

    @Test
    public void navigationShowsTheChosenDrive() throws Exception {
        Driver d = Driver.open(RoutePlanActivity.class, "startWd=36.067082", "startJd=120.38264",
                "endWd=36.1697", "endJd=120.3746", "tujingWd=").waitIdle();
        // Navigation starts on the drive currently chosen, here 12.1公里 to this end, and 下一步 moves
        // to its next instruction.
        d.click("导航").waitIdle();
        assertTrue(d.current() instanceof EmulatorActivity);
        assertTrue(d.screen(), d.screen().contains("全程12.1公里"));
        d.click("下一步");
        assertTrue(d.screen(), d.screen().contains("沿香港中路向北行驶"));
    }

    @Test
    public void roadNoticesAreListedAndReadBack() throws Exception {
        // Granted on the application before any screen opens, so the notice flow runs with the
        // permission already held.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        Driver d = Driver.open(com.cyvonia.app.qingdaopublicouting.ui.RoutePlanActivity.class).waitIdle();
        d.click("公告").waitIdle();
        assertTrue(d.current() instanceof RouteBulletinActivity);
        assertTrue(d.screen(), d.screen().contains("香港中路部分路段交通管制"));
        d.click("交通事故").waitIdle().click("杭鞍高架路追尾事故").waitIdle();
        assertTrue(d.current() instanceof GonggaoInfoActivity);
        boolean read = false;
        // OR-ing over every row passes if any row has RECID N3001, whatever the order of the
        // table.
        for (JSONObject r : Backend.start().table("pubmsg_read")) read |= r.getString("RECID").equals("N3001");
        assertTrue(read);
        // A notice that has already been read must still open its page when it is opened again.
        d.back().waitIdle().click("杭鞍高架路追尾事故").waitIdle();
        assertTrue(d.current() instanceof GonggaoInfoActivity);
    }

    @Test
    public void tripFormNoticeShowsUntilRead() throws Exception {
        Driver d = Driver.open(com.cyvonia.app.qingdaopublicouting.ui.RoutePlanActivity.class).waitIdle();
        assertTrue(d.screen(), d.screen().contains("出行规划新增骑行方案"));
        d.click("route_gonggao_linear").waitIdle();
        assertTrue(d.current() instanceof GonggaoInfoActivity);
        // A fresh trip form no longer shows the notice, because opening it above was recorded as a
        // read.
        d = Driver.open(com.cyvonia.app.qingdaopublicouting.ui.RoutePlanActivity.class).waitIdle();
        assertFalse(d.screen(), d.screen().contains("出行规划新增骑行方案"));
    }

    @Test
    public void cityTrafficMap() throws Exception {
        Driver d = Driver.open(LocationMapActivity.class).waitIdle();
        // The map is captured once, and the later clicks act on this same object, so its traffic
        // and type are read from it after each click.
        MapStandIn map = MapStandIn.last();
        assertTrue(map.trafficEnabled());
        assertEquals(1, map.markers.size());
        d.click("关闭实时路况");
        assertFalse(map.trafficEnabled());
        d.click("gps_follow_button");
        assertEquals(2, map.mapType());
        d.click("出行规划");
        assertEquals(TRIP_FORM, d.current().getClass().getName());
    }

    @Test
    public void videoSnapshotPointShows() throws Exception {
        Driver d = Driver.open(VideoSnapshotActivity.class, "gsmc=青银高速").waitIdle().click("青岛东收费站").waitIdle();
        assertTrue(d.screen(), d.current() instanceof VideoSnapshotMapActivity
                && d.screen().contains("video_snap_title: 青岛东收费站") && d.screen().contains("K0+600 青岛方向"));
        // The first marker sits at the latitude of the clicked point, checked to within 1e-9.
        assertEquals(36.1405, MapStandIn.last().markers.get(0).getPosition().latitude, 1e-9);
    }

    /** A camera point without a picture (no image, as on a phone) still opens its map. */
    @Test
    public void videoSnapshotPointWithoutPictureOpens() throws Exception {
        // With invalid image data disallowed, Robolectric's BitmapFactory returns null for bytes
        // that are not a decodable image, as a device does, so the point has to open with no
        // bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Driver d = Driver.open(VideoSnapshotActivity.class, "gsmc=青银高速").waitIdle().click("即墨收费站").waitIdle();
        assertTrue(d.screen(), d.current() instanceof VideoSnapshotMapActivity);
    }

    /** Tapping the location line puts the fix back as the start: the route starts there, not at the start picked before. */
    @Test
    public void locationLineResetsTheStartPoint() throws Exception {
        Driver d = Driver.open(com.cyvonia.app.qingdaopublicouting.ui.RoutePlanActivity.class).waitIdle();
        d.click("et_search_start").type("et_route_search", "火车站").waitIdle().click("青岛火车站").waitIdle();
        // tv_location undoes the station picked as the start. The drive then measures 13.7公里, the
        // same as from the default start rather than from the station.
        d.click("tv_location");
        d.click("et_search_end").type("et_route_search", "李村").waitIdle().click("李村公园").waitIdle();
        assertTrue(d.current() instanceof RoutePlanActivity);
        assertTrue(d.screen(), d.screen().contains("距离   13.7公里"));
    }
}
