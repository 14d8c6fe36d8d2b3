/*
 * Stand-in for the old WeChat SDK's MD5 helper (not served): the lower-case hex MD5 of bytes.
 */
package com.tencent.mm.openapi;

import java.security.MessageDigest;

public final class MD5 {
    public static String getMessageDigest(byte[] buffer) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
