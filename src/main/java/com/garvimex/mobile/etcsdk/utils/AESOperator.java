/*
 * Symmetric string encryption shared through a lazily created singleton. encrypt turns UTF-8 text
 * into AES/CBC/PKCS5Padding ciphertext encoded as one-line Base64, and decrypt reverses that with
 * the same fixed key and IV. A fresh Cipher is built on every call, so the shared instance holds
 * no cipher state between calls.
 */
package com.garvimex.mobile.etcsdk.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 加解密，密文为 Base64（与服务端约定的密钥）
 */
public class AESOperator {

    private static final String KEY = "garvimexEtcSdk18";
    private static final String IV = "gsEtc20181126Ivv";
    private static AESOperator instance;

    public static synchronized AESOperator getInstance() {
        if (instance == null) {
            instance = new AESOperator();
        }
        return instance;
    }

    /**
     * Failures propagate to the caller as exceptions, unlike decrypt.
     */
    public String encrypt(String content) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(IV.getBytes("UTF-8")));
        // NO_WRAP keeps the output on a single line with no trailing newline.
        return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * Any failure, such as malformed Base64 or bad padding, yields null, so callers must check for
     * it.
     */
    public String decrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"),
                    new IvParameterSpec(IV.getBytes("UTF-8")));
            return new String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
