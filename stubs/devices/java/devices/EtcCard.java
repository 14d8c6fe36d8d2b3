// Simulated device: a Shandong highway ETC card (CPU card with a PBOC electronic purse). It keeps
// its files, balance, counters and load records, and answers the APDUs of the card SDK.
package devices;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Application DF 1001 (also reached by 3F00 first): file 0015 (issuer data, 43 bytes), the purse
 * (805C balance, 8050/8052 load with MAC1, MAC2 and TAC, 805A transaction proof), PIN 123456
 * (three tries), load records in SFI 18 (00B2). Amounts are in fen.
 */
public class EtcCard {
    public final String cardNo;
    private final byte[] file15;
    private int balance;
    private int onlineSn;
    private int pinTries = 3;
    private boolean pinOk;
    private boolean selected;
    private final List<byte[]> records = new ArrayList<byte[]>();
    // 进行中的圈存（初始化之后）
    private byte[] session;
    private String loadAmount, loadTerm;
    // 最近一次圈存的认证（防拔）
    private int lastSn = -1;
    private String lastProof;

    public EtcCard(String cardNo, String plate, int balance) {
        this.cardNo = cardNo;
        this.balance = balance;
        StringBuilder f = new StringBuilder();
        f.append(Pboc.toHex("山东高速".getBytes(Charset.forName("GBK"))));
        f.append("16").append("40").append(cardNo).append("20180101").append("20381231");
        byte[] p = new byte[12];
        java.util.Arrays.fill(p, (byte) 0);
        byte[] g = plate.getBytes(Charset.forName("GBK"));
        System.arraycopy(g, 0, p, 0, Math.min(12, g.length));
        f.append(Pboc.toHex(p)).append("00").append("0000");
        file15 = Pboc.hex(f.toString());
    }

    public synchronized int balance() {
        return balance;
    }

    /** Power-on / new field: forgets the selection and the PIN state. */
    public synchronized void reset() {
        selected = false;
        pinOk = false;
        session = null;
    }

    public synchronized byte[] process(byte[] apdu) {
        String a = Pboc.toHex(apdu);
        String ins = a.substring(0, 4);
        if (ins.equals("00A4")) {
            String fid = a.substring(10, 14);
            if (fid.equals("3F00") || fid.equals("1001")) {
                selected = fid.equals("1001");
                return sw("", "9000");
            }
            return sw("", "6A82");
        }
        if (!selected) {
            return sw("", "6985");
        }
        if (ins.equals("00B0")) {
            // P1 is taken as an SFI without checking its top bit, and P2's offset and Le are
            // ignored, so the whole file always comes back; ISO 7816-4 READ BINARY honours both.
            int sfi = Integer.parseInt(a.substring(4, 6), 16) & 0x1F;
            return sfi == 0x15 ? sw(Pboc.toHex(file15), "9000") : sw("", "6A82");
        }
        if (ins.equals("00D6") && a.substring(4, 6).equals("95")) {
            int off = Integer.parseInt(a.substring(6, 8), 16);
            byte[] d = Pboc.hex(a.substring(10));
            System.arraycopy(d, 0, file15, off, d.length);
            return sw("", "9000");
        }
        if (ins.equals("00B2")) {
            // P2, which names the SFI and record mode under ISO 7816-4, is ignored, so any file
            // number reads the load records.
            int i = Integer.parseInt(a.substring(4, 6), 16);
            return i >= 1 && i <= records.size() ? sw(Pboc.toHex(records.get(i - 1)), "9000") : sw("", "6A83");
        }
        if (ins.equals("0020")) {
            if (pinTries == 0) {
                return sw("", "6983");
            }
            // The PIN is compared with everything after the header, so Lc is not checked.
            if (a.substring(10).equals("123456")) {
                pinTries = 3;
                pinOk = true;
                return sw("", "9000");
            }
            pinTries--;
            return sw("", "63C" + pinTries);
        }
        if (ins.equals("805C")) {
            return sw(String.format("%08X", balance), "9000");
        }
        if (ins.equals("8050")) {
            if (!pinOk) {
                return sw("", "6982");
            }
            loadAmount = a.substring(12, 20);
            loadTerm = a.substring(20, 32);
            String random = String.format("%08X", (int) (Math.random() * Integer.MAX_VALUE));
            String sn = String.format("%04X", onlineSn);
            session = Pboc.sessionKey(Pboc.loadKey(cardNo), random, sn);
            String bal = String.format("%08X", balance);
            return sw(bal + sn + "0101" + random + Pboc.mac1(session, bal, loadAmount, loadTerm), "9000");
        }
        if (ins.equals("8052")) {
            if (session == null) {
                return sw("", "6901");
            }
            String time = a.substring(10, 24);
            String mac2 = a.substring(24, 32);
            if (!mac2.equals(Pboc.mac2(session, loadAmount, loadTerm, time))) {
                session = null;
                return sw("", "9302");
            }
            int amount = Integer.parseInt(loadAmount, 16);
            balance += amount;
            String sn = String.format("%04X", onlineSn);
            String tac = Pboc.tac(Pboc.tacKey(cardNo), String.format("%08X", balance), sn, loadAmount, loadTerm, time);
            records.add(0, Pboc.hex(sn + "000000" + loadAmount + "02" + loadTerm + time));
            lastSn = onlineSn;
            lastProof = mac2 + tac;
            onlineSn++;
            session = null;
            return sw(tac, "9000");
        }
        if (ins.equals("805A")) {
            int sn = Integer.parseInt(a.substring(10, 14), 16);
            return sn == lastSn ? sw(lastProof, "9000") : sw("", "9406");
        }
        return sw("", "6D00");
    }

    private static byte[] sw(String data, String sw) {
        return Pboc.hex(data + sw);
    }
}
