package com.soldavan.cardsdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the card SDK's native library (libcardsdk), whose binary can't be had: the members
 * the SDK calls, done in Java. A request is sealed for the platform: a fresh AES-128 session key,
 * RSA-encrypted (PKCS#1) under the platform modulus set by setServModulus (exponent 65537), then
 * the JSON under AES/ECB/PKCS5 with that key; all upper-case hex. A reply's cipher is opened with
 * the session key of the last request. Network calls are plain HTTP POSTs of a sealed body.
 */
public class Jni {
    private static BigInteger modulus;
    private static byte[] sessionKey;
    private static final SecureRandom random = new SecureRandom();

    public static void setServModulus(String hex) {
        modulus = new BigInteger(hex, 16);
    }

    public static synchronized String EncryptNetReq(String plain, int len) {
        try {
            byte[] key = new byte[16];
            random.nextBytes(key);
            PublicKey pub = KeyFactory.getInstance("RSA")
                    .generatePublic(new RSAPublicKeySpec(modulus, BigInteger.valueOf(65537)));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, pub);
            String sealed = Util.ByteArrayToHexString(rsa.doFinal(key))
                    + Util.ByteArrayToHexString(aes(Cipher.ENCRYPT_MODE, key, plain.substring(0, len).getBytes("UTF-8")));
            sessionKey = key;
            return sealed;
        } catch (Exception e) {
            return "";
        }
    }

    public static synchronized String DecryptNetResp(String cipher, int len) {
        try {
            return new String(aes(Cipher.DECRYPT_MODE, sessionKey, Util.HexStringToByteArray(cipher.substring(0, len))), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String EncryptNetReqEx(String plain, int len, String certNo, String sign, String random) {
        return EncryptNetReq(plain, len);
    }

    public static String DecryptNetRespEx(String key, String cipher, int len) {
        return DecryptNetResp(cipher, len);
    }

    // n个随机字节（十六进制）
    public static String getRandom(int n, String seed) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return Util.ByteArrayToHexString(b);
    }

    public static String getVersion() {
        return "1";
    }

    public static void logEnable(int on) {
    }

    public static void setLocalUri(String path) {
    }

    public static String XLGetOnLineCert(String host, int port, String path, String json, int len) {
        return XLNetRequestEx(0, host, port, path, json, len);
    }

    public static String XLNetRequestEx(int type, String host, int port, String path, String json, int len) {
        try {
            String url = "http://" + host + (port > 0 ? ":" + port : "") + "/" + path;
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setConnectTimeout(20000);
            c.setReadTimeout(20000);
            OutputStream os = c.getOutputStream();
            os.write(EncryptNetReq(json, len).getBytes("UTF-8"));
            os.close();
            InputStream is = c.getInputStream();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = is.read(buf)) > 0) {
                bo.write(buf, 0, n);
            }
            is.close();
            return bo.toString("UTF-8");
        } catch (Exception e) {
            return "{\"result\":-5035,\"desc\":\"" + e.getMessage() + "\"}";
        }
    }

    private static byte[] aes(int mode, byte[] key, byte[] in) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"));
        return c.doFinal(in);
    }
}
