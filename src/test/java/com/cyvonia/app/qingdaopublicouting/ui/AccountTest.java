/*
 * Drives the account screens under Robolectric with Driver and checks both the screen text and the
 * stored login held by S. A started Backend answers every request. The user helper adds accounts
 * to its users table, and Backend.lastCode supplies the verification code the app just requested,
 * so registration and reset can complete. Tests that need a signed-in user either call
 * S.setLoginInfo or go through login. S.clearDenglu signs out before a password is tried again, so
 * a success can only come from the record the backend now holds.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import backend.Backend;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.utils.MD5;
import com.cyvonia.app.qingdaopublicouting.utils.S;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import start.Driver;

/** The account jobs (log in, register, reset and change the password, profile, about, date, personal center). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void server() {
        // Called before each test, so every request from the screens has a backend to answer it.
        Backend.start();
    }

    /** A registered user of the stand-in, for tests that change one. */
    private static void user(String phone, String password) {
        JSONObject u = new JSONObject();
        u.put("PHONENUMBER", phone);
        u.put("PASSWORD", password);
        // substring(7) keeps everything after the first seven characters, which for an
        // eleven-digit phone is the last four. So 13733330000 gives 用户0000, the nickname the
        // profile test expects. A phone shorter than seven characters throws.
        u.put("USERNAME", "用户" + phone.substring(7));
        // Added to the running backend's users table, so the login and reset requests find this
        // account.
        Backend.start().table("users").add(u);
    }

    /**
     * Returns the driver after waiting for the reply, so callers check the toast or
     * S.getLoginInfo() themselves.
     */
    private static Driver login(String phone, String password) throws Exception {
        return Driver.open(LoginActivity.class).type("et_input_username", phone)
                .type("et_input_password", password).click("btn_login").waitIdle();
    }

    @Test
    public void logIn() throws Exception {
        Driver d = login("13800000000", "000000");
        // 000000 is refused for this phone: a toast appears and nothing is stored in S.
        assertTrue(d.screen().contains("toast: 登录失败,请稍后再试"));
        assertNull(S.getLoginInfo());
        d.type("et_input_password", "123456").click("btn_login").waitIdle();
        // After a good login the login screen has finished, which leaves the driver with no
        // current activity.
        assertNull(d.current());
        // S holds MD5.hashKeyForDisk of the typed password rather than the typed text itself.
        assertEquals(MD5.hashKeyForDisk("123456"), S.getLoginInfo().password);
        assertEquals("13800000000", S.getLoginInfo().username);
    }

    @Test
    public void register() throws Exception {
        Driver d = Driver.open(LoginActivity.class).click("register");
        d.type("et_input_phone", "13800000000").waitIdle();
        assertTrue(d.screen().contains("该手机号码已注册"));
        d.type("et_input_phone", "13712345678").click("get_verification_code").waitIdle();
        assertTrue(d.screen().contains("验证码发送成功"));
        String code = Backend.lastCode("13712345678");
        d.type("et_input_password", "abc123").type("et_input_password_again", "abc123")
                .type("et_input_verification_code", code.equals("000000") ? "111111" : "000000").click("注册").waitIdle();
        assertNull(S.getLoginInfo());
        // The real code registers the account and signs in, which closes the screen.
        d.type("et_input_verification_code", code).click("注册").waitIdle();
        assertNull(d.current());
        // Signing out first means the next login proves the backend now holds the new account and
        // its password.
        S.clearDenglu();
        login("13712345678", "abc123");
        assertEquals("13712345678", S.getLoginInfo().username);
    }

    @Test
    public void registerChecksPasswords() throws Exception {
        Driver d = Driver.open(LoginActivity.class).click("register");
        d.type("et_input_phone", "13711112222").type("et_input_verification_code", "123456")
                .type("et_input_password", "abc").type("et_input_password_again", "abc").click("注册");
        // Length is checked before the two passwords are compared. abc with abc fails at three
        // characters; then abc1234 against abc passes the length check and fails the match.
        assertTrue(d.screen().contains("密码长度至少需要6位"));
        d.type("et_input_password", "abc1234").click("注册");
        assertTrue(d.screen().contains("两次输入的密码不一致请重新输入"));
    }

    @Test
    public void resetPassword() throws Exception {
        user("13722220000", "oldpass");
        Driver d = Driver.open(LoginActivity.class).click("forget_password");
        d.type("et_input_phone_forget", "13722220000").click("get_verification_code_forget").waitIdle();
        d.type("et_input_verification_code_forget", Backend.lastCode("13722220000"))
                .type("et_input_password_forget", "newpass").type("et_input_password_again_forget", "newpass")
                .click("提交").waitIdle();
        assertTrue(d.screen().contains("修改成功，请重新登录"));
        S.clearDenglu();
        // After the reset the old password is refused, and the next login shows that the new one
        // signs in.
        login("13722220000", "oldpass");
        assertNull(S.getLoginInfo());
        login("13722220000", "newpass");
        assertEquals("13722220000", S.getLoginInfo().username);
    }

    @Test
    public void profile() throws Exception {
        user("13733330000", "123456");
        // Signs in through S directly, without going through the login screen.
        S.setLoginInfo("13733330000", "123456");
        Driver d = Driver.open(IndividualCenterActivity.class).waitIdle();
        assertTrue(d.screen().contains("et_nickname: 用户0000"));
        d.click("编辑").type("et_nickname", "海边").type("et_email", "hai@example.com").click("保存").waitIdle();
        assertTrue(d.screen().contains("用户信息修改成功"));
        // A new screen reloads the profile, so the saved nickname and email must come from the
        // backend.
        String again = Driver.open(IndividualCenterActivity.class).waitIdle().screen();
        assertTrue(again.contains("et_nickname: 海边"));
        assertTrue(again.contains("et_email: hai@example.com"));
    }

    @Test
    public void changePassword() throws Exception {
        user("13744440000", "123456");
        S.setLoginInfo("13744440000", "123456");
        Driver d = Driver.open(ChangePasswordActivity.class).type("et_old_password", "123456")
                .type("et_new_password", "654321").type("et_new_password_confirm", "654321")
                .click("btn_submit_change_password").waitIdle();
        assertTrue(d.screen().contains("toast: 修改成功"));
        S.clearDenglu();
        login("13744440000", "123456");
        assertNull(S.getLoginInfo());
        login("13744440000", "654321");
        // The stored hash is now that of the new password.
        assertEquals(MD5.hashKeyForDisk("654321"), S.getLoginInfo().password);
    }

    @Test
    public void about() throws Exception {
        assertTrue(Driver.open(AboutUsActivity.class).screen().contains("id_version: V  1.0"));
    }

    @Test
    public void pickDate() throws Exception {
        Driver d = Driver.open(DateSelectionActivity.class, "flag=train_date");
        Activity a = d.current();
        d.click("5");
        assertTrue(a.isFinishing());
        // Tapping day 5 finishes the screen with result code 5 and returns that day of the current
        // month as yyyy-MM-dd. The expected date is built the same way from
        // Calendar.getInstance().
        assertEquals(5, shadowOf(a).getResultCode());
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 5);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), shadowOf(a).getResultIntent().getStringExtra("date"));
    }

    @Test
    public void personalCenter() throws Exception {
        // Only S is set here, and the center shows the stored phone in et_phone.
        S.setLoginInfo("13800000000", "123456");
        String s = Driver.open(PersonalCenterActivity.class).waitIdle().screen();
        assertTrue(s.contains("tv_actionbar_title: 个人中心"));
        assertTrue(s.contains("et_phone: 13800000000"));
    }
}
