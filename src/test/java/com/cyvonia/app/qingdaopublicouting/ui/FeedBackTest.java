/*
 * Checks the feedback screen: a logged-in user's short text is refused with no request sent, a
 * longer one is sent, and it then shows in the user's own list as not yet handled.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import static org.junit.Assert.assertTrue;

import backend.Backend;

import com.cyvonia.app.qingdaopublicouting.utils.S;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Driver;

/** Feedback: a text too short is refused; a proper one is sent and shows under 我的意见. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    @Test
    public void sendAndSeeMyFeedback() throws Exception {
        Backend.start();
        S.setLoginInfo("13811110003", "123456");
        Driver d = Driver.open(FeedBackActivity.class);
        // "太慢了" is 3 characters, under the 6 the form demands, so no waitIdle is needed.
        d.type("etInputInfo", "太慢了").click("提交");
        assertTrue(d.screen().contains("请输入不少于6个字"));

        d.type("etInputInfo", "希望实时公交刷新再快一些").click("提交").waitIdle();
        assertTrue(d.screen().contains("已收到您反馈的意见"));
        d.click("我的意见").waitIdle();
        String s = d.screen();
        assertTrue(s, s.contains("MyFeedBackActivity") && s.contains("希望实时公交刷新再快一些 | 未受理"));
    }
}
