/*
 * Checks the taxi, gas-station, parking and toilet screens, which draw markers on the map found
 * through MapStandIn.last(). Before each test the backend is started and phone-state and call
 * permissions are granted, so dialling produces a CALL intent. taxis() counts only taxi markers,
 * so the marker counts can be compared with the counts the screen prints.
 */
package com.cyvonia.app.qingdaopublicouting.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import amap.MapStandIn;
import backend.Backend;
import android.view.View;
import android.view.ViewGroup;
import com.amap.api.maps.model.Marker;
import com.cyvonia.app.qingdaopublicouting.ui.GonggaoInfoActivity;
import com.cyvonia.app.qingdaopublicouting.ui.PSTaxiListActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import start.Driver;

/** Nearby taxis on the AMap stand-in, taxi fares and companies, gas stations, parking and toilets around the fix. */
@RunWith(RobolectricTestRunner.class)
public class TaxiTest {

    @Before
    public void backend() {
        Backend.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.CALL_PHONE");
    }

    /**
     * Counts only markers whose title starts with "鲁B". Markers with a null or other title are
     * skipped.
     */
    private static int taxis(MapStandIn map) {
        int n = 0;
        for (Marker m : map.markers) if (m.getTitle() != null && m.getTitle().startsWith("鲁B")) n++;
        return n;
    }

    @Test
    public void nearbyTaxisByRangeAndLoad() throws Exception {
        Driver d = Driver.open(PSTaxiListActivity.class).waitIdle();
        MapStandIn map = MapStandIn.last();
        assertTrue(d.screen(), d.screen().contains("附近200米共有出租车5辆,空车2辆") && d.screen().contains("出租车夜间运价调整"));
        // The default range is 200 m with empty taxis only, so 2 markers match 空车2辆.
        assertEquals(2, taxis(map));
        d.click("xuanze_button").click("500m").waitIdle();
        assertTrue(d.screen(), d.screen().contains("附近500米共有出租车7辆,空车3辆"));
        d.click("state_button").click("重载").waitIdle();
        // Switching to 重载 keeps the 500 m range. The map then holds the 4 loaded taxis.
        assertTrue(d.screen(), d.screen().contains("附近500米共有出租车7辆,重载4辆"));
        assertEquals(4, taxis(map));
        d.click("state_button").click("全部").waitIdle();
        assertTrue(d.screen(), d.screen().contains("附近500米:空车3辆,重载4辆"));
        // 全部 shows every taxi: 3 empty plus 4 loaded gives 7 markers.
        assertEquals(7, taxis(map));
        d.click("taxi_gonggao_linear").waitIdle();
        assertTrue(d.current() instanceof GonggaoInfoActivity);
    }

    @Test
    public void faresAndCompanies() throws Exception {
        Driver d = Driver.open(PSTaxiListActivity.class).waitIdle();
        String fares = d.click("tv_tab3_middle2").waitIdle().screen();
        assertTrue(fares, fares.contains("起步价9元") && fares.contains("起步公里数3公里") && fares.contains("单价2元/公里")
                && fares.contains("其他费用夜间(22:00-5:00)加收20%") && fares.contains("投诉电话：12328"));
        // Picking a company and confirming sends a CALL intent with that company's number.
        String dialled = d.click("tv_tab3_right2").waitIdle().click("青岛城运出租汽车有限公司").click("确定").screen();
        assertTrue(dialled, dialled.contains("act=android.intent.action.CALL dat=tel:xxxxx }"));
        // a company without a phone shows 无 and a tap dials nothing
        d.click("青岛海港出租汽车有限公司");
        String s = d.screen();
        assertTrue(s, s.contains("市北区港青路5号 | 无"));
        assertFalse(s, s.contains("dialog:") || s.contains("outside the app"));
    }

    @Test
    public void gasParkingAndToiletsAroundTheFix() throws Exception {
        // Gas stations and parking count everything within 3000 m of the fix.
        Driver d = Driver.open(PSGasStationActivity.class).waitIdle();
        assertTrue(d.screen(), d.screen().contains("周边3000米内共有加油站2个") && d.screen().contains("中石化香港中路加油站 香港中路52号"));
        d = Driver.open(PSParkActivity.class).waitIdle();
        assertTrue(d.screen(), d.screen().contains("周边3000米内共有停车场2个"));
        d = Driver.open(WcActivity.class).waitIdle().click("音乐广场公共厕所");
        MapStandIn map = MapStandIn.last();
        // The toilet screen's map holds 3 markers and is centred on the toilet that was tapped.
        assertEquals(3, map.markers.size());
        assertEquals(36.0608, map.target.latitude, 1e-6);
        assertTrue(d.screen(), d.screen().contains("  音乐广场公共厕所 澳门路\n"));
    }
}
