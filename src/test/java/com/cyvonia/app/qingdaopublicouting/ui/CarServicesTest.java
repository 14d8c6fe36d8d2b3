/*
 * Covers the car-related search screens: repair shops, rental, driving schools, 琴岛通 card outlets
 * and the NFC balance page. Each test runs them through a Driver against the Backend. A district
 * or name search leads to a list, a row leads to a details page, and an address on that page leads
 * to PoiSearchActivity. The placeOnTheMap helper returns the title of the first marker on the last
 * map shown. Phone permissions are granted before each test, so the call and card flows run
 * without a prompt.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import amap.MapStandIn;
import backend.Backend;
import android.webkit.WebView;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.map.PoiSearchActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import start.Driver;
import android.content.Context;
import android.net.ConnectivityManager;

/** Car repair shops, car rental, driving schools and the 琴岛通 card outlets. */
@RunWith(RobolectricTestRunner.class)
public class CarServicesTest {

    @Before
    public void backend() {
        Backend.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.CALL_PHONE");
    }

    /** The place a details page opens on the map. */
    private static String placeOnTheMap(Driver d, String address) throws Exception {
        // The tap must open PoiSearchActivity. The first marker of the last map is then read, so a
        // map with no marker would throw.
        d.click(address).waitIdle();
        assertTrue(d.current() instanceof PoiSearchActivity);
        return MapStandIn.last().markers.get(0).getTitle();
    }

    @Test
    public void repairShopsByDistrictFilteredWithPageSummaryAndPlace() throws Exception {
        Driver d = Driver.open(CarReapirsSearchActivity.class, "flag=area").waitIdle();
        // The page summary notice must be shown while the district page loads.
        assertTrue(d.screen(), d.screen().contains("汽修企业星级评定结果公示"));
        d.click("市南区").waitIdle();
        String list = d.screen();
        // Choosing 市南区 lists its shops and must leave out the 台东 ones.
        assertTrue(list, list.contains("青岛顺通汽车维修有限公司") && list.contains("青岛安达汽车服务中心") && !list.contains("台东"));
        d.type("et_search_service", "延安").click("青岛安达汽车服务中心").waitIdle();
        String page = d.screen();
        // The details must show the shop's repair class, with 暂无 where it has no legal-person
        // phone.
        assertTrue(page, page.contains("二类维修：小型车维护") && page.contains("tv_farendianhua: 暂无"));
        d.click("linear_qiyejianjie");
        WebView summary = (WebView) d.current().findViewById(R.id.gonggao_info_webview);
        // The company summary opens a WebView on the shop's own page, R002.
        assertEquals("http://service.example:9800/repair/R002.html", Shadows.shadowOf(summary).getLastLoadedUrl());
        d.back();
        assertEquals("青岛安达汽车服务中心", placeOnTheMap(d, "延安三路21号"));
    }

    @Test
    public void repairShopsByNameNotWithAnEmptySearch() throws Exception {
        // Searching with an empty name field must only toast and stay on the search page.
        Driver d = Driver.open(CarReapirsSearchActivity.class, "flag=area").waitIdle().click("搜索");
        String s = d.screen();
        assertTrue(s, s.contains("toast: 不能为空") && d.current() instanceof CarReapirsSearchActivity);
        d.type("et_car_repairs", "台东").click("搜索").waitIdle();
        // A name search opens the list page with the matching shop's address.
        assertTrue(d.screen(), d.current() instanceof CarRepairsListActivity && d.screen().contains("辽宁路160号"));
    }

    @Test
    public void carRentalDialsTheCompany() throws Exception {
        String s = Driver.open(CarRentalActivity.class).click("昌硕汽车租赁").click("确定").screen();
        // Confirming the dialog starts a CALL intent to the company's number, which the screen
        // text reports as its last intent.
        assertTrue(s, s.contains("act=android.intent.action.CALL dat=tel:xxxxxxxx }"));
    }

    @Test
    public void drivingSchoolsByDistrictAndName() throws Exception {
        Driver d = Driver.open(DriverSchoolSearchActivity.class, "flag=area").waitIdle().click("李沧区").waitIdle();
        d.click("青岛海正驾校").waitIdle();
        // The school opened from the 李沧区 list must show that district.
        assertTrue(d.screen(), d.screen().contains("driving_school_area_where: 李沧区"));
        assertEquals("青岛海正驾校", placeOnTheMap(d, "九水东路200号"));
        d = Driver.open(DriverSchoolSearchActivity.class, "flag=area").type("et_driving_school", "驾校").click("搜索").waitIdle();
        // the list's own filter: the tapped school opens, not the one at its place in the whole list
        d.type("et_search_service", "城阳").click("城阳通达驾校").waitIdle();
        assertTrue(d.screen(), d.screen().contains("driving_school_title: 城阳通达驾校"));
    }

    @Test
    public void drivingSchoolFilterSendsTheDistrict() throws Exception {
        // The district typed into the filter must be sent, so only schools of 黄岛区 come back.
        Driver d = Driver.open(DriverSchoolFilterActivity.class).type("et_area_where_driving_school", "黄岛区")
                .click("btn_search_driving_school").waitIdle();
        String s = d.screen();
        assertTrue(s, s.contains("黄岛顺安驾校") && !s.contains("青岛交运驾校"));
    }

    @Test
    public void cardOutletsByDistrictAndAddress() throws Exception {
        Driver d = Driver.open(QingCardSearchActivity.class, "flag=area_where").waitIdle().click("市北区").waitIdle();
        d.click("琴岛通台东服务网点").waitIdle();
        // Details of the 市北区 outlet show its opening hours before the address opens the map.
        assertTrue(d.screen(), d.screen().contains("qingdao_card_open_time: 周一至周五 9:00-17:00 周六周日 9:00-12:00"));
        assertEquals("琴岛通台东服务网点", placeOnTheMap(d, "威海路218号"));
        d = Driver.open(QingCardSearchActivity.class, "flag=area_where").type("et_qing_card_search", "路").click("搜索").waitIdle();
        // The search for "路" matches four outlets.
        assertTrue(d.screen(), d.screen().contains("lv_qingdao_card: 4 rows"));
        // the list's own filter: the tapped outlet opens, not the one at its place in the whole list
        d.type("et_search_service", "京口").click("琴岛通李村自助设备").waitIdle();
        assertTrue(d.screen(), d.screen().contains("qingdao_card_open_time: 平日：6:00-22:00 节假日：6:00-22:00"));
    }

    /** The NFC balance page waits for a card; a card that is no 琴岛通 card (no transit wallet) is read as none; a 琴岛通 card's number and balance show. */
    @Test
    public void nfcBalancePageReadsTheCardPutOnThePhone() throws Exception {
        // NFC is switched on first so that the page can wait for a card.
        devices.Nfc.setEnabled(true);
        Driver d = Driver.open(OneCardActivity.class).waitIdle();
        assertTrue(d.screen(), d.screen().contains("board: 请将卡片贴近手机背面"));
        // present accepts the card, but this card has no transit wallet.
        assertTrue(devices.Nfc.present(new devices.EtcCard("37010000000000000009", "鲁B00009", 100)));
        d.waitIdle();
        // After the card that has no transit wallet, the page must remain the waiting prompt.
        assertTrue(d.screen(), d.current() instanceof OneCardActivity && d.screen().contains("board: 请将卡片贴近手机背面"));
        String s = d.run("tap 4321").waitIdle().screen();
        // The 4321 given to the tap command shows as 43.21 元, next to the card number.
        assertTrue(s, s.contains("卡号：2660010012345678") && s.contains("余额：43.21 元"));
    }

    /** Searching repair shops before the list has come (offline), then clearing the search, keeps the screen up. */
    @Test
    public void repairSearchBeforeListArrives() throws Exception {
        // Clearing the active network keeps the list from loading.
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Typing and then clearing a filter on the empty list must not close or crash the screen.
        Driver d = Driver.open(CarRepairsListActivity.class).type("et_search_service", "市北")
                .type("et_search_service", "");
        assertEquals(CarRepairsListActivity.class, d.current().getClass());
    }
}
