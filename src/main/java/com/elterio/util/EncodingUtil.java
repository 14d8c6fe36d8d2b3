/*
 * Converts between uppercase hex text and bytes or ints, pads hex strings on the left, and decodes
 * hex into GBK text. Both text decoders build on StringToBytes.
 */
package com.elterio.util;

import java.io.UnsupportedEncodingException;

/**
 * 十六进制串与字节、整数、文字之间的转换（十六进制一律大写）
 */
public class EncodingUtil {

    public static String bytesToHexString(byte[] src) {
        if (src == null) {
            return null;
        }
        return BytesToString(src, 0, src.length);
    }

    public static String BytesToString(byte[] b, int off, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = off; i < off + len; i++) {
            sb.append(ByteToString(b[i]));
        }
        return sb.toString();
    }

    public static String ByteToString(int b) {
        // Masking with 0xff prints a negative byte as two digits, so -1 becomes FF.
        return String.format("%02X", b & 0xff);
    }

    public static byte[] hex2byte2(String hex) {
        return StringToBytes(hex);
    }

    public static byte[] StringToBytes(String hex) {
        // An odd-length string loses its last character, so ABC gives one byte. A non-hex pair
        // throws NumberFormatException.
        byte[] out = new byte[hex.length() / 2];
        StringToBytes(hex, out);
        return out;
    }

    public static void StringToBytes(String hex, byte[] out) {
        for (int i = 0; i < hex.length() / 2 && i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
    }

    // 左补0到n个字节（2n个字符）
    public static String addzero(String s, int n) {
        StringBuilder sb = new StringBuilder(s);
        // Only pads and never trims: ("1a", 2) gives 001A, and a longer string is kept whole.
        while (sb.length() < n * 2) {
            sb.insert(0, '0');
        }
        return sb.toString().toUpperCase();
    }

    public static int hexStringToInt(String hex) {
        // A value above 7FFFFFFF, such as FFFFFFFF, throws NumberFormatException instead of
        // wrapping to a negative int.
        return Integer.parseInt(hex, 16);
    }

    public static String desToHex(int value) {
        return Integer.toHexString(value).toUpperCase();
    }

    // 整数转十六进制串，左补0到width个字符
    public static String desToHex(int value, int width) {
        String s = desToHex(value);
        // (255, 4) gives 00FF. A negative value already has 8 digits.
        while (s.length() < width) {
            s = "0" + s;
        }
        return s;
    }

    // 十六进制串按GBK转文字，去掉00和FF填充字节
    public static String HexToAsciiStringSubXXByFlag(String hex, int start, int flag) {
        // start counts hex characters, so it must be even to stay on a byte boundary.
        byte[] b = StringToBytes(hex.substring(start));
        int n = 0;
        for (byte x : b) {
            if (x != 0 && x != (byte) 0xFF) {
                // Moves the kept bytes to the front of the same array. n ends as the count kept.
                b[n++] = x;
            }
        }
        try {
            return new String(b, 0, n, "GBK");
        } catch (UnsupportedEncodingException e) {
            return new String(b, 0, n);
        }
    }

    public static String asciiToString2(String hex) {
        return new String(StringToBytes(hex));
    }
}
