/*
 * Encrypts and decrypts with Triple DES in CBC mode without padding, using the eight-byte zero IV
 * from getIV in both directions. Each call builds a fresh Cipher, expands the caller's key through
 * getSecretKey, and wraps any failure in an IllegalStateException. Because no padding is applied,
 * the input length must be a multiple of 8 bytes or doFinal fails.
 */
package etc.obu.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TripleDES {
    public static final String CIPHER_ALGORITHM_CBC = "DESede/CBC/NoPadding";

    /**
     * 3DES加密
     * @param originVal 需要加密的数据
     * @param key 密钥
     * @return	加密后的数据
     */
    public static byte[] encryptCBC(byte[] originVal,byte[] key){
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_CBC);
            IvParameterSpec iv = new IvParameterSpec(getIV());
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(key),iv );
            return cipher.doFinal(originVal);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 3DES解密
     * @param encryptedVal 已经加密的数据
     * @param key 密钥
     * @return	解密后的数据
     */
    public static byte[] decryptCBC(byte[] encryptedVal,byte[] key){
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_CBC);
            IvParameterSpec iv = new IvParameterSpec(getIV());
            cipher.init(Cipher.DECRYPT_MODE, getSecretKey(key),iv);
            return cipher.doFinal(encryptedVal);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 根据密钥生成一个SecretKey对象，第三段密钥总是取密钥前8字节
     */
    private static SecretKey getSecretKey(byte[] key){
        try {
            // 算法DESede生成KEY
            byte[] desKey = new byte[24];// 转为3des密钥

            // A 16-byte key fills bytes 0 to 15. A key longer than 24 bytes makes this copy throw,
            // which is caught below and turns into a null return.
            System.arraycopy(key, 0, desKey, 0, key.length);// 密钥对齐

            for (int i = 0; i < 8; i++) {
                // Overwrites bytes 16 to 23 with key bytes 0 to 7, giving the layout K1 K2 K1 for
                // a 16-byte key. A 24-byte key also loses its own last eight bytes here.
                desKey[16 + i] = key[i];// 密钥补齐
            }

            // 生成DES密钥对象
            DESedeKeySpec p8ks = new DESedeKeySpec(desKey);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
            return factory.generateSecret(p8ks);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static byte[] encryptKey(byte[] key){
        byte[] desKey = new byte[24];
        try {
            // 算法DESede生成KEY
            byte[] threeDesKey = new byte[24];// 3des密钥

            System.arraycopy(key, 0, threeDesKey, 0, 16);
            // desKey.length / 3 is 8, so this repeats the first eight key bytes at offsets 16 to
            // 23, the same K1 K2 K1 layout that getSecretKey builds.
            System.arraycopy(key, 0, threeDesKey, 16, desKey.length / 3);

            return threeDesKey;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return desKey;
    }

    /**
     * 获取8字节全零向量
     */
    private static byte[] getIV() {
        return new byte[8];
    }

}
