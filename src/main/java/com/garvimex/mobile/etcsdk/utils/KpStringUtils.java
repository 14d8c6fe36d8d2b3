/*
 * Single static hashing helper; a null input or any digest failure yields an empty string instead
 * of an exception.
 */
package com.garvimex.mobile.etcsdk.utils;

import java.security.MessageDigest;

/**
 * 字符串工具：MD5 签名
 */
public class KpStringUtils {

    /**
     * UTF-8 字节的 MD5，小写十六进制
     */
    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps negative bytes to 0–255, so each prints as exactly two
                // digits; byte -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
