/*
 * Drives the 12328 mailbox screens under Robolectric against a started Backend. Letters are
 * written, listed with their reply state, opened, edited and deleted, and each step is checked in
 * the screen text. Setup grants the camera permission and calls Gallery.add(1) so the album picker
 * has an item to choose. Writing needs a user signed in through S; without one the list shows a
 * login prompt, which the second test clears by registering.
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

/** 12328 mailbox: write a letter with a photo, see it listed, open one with its reply, edit and save, delete. */
@RunWith(RobolectricTestRunner.class)
public class MailboxTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Granted before any screen opens, so the picture step runs with the permission already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Gallery.add(1);
    }

    @Test
    public void writeOpenEditDelete() throws Exception {
        S.setLoginInfo("13800000000", "123456");
        Driver d = Driver.open(MailboxListActivity.class).waitIdle();
        d.click("上报").type("lxr_name", "李女士").click("nv").type("lxr_phone", "13912345678")
                .type("sq_title", "台东站台太窄").type("sq_info", "候车人多时很拥挤");
        // Opens the picture menu, chooses the album, selects the picture and confirms with the
        // action bar's right button, after which image_one shows on the form.
        d.click("添加图片").click("从相册选择").click("iv_select_photo").click("btn_actionbar_right");
        assertTrue(d.screen(), d.screen().contains("image_one"));
        d.click("提交").waitIdle();
        String s = d.screen();
        // The list shows the new letter as 未回复 beside a letter the backend already holds as 已回复.
        assertTrue(s, s.contains("提交成功") && s.contains("台东站台太窄 | 未回复") && s.contains("建议增开夜班公交 | 已回复"));

        d.click("建议增开夜班公交").waitIdle();
        s = d.screen();
        assertTrue(s, s.contains("回复信息：您的建议已收到") && s.contains("回复单位：青岛市交通运输局"));
        d.back().click("台东站台太窄").waitIdle();
        s = d.screen();
        assertTrue(s, s.contains("回复信息：未回复") && s.contains("候车人多时很拥挤") && s.contains("image_one"));
        d.type("sq_info", "早高峰候车人多很拥挤").click("保存").waitIdle();
        d.click("台东站台太窄").waitIdle();
        // Reopening after 保存 shows the edited text, so the change reached the backend.
        assertTrue(d.screen(), d.screen().contains("早高峰候车人多很拥挤"));

        // A long press on the row brings up the delete choice.
        d.back().run("longclick 台东站台太窄");
        d.click("删除此条信件").waitIdle();
        s = d.screen();
        assertTrue(s, s.contains("删除成功"));
        assertFalse(s, s.contains("台东站台太窄"));
    }

    /** Registering from the mailbox's login prompt logs in: the prompt goes. */
    @Test
    public void registerFromLoginPrompt() throws Exception {
        // Signed out, so the mailbox shows its login prompt.
        S.clearDenglu();
        Driver d = Driver.open(MailboxListActivity.class).waitIdle();
        d.click("btn_login_mailbox").click("register");
        d.type("et_input_phone", "13712340001").click("get_verification_code").waitIdle();
        d.type("et_input_password", "abc123").type("et_input_password_again", "abc123")
                .type("et_input_verification_code", Backend.lastCode("13712340001")).click("注册").waitIdle();
        assertFalse(d.screen(), d.screen().contains("登录后才能查看信箱"));
    }
}
