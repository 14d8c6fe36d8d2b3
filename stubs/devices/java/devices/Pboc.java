// Simulated devices: the PBOC electronic-purse keys and MACs that the simulated ETC card and the
// card platform stand-in (backend.ops.EtcCardOps) both compute, each from its own state.
package devices;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Card keys are diversified from the issuer's master keys by the card number; a reader's key from
 * the device master key by its device id. A load's session key comes from the card's random and
 * online serial number; MACs are DES CBC-MACs (zero IV, 80-padding), 4 bytes.
 */
public final class Pboc {
    static final byte[] MASTER_LOAD = hex("11223344556677888877665544332211");
    static final byte[] MASTER_TAC = hex("0102030405060708090A0B0C0D0E0F10");
    static final byte[] MASTER_DEV = hex("A1A2A3A4A5A6A7A8B1B2B3B4B5B6B7B8");

    private Pboc() {
    }

    /** The card's load key (DLK), from its 20-digit number. */
    public static byte[] loadKey(String cardNo) {
        return diversify(MASTER_LOAD, hex(cardNo.substring(cardNo.length() - 16)));
    }

    /** The card's TAC key, folded to a DES key. */
    public static byte[] tacKey(String cardNo) {
        byte[] k = diversify(MASTER_TAC, hex(cardNo.substring(cardNo.length() - 16)));
        byte[] f = new byte[8];
        for (int i = 0; i < 8; i++) {
            f[i] = (byte) (k[i] ^ k[i + 8]);
        }
        return f;
    }

    /** A reader's device key (hex), from its device id. */
    public static String deviceKey(String devId) {
        byte[] id = new byte[8];
        byte[] b = devId.getBytes();
        System.arraycopy(b, Math.max(0, b.length - 8), id, 0, Math.min(8, b.length));
        return toHex(diversify(MASTER_DEV, id));
    }

    /** MAC of a device authentication: the device key over the platform's random. */
    public static String deviceMac(String devKeyHex, String randomHex) {
        return toHex(mac(fold(hex(devKeyHex)), hex(randomHex)));
    }

    /** The load session key: 3DES(DLK, random(4) | online serial(2) | 8000), folded to DES. */
    public static byte[] sessionKey(byte[] dlk, String randomHex, String onlineSnHex) {
        return tdes(dlk, hex(randomHex + onlineSnHex + "8000"));
    }

    /** MAC1: balance(4) | amount(4) | 02 | terminal(6). */
    public static String mac1(byte[] ses, String balance, String amount, String term) {
        return toHex(mac(ses, hex(balance + amount + "02" + term)));
    }

    /** MAC2: amount(4) | 02 | terminal(6) | date and time(7). */
    public static String mac2(byte[] ses, String amount, String term, String time) {
        return toHex(mac(ses, hex(amount + "02" + term + time)));
    }

    /** TAC: new balance(4) | online serial(2) | amount(4) | 02 | terminal(6) | date and time(7). */
    public static String tac(byte[] tacKey, String balance, String onlineSn, String amount, String term, String time) {
        return toHex(mac(tacKey, hex(balance + onlineSn + amount + "02" + term + time)));
    }

    private static byte[] diversify(byte[] master, byte[] data8) {
        byte[] inv = new byte[8];
        for (int i = 0; i < 8; i++) {
            inv[i] = (byte) ~data8[i];
        }
        byte[] k = new byte[16];
        System.arraycopy(tdes(master, data8), 0, k, 0, 8);
        System.arraycopy(tdes(master, inv), 0, k, 8, 8);
        return k;
    }

    private static byte[] fold(byte[] k16) {
        byte[] f = new byte[8];
        for (int i = 0; i < 8; i++) {
            f[i] = (byte) (k16[i] ^ k16[i + 8]);
        }
        return f;
    }

    private static byte[] tdes(byte[] key16, byte[] block8) {
        try {
            byte[] k = new byte[24];
            System.arraycopy(key16, 0, k, 0, 16);
            System.arraycopy(key16, 0, k, 16, 8);
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
            return c.doFinal(block8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] mac(byte[] key8, byte[] data) {
        try {
            int n = (data.length / 8 + 1) * 8;
            byte[] p = new byte[n];
            System.arraycopy(data, 0, p, 0, data.length);
            p[data.length] = (byte) 0x80;
            Cipher c = Cipher.getInstance("DES/CBC/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key8, "DES"), new IvParameterSpec(new byte[8]));
            byte[] out = c.doFinal(p);
            byte[] m = new byte[4];
            System.arraycopy(out, n - 8, m, 0, 4);
            return m;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    public static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xff));
        }
        return sb.toString();
    }
}
