/*
 * Static helpers for hex conversion, padding, big-endian integers, timestamps and assertions.
 */
package com.soldavan.cardsdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 十六进制、补位、整数与时间工具
 */
public class Util {

    public static String ByteArrayToHexString(byte[] b) {
        // null gives "" here, but the other overloads expect a non-null array.
        return b == null ? "" : ByteArrayToHexString(b, 0, b.length);
    }

    public static String ByteArrayToHexString(byte[] b, int len) {
        return ByteArrayToHexString(b, 0, Math.min(len, b.length));
    }

    public static String ByteArrayToHexString(byte[] b, int off, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = off; i < off + len; i++) {
            sb.append(String.format("%02X", b[i] & 0xff));
        }
        return sb.toString();
    }

    public static byte[] HexStringToByteArray(String s) {
        // For example, "9000" gives {0x90, 0x00}; a trailing odd digit is dropped.
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    // 补位到len长：left为true时在左边补pad，cut为true时截去多余部分
    public static String parseStr(String s, int len, String pad, boolean left, boolean cut) {
        StringBuilder sb = new StringBuilder(s == null ? "" : s);
        while (sb.length() < len) {
            if (left) sb.insert(0, pad); else sb.append(pad);
        }
        if (cut && sb.length() > len) {
            // For example, ("5", 4, "0", true, true) gives "0005", and ("123456", 4, "0", true,
            // true) keeps the right end, "3456".
            return left ? sb.substring(sb.length() - len) : sb.substring(0, len);
        }
        return sb.toString();
    }

    // 大端读取len个字节为整数
    public static int toInt(byte[] b, int off, int len) {
        int v = 0;
        for (int i = off; i < off + len; i++) {
            // For example, {0x01, 0x02} gives 258; with len over 4, the earliest bytes shift out.
            v = (v << 8) | (b[i] & 0xff);
        }
        return v;
    }

    public static String getTimestamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    public static void asserts(boolean condition, String message) {
        if (!condition) {
            // Thrown directly, so it fires whether or not JVM assertions are enabled.
            throw new AssertionError(message);
        }
    }
}
