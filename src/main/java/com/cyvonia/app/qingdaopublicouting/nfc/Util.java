/*
 * Static byte and hex helpers for the card reader. They convert hex strings to bytes and bytes to
 * uppercase hex, read big-endian integers, check the 9000 status word and left-pad with zeros.
 */
package com.cyvonia.app.qingdaopublicouting.nfc;

public final class Util {

    private Util() {
    }

    /** 解析数字，失败时返回 defaultValue */
    public static int parseInt(String value, int radix, int defaultValue) {
        try {
            // Any exception, including one caused by a null value, yields defaultValue.
            return Integer.parseInt(value, radix);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static byte[] toBytes(String hex) {
        // Two characters make one byte, so an odd last character is ignored; for example, "ABC"
        // gives the single byte 0xAB. A non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static String toHexString(byte[] bytes, int offset, int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = offset; i < offset + length; i++) {
            // The & 0xff mask stops sign extension, so the byte 0x9A prints as "9A".
            builder.append(String.format("%02X", bytes[i] & 0xff));
        }
        return builder.toString();
    }

    /** 大端无符号整数 */
    public static int toInt(byte[] bytes, int offset, int length) {
        int value = 0;
        for (int i = offset; i < offset + length; i++) {
            // Each byte shifts the running value left by 8; for example, {0x01, 0x02} gives 258.
            // Four bytes whose first byte has its high bit set give a negative int.
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }

    /** 应答以 9000 结尾 */
    public static boolean isOkey(byte[] response) {
        return response != null && response.length >= 2
                && response[response.length - 2] == (byte) 0x90 && response[response.length - 1] == 0x00;
    }

    public static String appendZero(String str, int length) {
        StringBuilder builder = new StringBuilder(str);
        // A string already at or beyond length is returned unchanged.
        while (builder.length() < length) {
            builder.insert(0, '0');
        }
        return builder.toString();
    }
}
