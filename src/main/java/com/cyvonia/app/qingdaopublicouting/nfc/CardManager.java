/*
 * Reads an IsoDep transit card using fixed command byte strings. load connects, selects the wallet
 * application, reads the 0015 file and the balance, and formats the card number, city code,
 * validity and balance as text. FILTERS and TECHLISTS are an intent filter and a tech list in the
 * form NFC foreground dispatch takes. Any failed step returns null, and the connection is always
 * closed.
 */
package com.cyvonia.app.qingdaopublicouting.nfc;

import android.content.IntentFilter;
import android.content.res.Resources;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Parcelable;

/**
 * 读 NFC 交通卡：选择电子钱包应用，读 0015 公共信息文件和余额，整理成文字
 */
public final class CardManager {

    /**
     * Matches tag-discovered intents whose tag exposes IsoDep.
     */
    public static final IntentFilter[] FILTERS = new IntentFilter[]{
            new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)};
    public static final String[][] TECHLISTS = new String[][]{{IsoDep.class.getName()}};

    private static final byte[] SELECT_WALLET = Util.toBytes("00A4040009A00000000386980701");
    private static final byte[] READ_0015 = Util.toBytes("00B0950000");
    private static final byte[] GET_BALANCE = Util.toBytes("805C000204");

    private CardManager() {
    }

    /**
     * @return 卡片信息文字；不是交通卡或读卡失败时为 null
     */
    public static String load(Parcelable parcelable, Resources res) {
        // IsoDep.get returns null for a tag without IsoDep, so such cards end here with null.
        IsoDep isoDep = IsoDep.get((Tag) parcelable);
        if (isoDep == null) {
            return null;
        }
        try {
            isoDep.connect();
            // The select must end in status 9000 before the other commands are sent.
            if (!Util.isOkey(isoDep.transceive(SELECT_WALLET))) {
                return null;
            }
            byte[] info = isoDep.transceive(READ_0015);
            byte[] balance = isoDep.transceive(GET_BALANCE);
            // info needs at least 32 bytes, which is 30 data bytes plus the 2-byte status. The hex
            // substrings below reach character 56, which is byte 28, and toInt reads bytes 16 to
            // 19.
            if (!Util.isOkey(info) || !Util.isOkey(balance) || info.length < 32) {
                return null;
            }
            // The trailing status word is dropped. Each byte becomes two characters, so hex
            // characters 24 to 31 are bytes 12 to 15.
            String hex = Util.toHexString(info, 0, info.length - 2);
            StringBuilder builder = new StringBuilder();
            // The card number is the hex of bytes 12 to 15, followed by bytes 16 to 19 read as a
            // big-endian integer in decimal, padded to 8 digits; for example, 1234 becomes
            // "00001234".
            builder.append("卡号：").append(hex.substring(24, 32))
                    .append(Util.appendZero(String.valueOf(Util.toInt(info, 16, 4)), 8)).append('\n');
            builder.append("城市代码：").append(hex.substring(4, 8)).append('\n');
            builder.append("有效期：").append(hex.substring(40, 48)).append(" - ").append(hex.substring(48, 56)).append('\n');
            // The balance is the first 4 response bytes divided by 100; for example, 2550 gives
            // "25.50".
            builder.append("余额：").append(String.format("%.2f", Util.toInt(balance, 0, 4) / 100.0)).append(" 元");
            return builder.toString();
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every path, including the early null returns. Errors from close are ignored
            // so they don't replace the result.
            try {
                isoDep.close();
            } catch (Exception ignored) {
            }
        }
    }
}
