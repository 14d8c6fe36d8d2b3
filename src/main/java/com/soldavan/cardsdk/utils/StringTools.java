/*
 * Packs ASCII hex digits two per byte into BCD and unpacks bytes back into uppercase hex text.
 */
package com.soldavan.cardsdk.utils;

/**
 * ASCII与BCD码转换
 */
public class StringTools {

    // 每两个ASCII字符压成一个BCD字节
    public static byte[] ASCII_To_BCD(byte[] ascii, int len) {
        // An odd length rounds up: "123" with len 3 gives {0x12, 0x30}, and the unused low nibble
        // stays zero.
        byte[] bcd = new byte[(len + 1) / 2];
        for (int i = 0; i < len; i++) {
            // A non-hex character gives digit -1, which the mask turns into 0x0F.
            int v = Character.digit(ascii[i], 16) & 0x0f;
            bcd[i / 2] |= (i % 2 == 0) ? v << 4 : v;
        }
        return bcd;
    }

    public static String bcd2Str(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0x0f, 16)).append(Character.forDigit(b & 0x0f, 16));
        }
        return sb.toString().toUpperCase();
    }
}
