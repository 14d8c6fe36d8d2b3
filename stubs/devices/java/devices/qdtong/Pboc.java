// Simulated device: the key scheme shared by the simulated 琴岛通 card and the issuer's side of
// the backend stand-in (load key per card, session key per load, MAC1/MAC2/TAC).
package devices.qdtong;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** PBOC-style load keys: DES CBC-MAC (80 padding, 4 bytes) under a per-card, per-load session key. */
public final class Pboc {
    private static final String LOAD_MASTER = "5A1F3C7D9E2B4A60";
    private static final String TAC_MASTER = "7C2E915B3D4F6A08";

    private Pboc() {
    }

    /** MAC1 over balance, amount, type 02 and terminal, from the card's init-load reply. */
    public static String mac1(String cardId, String random, String seq, String balance, String amount, String term) {
        return mac(session(cardId, random, seq), balance + amount + "02" + term);
    }

    /** MAC2 over amount, type 02, terminal and date-time, which the card checks before crediting. */
    public static String mac2(String cardId, String random, String seq, String amount, String term, String dateTime) {
        return mac(session(cardId, random, seq), amount + "02" + term + dateTime);
    }

    /** TAC over the new balance, the sequence, amount, type 02, terminal and date-time. */
    public static String tac(String cardId, String newBalance, String seq, String amount, String term, String dateTime) {
        return mac(des(TAC_MASTER, cardId), newBalance + seq + amount + "02" + term + dateTime);
    }

    private static String session(String cardId, String random, String seq) {
        return des(des(LOAD_MASTER, cardId), random + seq + "8000");
    }

    static String des(String key, String block) {
        try {
            Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(bytes(key), "DES"));
            return hex(c.doFinal(bytes(block)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String mac(String key, String data) {
        data += "80";
        while (data.length() % 16 != 0) {
            data += "00";
        }
        String block = "0000000000000000";
        for (int i = 0; i < data.length(); i += 16) {
            block = des(key, xor(block, data.substring(i, i + 16)));
        }
        return block.substring(0, 8);
    }

    private static String xor(String a, String b) {
        byte[] x = bytes(a), y = bytes(b);
        for (int i = 0; i < x.length; i++) {
            x[i] ^= y[i];
        }
        return hex(x);
    }

    static byte[] bytes(String hex) {
        return devices.Pboc.hex(hex);
    }

    static String hex(byte[] b) {
        return devices.Pboc.toHex(b);
    }
}
