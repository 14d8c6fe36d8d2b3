/*
 * Checks that a string has the shape of a mobile phone number.
 */
package com.cyvonia.app.qingdaopublicouting.utils;

import android.text.TextUtils;

/**
 * 手机号码格式验证
 */
public class VerifyPhone {

    private VerifyPhone() {
    }

    /** 11位，1开头的手机号码 */
    public static boolean verifyPhone(String phone) {
        // The string must be exactly 11 digits: a 1, then a digit from 3 to 9, then nine more
        // digits. matches requires the whole string to fit.
        return !TextUtils.isEmpty(phone) && phone.matches("1[3-9]\\d{9}");
    }
}
