/*
 * Handles each hex-string response from the connected device: it checks the status byte, drops
 * repeated or wrong-length payloads, verifies a trailing CRC8 on frames starting with 0A, then
 * stores the payload in OBUManager.RecData and advances MainConnect's command flow. It shares
 * state with MainConnect through static fields (nIsCheckLast, nCurrDataLen, newProtocol, canUse)
 * and keeps the last payload in the static strDataLast for duplicate detection. getInstance serves
 * a single lazily created instance, whose public fields hold transaction values that clear()
 * blanks.
 */
package com.elterio.operation;

import android.util.Log;

import com.elterio.connect.MainConnect;
import com.elterio.message.MessageBuilder;
import com.elterio.util.EncodingUtil;
import com.elterio.util.Lg;
import com.util.HexUtil;

import etc.obu.service.CardInformation;
import etc.obu.service.OBUManager;

public class Parsing {
    private static final String TAG = "Parsing";
    public final String terminal_num;
    private static Parsing instance = null;
    public CardInformation cardInfo;
    public static String strDataLast = "";
    private boolean isSuccess = false;
    private String re = "";
    public String systemInfo;
    public String obu_active_state;
    public int dis_counts;
    public String obuNum;
    public String obuRandom;
    public String load_money;
    public String old_money;
    public String online_trade_num;
    public String pay_random;
    public String mac_1;
    public String cardNum;
    public String cardBaLance;

    /**
     * Starts with fixed hex defaults for amounts, counters and random values; terminal_num is
     * final, so clear() cannot change it.
     */
    public Parsing() {
        this.systemInfo = "";
        this.obu_active_state = "";
        this.dis_counts = -1;
        this.obuNum = "";
        this.obuRandom = "";
        this.terminal_num = "010203040506";
        this.load_money = "00000001";
        this.old_money = "00000001";
        this.online_trade_num = "0000";
        this.pay_random = "00000000";
        this.mac_1 = "00000000";
        cardInfo = null;
        this.cardNum = "";
        this.cardBaLance = "";

    }

    /**
     * strData is hex text: characters 0-1 are a leading byte and 2-3 a status byte, where "00"
     * means success, "02" only stores the raw data, and any other status is reported to
     * MainConnect as an error. Input shorter than 4 characters throws from substring.
     */
    public void receive(String strData) throws Exception {
        Log.e(TAG, "实际数据---> " + strData);
        this.isSuccess = false;

        if (strData.substring(2, 4).equals("00")) {
            MainConnect.getInstance().canUse = true;

            // A duplicate-check request from MainConnect is consumed once, and a payload equal to
            // the previous one is discarded before any further step.
            if (MainConnect.nIsCheckLast != 0) {
                MainConnect.nIsCheckLast = 0;

                if (strDataLast.equals(MainConnect.newProtocol ? strData.substring(6) : strData.substring(4))) {
                    Lg.e("test", "JL接口：和上次一重复数据丢弃:" + strDataLast);
                    return;
                }
            }

            // The payload starts after 2 header bytes in the old protocol and 3 in the new one, so
            // "0A0012AB" yields "12AB" under the old protocol. strDataLast is set here, before the
            // length and CRC checks, so a frame rejected below still becomes the reference for the
            // next duplicate check.
            if (!MainConnect.newProtocol) {
                strDataLast = strData.substring(4);
            } else {
                strDataLast = strData.substring(6);
            }

            OBUManager.RecData = strDataLast;

            // An expected length set by MainConnect is one-shot and cleared on either outcome; it
            // counts bytes, so 8 hex characters match a length of 4.
            if (MainConnect.nCurrDataLen != 0) {
                if (MainConnect.nCurrDataLen != (strDataLast.length() / 2)) {
                    MainConnect.nCurrDataLen = 0;
                    Lg.e("test", "JL接口：不是需要的长度丢掉吧:" + strDataLast);
                    return;
                } else {
                    MainConnect.nCurrDataLen = 0;
                }
            }

            // Only frames whose first byte is 0A carry a checksum: the last byte must equal the
            // CRC8, computed with MessageBuilder.poly over everything before it and padded to two
            // hex digits.
            if ("0A".equals(strData.substring(0, 2))) {
                String crcContent = strData.substring(0, strData.length() - 2);//去尾部 crc8
                new HexUtil();
                int crc8 = HexUtil.CalCrc8(MessageBuilder.poly, crcContent);
                String hexString = EncodingUtil.desToHex(crc8);
                hexString = addzero(hexString, 1);

                if (!hexString.equals(strData.substring(strData.length() - 2))) {
                    Lg.e("test", "CRC8校验后数据不正确");
                    return;
                } else {
                    Lg.e("test", "CRC8校验后数据正确");
                }
            }

            // RecData gets the same payload as above, then step 4 of the command flow is
            // triggered.
            if (!MainConnect.newProtocol) {
                OBUManager.RecData = strData.substring(4);
            } else {
                OBUManager.RecData = strData.substring(6);
            }
            Log.i("test", strData.substring(0, 4) + " 接收成功");
            MainConnect.getInstance().BleCmdFlow(1, MainConnect.STEP_CMD_4);
        } else {
            // The all-F string closes the connection without touching RecData.
            if ("FFFFFFFFFFFF".equalsIgnoreCase(strData)) {
                MainConnect.getInstance().close();
                return;
            } else if (strData.substring(2, 4).equals("02")) {
                OBUManager.RecData = strData;
            } else {
                Log.i("test", "非" + strData.substring(0, 2) + "00  操作失败");
                OBUManager.RecData = strData;
                MainConnect.getInstance().BleCmdFlow(1, MainConnect.STEP_CMD_ERROR);
                MainConnect.getInstance().canUse = true;
                this.re = "执行失败:" + strData;
                this.isSuccess = false;
            }
        }
    }

    /**
     * Blanks fields to empty strings instead of the constructor's defaults; terminal_num and the
     * static strDataLast keep their values.
     */
    public void clear() {
        this.re = "";
        systemInfo = "";
        obuNum = "";
        obuRandom = "";
        obu_active_state = "";
        dis_counts = -1;
        load_money = "";
        old_money = "";
        online_trade_num = "";
        pay_random = "";
        mac_1 = "";
        cardInfo = null;
        cardNum = "";
        cardBaLance = "";
    }

    public static Parsing getInstance() {
        if (null == instance) {
            instance = new Parsing();
        }
        return instance;
    }

    /**
     * Left-pads with '0' up to n*2 characters (n bytes) and leaves longer strings unchanged, so
     * ("A", 1) gives "0A".
     */
    private static String addzero(String str, int n) {
        if (str == null) {
            return str;
        }
        for (int i = 0; i < n * 2; ++i) {
            if (str.length() < n * 2) {
                str = "0" + str;
            }
        }
        return str;
    }
}
