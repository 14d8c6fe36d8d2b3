package com.cyvonia.app.qingdaopublicouting.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import backend.Backend;

import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntityData;
import com.android.volley.VolleyError;
import com.cyvonia.app.qingdaopublicouting.fragment.HotFragment;
import com.cyvonia.app.qingdaopublicouting.fragment.InformationFragment;
import com.cyvonia.app.qingdaopublicouting.fragment.LunBoTuDetailsActivity;
import com.cyvonia.app.qingdaopublicouting.ui.GonggaoActivity;
import com.cyvonia.app.qingdaopublicouting.ui.MajorDisasterActivity;
import com.cyvonia.app.qingdaopublicouting.ui.NewsCenterActivity;
import com.cyvonia.app.qingdaopublicouting.ui.TouristActivity;
import com.cyvonia.app.qingdaopublicouting.ui.TouristMoreActivity;
import com.cyvonia.app.qingdaopublicouting.ui.VideoSnapshotActivity;
import com.cyvonia.app.qingdaopublicouting.ui.WeatherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import start.Driver;
import com.alibaba.fastjson.JSONArray;

/** News and information: notices, news centre, carousel detail, weather, tourism, video snapshots, disaster warnings. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    private static String url(Driver d, int webView) {
        return shadowOf((WebView) d.current().findViewById(webView)).getLastLoadedUrl();
    }

    /** Notices: internal ones hidden; one opens its page and is read back; the two survey titles open their screens. */
    @Test
    public void noticesOpenReadBackAndSurveys() throws Exception {
        Driver d = Driver.open(GonggaoActivity.class, "flag=").waitIdle();
        ListView list = (ListView) d.current().findViewById(R.id.gonggao_listview);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(((GonggaoEntityData) list.getItemAtPosition(i)).TITLE);
        }
        assertTrue(titles.contains("寒潮降温出行提示"));
        assertFalse(titles.contains("系统维护内部通知"));

        d.click("元旦假期出行提示").waitIdle();
        assertEquals("http://app.transit.example:9800/notice/N7006.html", url(d, R.id.gonggao_info_webview));
        boolean read = false;
        for (JSONObject r : Backend.start().table("pubmsg_read")) {
            read |= "N7006".equals(r.getString("RECID"));
        }
        assertTrue(read);

        d.back();
        list.setSelection(titles.indexOf("胶州湾大桥李村河互通立交A、B、F匝道建设工程收费方案市民意见调查"));
        d.waitIdle();
        d.click("胶州湾大桥李村河互通立交A、B、F匝道建设工程收费方案市民意见调查");
        assertEquals("TestActivity", d.current().getClass().getSimpleName());
        d.back();
        list.setSelection(titles.indexOf("青岛市公交线路优化调整意见征集"));
        d.waitIdle();
        d.click("青岛市公交线路优化调整意见征集");
        assertEquals("LoginActivity", d.current().getClass().getSimpleName());
    }

    /** News centre: each of the five kinds lists its stories; a story opens its page. */
    @Test
    public void newsCentreKindsAndStoryPage() throws Exception {
        Driver d = Driver.open(NewsCenterActivity.class).waitIdle();
        String[][] kinds = {{"热点", "青岛新机场建设进展顺利"}, {"财经", "港口吞吐量同比增长"}, {"娱乐", "电影节在青岛开幕"},
                {"体育", "青岛队主场取胜"}, {"科技", "智能公交站牌上线"}};
        for (String[] k : kinds) {
            assertTrue(k[0], d.click(k[0]).waitIdle().screen().contains(k[1]));
        }
        d.click("智能公交站牌上线");
        assertEquals("http://news.example:9800/news/kj1.html", url(d, R.id.web_information));
        // A request that fails after its page has left the screen is dropped.
        new HotFragment().errorListener(false, true, "热点").onErrorResponse(new VolleyError());
    }

    /** A host for the traffic-news page, which the program builds only in its unused tab adapter. */
    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout f = new FrameLayout(this);
            f.setId(R.id.viewpager);
            setContentView(f);
            getSupportFragmentManager().beginTransaction().add(R.id.viewpager, new InformationFragment()).commitNow();
        }
    }

    /** Traffic news, then road info picked in the search; a row opens its page. */
    @Test
    public void trafficNewsAndRoadInfo() throws Exception {
        Driver d = Driver.open(Host.class).waitIdle();
        assertTrue(d.screen().contains("地铁3号线开通运营"));
        d.click("et_search_service_info").click("路况信息").waitIdle();
        String s = d.screen();
        assertTrue(s, s.contains("香港中路东向西车多缓行"));
        assertFalse(s.contains("地铁3号线开通运营"));
        d.click("香港中路东向西车多缓行");
        assertEquals("http://app.transit.example:9800/news/r1.html", url(d, R.id.web_information));
    }

    /** The carousel caption opens the page of the home story with that title. */
    @Test
    public void carouselDetailShowsStoryOfItsCaption() throws Exception {
        Driver d = Driver.open(LunBoTuDetailsActivity.class, "position=胶州湾隧道夜间维护公告").waitIdle();
        assertEquals("http://app.transit.example:9800/news/t2.html", url(d, R.id.web_view));
    }

    /** Weather: now, seven days, indices, PM2.5 and the weather notice; a district relabels it and lowers the temperature. */
    @Test
    public void weatherAndDistrict() throws Exception {
        Driver d = Driver.open(WeatherActivity.class).waitIdle();
        String s = d.screen();
        for (String shown : new String[] {"weather_info_location: 青岛", "weather_info_temperature: 5℃", "weather_info: 晴",
                "weather_desc_03: 小雨", "weather_max_temp_07: 8℃", "tv_contaminated_index: 良", "tv_car_wash_index: 较适宜",
                "tv_dressing_index: 冷", "weather_gonggao_text: 寒潮降温出行提示", "lv_weather: 7 rows"}) {
            assertTrue(shown, s.contains(shown));
        }
        s = d.click("市区选择").click("市南区").screen();
        assertTrue(s.contains("weather_info_location: 青岛市南区"));
        assertTrue(s.contains("weather_info_temperature: 4℃"));
    }

    /** Tourism: main spots with the tour notice; more spots filtered by name; a spot's route shows it on the map. */
    @Test
    public void touristSpotsAndRoute() throws Exception {
        Driver d = Driver.open(TouristActivity.class).waitIdle();
        String s = d.screen();
        assertTrue(s.contains("栈桥") && s.contains("崂山风景区") && !s.contains("八大关"));
        assertTrue(s.contains("tourist_gonggao_text: 崂山风景区冬季开放时间调整"));
        s = d.click("更多").waitIdle().type("et_search_service", "崂山").screen();
        assertTrue(s.contains("1 rows"));
        s = d.click("崂山风景区").click("route_plan").waitIdle().screen();
        assertTrue(s, s.contains("map.PoiSearchActivity") && s.contains("poi_name: 崂山风景区"));
    }

    /** A spot with no phone: calling it says there is none. */
    @Test
    public void spotWithoutPhone() throws Exception {
        Driver d = Driver.open(TouristMoreActivity.class).waitIdle();
        d.type("et_search_service", "八大关").click("山海关路").click("call_phone");
        assertTrue(d.screen().contains("toast: 暂无景区电话"));
    }

    /** Video snapshots of a highway: its points with their pictures; one opens its map. */
    @Test
    public void videoSnapshotsOfHighway() throws Exception {
        Driver d = Driver.open(VideoSnapshotActivity.class, "gsmc=青银高速").waitIdle();
        String s = d.screen();
        assertTrue(s.contains("流亭立交") && s.contains("即墨收费站") && !s.contains("红岛互通"));
        ListView list = (ListView) d.current().findViewById(R.id.lv_tourist_information);
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.adapter_video_image)).getDrawable());
        d.click("流亭立交");
        assertEquals("流亭立交", d.current().getIntent().getStringExtra("spdmc"));
        assertEquals("VideoSnapshotMapActivity", d.current().getClass().getSimpleName());
    }

    /** Disaster warnings: the list, and a warning's page. */
    @Test
    public void disasterWarnings() throws Exception {
        Driver d = Driver.open(MajorDisasterActivity.class).waitIdle();
        d.click("海上大雾黄色预警");
        assertEquals("http://app.transit-portal.example:9800/news/d2.html", url(d, R.id.web_news_center));
    }

    /** Three home stories: the carousel detail still opens the page of its caption. */
    @Test
    public void carouselDetailWithThreeHomeStories() throws Exception {
        Backend b = Backend.start();
        final JSONArray three = new JSONArray();
        for (String[] s : new String[][] {{"地铁3号线开通运营", "t1"}, {"胶州湾隧道夜间维护公告", "t2"}, {"公交线路优化调整意见征集", "t3"}}) {
            JSONObject r = new JSONObject();
            r.put("TITLE", s[0]);
            r.put("DETAILURL", "http://app.transit.example:9800/news/" + s[1] + ".html");
            r.put("TITLEIMGURL", "http://app.transit.example:9800/img/" + s[1] + ".png");
            three.add(r);
        }
        b.type("PUBMSG_TRAFFICNOTICE", (p, req) -> Backend.reply("1", "成功", three));
        try {
            Driver d = Driver.open(LunBoTuDetailsActivity.class, "position=公交线路优化调整意见征集").waitIdle();
            assertEquals("http://app.transit.example:9800/news/t3.html", url(d, R.id.web_view));
        } finally {
            new backend.ops.NewsOps().register(b);
        }
    }
}
