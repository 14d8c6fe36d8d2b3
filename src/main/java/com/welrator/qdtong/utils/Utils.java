/*
 * Static helpers for amount formatting, exact decimal arithmetic on numeric strings, input checks,
 * network state, zero padding, hex conversion, and a DES-based MAC over hex data. The private hex
 * parser serves only the MAC.
 */
package com.welrator.qdtong.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.math.BigDecimal;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Utils {

    /** 保留两位小数 */
    public static String formatFloat(double value) {
        // Locale.CHINA keeps '.' as the separator; 3.14159 becomes "3.14".
        return String.format(Locale.CHINA, "%.2f", value);
    }

    /** 字符串金额（元）保留两位小数 */
    public static String formatFloat2(String value) {
        // Throws for null or non-numeric text, as Double.parseDouble does.
        return formatFloat(Double.parseDouble(value));
    }

    /** 卡内号（去掉城市代码后的 12 位）即卡面号，查询与显示都用它 */
    public static String getCardNo(String cardNo) {
        return cardNo;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }

    public static boolean isMobile(String mobile) {
        // Matches exactly 11 digits, beginning with 1 and followed by a second digit from 3 to 9.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /** 左补 0 到 length 位 */
    public static String appendLengthForMessage(String str, int length) {
        StringBuilder builder = new StringBuilder(str);
        // Longer strings come back unchanged, never truncated; "7" with length 3 gives "007".
        while (builder.length() < length) {
            builder.insert(0, "0");
        }
        return builder.toString();
    }

    /** 十六进制串转整数 */
    public static int pasInt(String hex) {
        // Parsing as long and then casting keeps the low 32 bits, so "FFFFFFFF" yields -1 instead
        // of throwing.
        return (int) Long.parseLong(hex, 16);
    }

    /** 字符串转成其字节的十六进制串 */
    public static String pas16(String str) {
        StringBuilder builder = new StringBuilder();
        // Uses the platform default charset; "AB" becomes "4142".
        for (byte b : str.getBytes()) {
            builder.append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }

    /**
     * 报文 MAC：数据补 80 00.. 到 8 字节整倍数，用密钥左半做 DES-CBC，
     * 最后一块再用右半解密、左半加密（ISO 9797-1 算法 3），取前 4 字节
     */
    public static String generateReaderMacKey(String hexData, String hexKey) {
        try {
            // The 80 marker is always added, then zeros fill to an 8-byte multiple: 3 data bytes
            // become 8, and 8 data bytes become 16.
            byte[] data = hex(hexData + "80");
            byte[] padded = new byte[(data.length + 7) / 8 * 8];
            System.arraycopy(data, 0, padded, 0, data.length);
            byte[] key = hex(hexKey);
            Cipher left = Cipher.getInstance("DES/ECB/NoPadding");
            // The key must supply 16 bytes: bytes 0-7 key the left cipher and bytes 8-15 the
            // right. A shorter key throws, and the method then returns an empty string.
            left.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 8, "DES"));
            // block starts all zero as the CBC start value; each pass XORs the next 8 bytes into
            // it before encrypting.
            byte[] block = new byte[8];
            for (int i = 0; i < padded.length; i += 8) {
                for (int j = 0; j < 8; j++) {
                    block[j] ^= padded[i + j];
                }
                block = left.doFinal(block);
            }
            Cipher right = Cipher.getInstance("DES/ECB/NoPadding");
            right.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, 8, 8, "DES"));
            block = left.doFinal(right.doFinal(block));
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                builder.append(String.format("%02X", block[i] & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static byte[] hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static String add(String v1, String v2) {
        // Exact decimal arithmetic: "1.10" plus "2.2" gives "3.30", keeping the larger scale.
        return new BigDecimal(v1).add(new BigDecimal(v2)).toString();
    }

    public static String subtract(String v1, String v2) {
        return new BigDecimal(v1).subtract(new BigDecimal(v2)).toString();
    }

    public static String multiply(String v1, String v2) {
        return new BigDecimal(v1).multiply(new BigDecimal(v2)).toString();
    }

    /** 除法，保留 scale 位小数（四舍五入） */
    public static String divide(String v1, String v2, int scale) {
        // With scale 2, 2 divided by 3 gives "0.67"; a zero divisor throws ArithmeticException.
        return new BigDecimal(v1).divide(new BigDecimal(v2), scale, BigDecimal.ROUND_HALF_UP).toString();
    }
}
