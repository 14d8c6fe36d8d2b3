/*
 * Encrypts and decrypts platform message text with AES in ECB mode with PKCS5 padding under one
 * fixed key, encoding the text as UTF-8. encrypt and decrypt form a pair over uppercase hex.
 * encryptios gives the same ciphertext as unwrapped Base64 and has no matching decrypt here.
 */
package com.soldavan.cardsdk.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 卡片平台报文加解密：AES/ECB/PKCS5，encrypt为十六进制（放在msg参数中），encryptios为Base64（放在data字段中）
 */
public class Ciphertext {
    private static final byte[] KEY = "sdhwmcfe-ltk-key".getBytes();

    private static byte[] aes(int mode, byte[] in) throws Exception {
        // A new Cipher is made on every call, so the static methods share no cipher state between
        // threads.
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(KEY, "AES"));
        return c.doFinal(in);
    }

    public static String encrypt(String plain) throws Exception {
        byte[] b = aes(Cipher.ENCRYPT_MODE, plain.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xff));
        }
        return sb.toString();
    }

    public static String decrypt(String hex) throws Exception {
        hex = hex.trim();
        // Each pair of hex digits becomes one byte; with an odd length the last digit is left out,
        // so 33 characters give 16 bytes.
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(aes(Cipher.DECRYPT_MODE, b), "UTF-8");
    }

    public static String encryptios(String plain) throws Exception {
        return Base64.encodeToString(aes(Cipher.ENCRYPT_MODE, plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
