// Simulated device: a 琴岛通 transit card (city 2660) with its wallet, answering the kiosk's
// card commands and ISO 7816 APDUs from its own state.
package devices.qdtong;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/** Keeps its balance (cents), online sequence and load records; computes MAC1 and TAC, checks MAC2. */
public class TransitCard {
    /** City 2660, number 26600100 and serial 12345678 (hex 00BC614E): its id is 2660010012345678. */
    public static final String CARD_ID = "2660010012345678";
    private static final SecureRandom RANDOM = new SecureRandom();

    public final String id;
    public int balance;
    public int seq = 1;
    public final List<String> records = new ArrayList<>();
    private String random, term;
    private int amount = -1;

    public TransitCard(int balance) {
        this(balance, CARD_ID);
    }

    /** A card of another number: city and number as in CARD_ID, then its serial in decimal. */
    public TransitCard(int balance, String id) {
        this.balance = balance;
        this.id = id;
    }

    public String file0015() {
        return "2660" + "2660" + "0000" + "00" + "00" + "01" + "01" + "0000"
                + id.substring(0, 8) + String.format("%08X", Long.parseLong(id.substring(8))) + "20200101" + "20301231" + "0100";
    }

    /** Balance (4 bytes) and the number printed on the card. */
    public String showInfo() {
        return hex8(balance) + id;
    }

    /** Init for load: balance, sequence, key version, algorithm, random, MAC1. */
    public String initLoad(int amount, String term) {
        this.amount = amount;
        this.term = term;
        random = String.format("%08X", RANDOM.nextInt());
        String seqHex = String.format("%04X", seq);
        return hex8(balance) + seqHex + "01" + "00" + random
                + Pboc.mac1(id, random, seqHex, hex8(balance), hex8(amount), term);
    }

    /** Credit for load: the TAC, or null when MAC2 is wrong or no load was initialised. */
    public String credit(String dateTime, String mac2) {
        if (amount < 0) {
            return null;
        }
        String seqHex = String.format("%04X", seq);
        if (!Pboc.mac2(id, random, seqHex, hex8(amount), term, dateTime).equalsIgnoreCase(mac2)) {
            amount = -1;
            return null;
        }
        balance += amount;
        String tac = Pboc.tac(id, hex8(balance), seqHex, hex8(amount), term, dateTime);
        records.add(dateTime + " +" + amount + " " + term + " TAC " + tac);
        seq++;
        amount = -1;
        return tac;
    }

    /** ISO 7816 APDUs: select wallet, read 0015, PIN, balance, init for load, credit for load. */
    public String apdu(String c) {
        // Any SELECT by name and any VERIFY answer 9000 in this stub, whatever AID or PIN follows,
        // unlike a card keeping to ISO 7816, which answers an error for an unknown AID or a wrong
        // PIN.
        c = c.toUpperCase();
        if (c.startsWith("00A40400")) {
            return "9000";
        }
        if (c.startsWith("00B09500")) {
            return file0015() + "9000";
        }
        if (c.startsWith("00200000")) {
            return "9000";
        }
        if (c.startsWith("805C0002")) {
            return hex8(balance) + "9000";
        }
        if (c.startsWith("805000020B")) {
            return initLoad(Integer.parseInt(c.substring(12, 20), 16), c.substring(20, 32)) + "9000";
        }
        if (c.startsWith("805200000B")) {
            String tac = credit(c.substring(10, 24), c.substring(24, 32));
            return tac == null ? "9302" : tac + "9000";
        }
        return "6D00";
    }

    static String hex8(int v) {
        return String.format("%08X", v);
    }
}
