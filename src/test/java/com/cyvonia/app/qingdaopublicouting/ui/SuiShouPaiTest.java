/*
 * Drives the 随手拍 screen end to end against the local backend. It starts from an empty list, builds
 * a post from a gallery photo, a searched place and a text, then comments on that post and deletes
 * it. Each step reads the rendered screen text, so the later asserts depend on the earlier steps
 * having left exactly one post.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import backend.Backend;

import com.cyvonia.app.qingdaopublicouting.utils.S;

import devices.gallery.Gallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Driver;

/** 随手拍: publish a report with a photo from the gallery, a text and a place, comment on it, delete it. */
@RunWith(RobolectricTestRunner.class)
public class SuiShouPaiTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Permission and gallery content are set up before the activity opens, because the photo
        // step picks its photo from the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Gallery.add(2);
    }

    @Test
    public void publishCommentDelete() throws Exception {
        S.setLoginInfo("13811110001", "123456");
        Driver d = Driver.open(SuiShouPaiActivity.class).waitIdle();
        assertTrue(d.screen(), d.screen().contains("暂无随手拍信息"));

        d.click("btn_actionbar_right").click("从相册选择").click("iv_select_photo").click("btn_actionbar_right").waitIdle();
        // The address tapped next must be one of the results for the searched square, so waitIdle
        // follows the search before that click.
        d.click("所在位置").waitIdle().type("dingwei_search", "五四广场").click("搜索").waitIdle();
        d.click("山东省青岛市市南区东海西路");
        d.type("suishoupai_edit", "东海西路路灯不亮").click("btn_actionbar_right").waitIdle();
        String s = d.screen();
        assertTrue(s, s.contains("SuiShouPaiActivity") && s.contains("东海西路路灯不亮 | 山东省青岛市市南区东海西路") && s.contains("发布成功"));

        d.click("评论").type("bottom_edit", "请尽快修理").click("发送").waitIdle();
        s = d.screen();
        assertTrue(s, s.contains("我：请尽快修理"));

        // Deleting the only post brings the empty-list text back, and the post's text must no
        // longer appear anywhere on the screen.
        d.click("删除").waitIdle();
        s = d.screen();
        assertTrue(s, s.contains("已删除") && s.contains("暂无随手拍信息"));
        assertFalse(s, s.contains("东海西路路灯不亮"));
    }
}
