/*
 * Converts between byte arrays and text: hex strings through a delegate, and packed BCD, where
 * each byte holds two decimal digits with the high nibble first.
 */
package com.brivavio.Bluetooth;

/**
 * 数据处理工具：十六进制串与BCD码
 */
public class DataDeal {

    public static String bytesToHexString(byte[] src) {
        // Hands the work to the class of the same name in com.taltetra.Bluetooth.
        return com.taltetra.Bluetooth.DataDeal.bytesToHexString(src);
    }

    // BCD码转数字串
    public static String bcd2Str(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Each nibble is appended as its decimal value, so byte 0x12 gives "12" and 0x05 gives
            // "05".
            sb.append((b & 0xf0) >>> 4).append(b & 0x0f);
        }
        return sb.toString();
    }

    // 数字串转BCD码，奇数位时左补0
    public static byte[] str2Bcd(String s) {
        // An odd-length string gets a leading zero, so "123" packs as 0x01 0x23.
        if (s.length() % 2 != 0) {
            s = "0" + s;
        }
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Characters 2i and 2i+1 form byte i, with the first character in the high nibble.
            out[i] = (byte) ((Character.digit(s.charAt(2 * i), 16) << 4) | Character.digit(s.charAt(2 * i + 1), 16));
        }
        return out;
    }
}
