package com.cyvonia.app.qingdaopublicouting.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import backend.Backend;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.fragment.LunBoTuDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Driver;

/** News and information: notices, news centre, carousel detail, weather, tourism, video snapshots. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    /** A carousel caption opens the page of the home story with that title. */
    @Test
    public void carouselDetailShowsStoryOfItsCaption() throws Exception {
        Driver d = Driver.open(LunBoTuDetailsActivity.class, "position=胶州湾隧道夜间维护公告").waitIdle();
        WebView web = (WebView) d.current().findViewById(R.id.web_view);
        assertEquals("http://app.transit.example:9800/news/t2.html", shadowOf(web).getLastLoadedUrl());
    }
}
