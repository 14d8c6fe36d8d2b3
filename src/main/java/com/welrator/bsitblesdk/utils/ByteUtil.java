/*
 * Conversions between hex text, bytes and numbers for the BLE card SDK, plus zero-padding for
 * fixed-width message fields.
 */
package com.welrator.bsitblesdk.utils;

public class ByteUtil {

    /** 十六进制串转字节数组 */
    public static byte[] hexStr(String hex) {
        // With an odd length the last digit is dropped; a non-hex pair throws
        // NumberFormatException from Integer.parseInt.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /** 字节数组转大写十六进制串 */
    public static String byte2HexStr(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }

    /** 左补 0 到 length 位 */
    public static String appendLengthForMessage(String str, int length) {
        StringBuilder builder = new StringBuilder(str);
        // A string already at or over length is returned unchanged, never cut short.
        while (builder.length() < length) {
            builder.insert(0, "0");
        }
        return builder.toString();
    }

    public static int pasInt(String hex) {
        // The value is parsed as a long and then narrowed, so 8-digit values above 7FFFFFFF come
        // out negative; for example, "FFFFFFFF" gives -1.
        return (int) Long.parseLong(hex, 16);
    }

    public static long pasLong(String hex) {
        return Long.parseLong(hex, 16);
    }

    /** 卡号后 4 字节（十六进制）转成十进制卡号段 */
    public static String AscToHex(String hex) {
        // Turns hex into decimal text: "0001E240" gives "123456".
        return String.valueOf(pasLong(hex));
    }
}
