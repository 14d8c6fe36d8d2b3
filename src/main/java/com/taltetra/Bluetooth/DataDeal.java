/*
 * Byte helpers for reader frames: uppercase hex text, an XOR check over a range of bytes, and a
 * two-byte big-endian length.
 */
package com.taltetra.Bluetooth;

/**
 * 数据处理工具：十六进制串、异或校验、长度字节
 */
public class DataDeal {

    public static String bytesToHexString(byte[] src) {
        StringBuilder sb = new StringBuilder();
        // A null input returns null, not an empty string.
        if (src == null) {
            return null;
        }
        for (byte b : src) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    // 从from起count个字节的异或值
    public static byte xorbyte(byte[] buf, int from, int count) {
        byte x = 0;
        // The loop stops at the end of the array, so a count that runs past it XORs only the bytes
        // that exist; count 0 gives 0.
        for (int i = from; i < from + count && i < buf.length; i++) {
            x ^= buf[i];
        }
        return x;
    }

    // 整数写成两字节，高位在前
    public static void intToBytes(int value, byte[] out) {
        // Only the low 16 bits are kept, so 300 gives {0x01, 0x2C}; out must hold at least two
        // bytes.
        out[0] = (byte) (value >> 8);
        out[1] = (byte) value;
    }
}
