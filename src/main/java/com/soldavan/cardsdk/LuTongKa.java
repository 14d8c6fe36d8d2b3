/*
 * Wraps whichever card reader the caller supplies (Android NFC IsoDep, Centerm RF card, ZF or JL
 * Bluetooth reader, ObuInterface device or ACS USB reader) in one Iso7816.Tag stored in mTag, and
 * runs card reading and loading over it. A setTag variant must be called first: it sets commMode_
 * and mTag, and read() and load() refuse to run while mTag is null or NFC mode has no IsoDep. Both
 * flows connect, select DFI_PSE, read the SFI 0x15 info file and verify the PIN, then return a
 * JSON string with result, desc and data. load() also asks SDKBussinessApi for MAC2, sends the
 * credit command, reports the outcome back with cardLoadValidation, and calls handleLoadFailed to
 * settle a load whose outcome is unclear. isConnected, writeACard, load, setSeekCardTime and read
 * are synchronized on the instance because they share mTag and the per-card fields.
 */
package com.soldavan.cardsdk;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.acs.smartcard.Reader;
import com.android.recharge.ObuInterface;
import com.centerm.smartpos.aidl.rfcard.AidlRFCard;
import com.soldavan.cardsdk.bean.CardBean;
import com.soldavan.cardsdk.biz.Response;
import com.soldavan.cardsdk.biz.SDKBussinessApi;
import com.soldavan.cardsdk.config.SDKResultCode;
import com.soldavan.cardsdk.config.SysConstant;
import com.soldavan.cardsdk.config.SysTestParams;
import com.soldavan.cardsdk.impl.CentermTech;
import com.soldavan.cardsdk.impl.GenvictObu;
import com.soldavan.cardsdk.impl.JLBltReader;
import com.soldavan.cardsdk.impl.LjAcsUsbTech;
import com.soldavan.cardsdk.impl.NFCTechIsoDep;
import com.soldavan.cardsdk.impl.ZFBltReader;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card implementation whose operations all go through the single reader wrapper in mTag; the
 * per-card fields are overwritten by each read or load call.
 */
@SuppressLint("NewApi")
public class LuTongKa extends BaseCard implements SysConstant,
        SysTestParams, SDKResultCode {

    /**
     * Active reader wrapper, null until a setTag variant succeeds; read, load and the seek methods
     * check it, while getTagID and disConnect use it without a check.
     */
    private Iso7816.Tag mTag = null;

    private Tag mNfcTag = null;

    /**
     * Non-null only when the last NFC tag supported IsoDep; in NFC mode read and load refuse to
     * run while it is null.
     */
    private IsoDep mIsoDep = null;

    private Logger logger = Logger.getLogger(LuTongKa.class);


    /**
     * Result meaning the load outcome could not be determined; load skips the server confirmation
     * for this value and tells the user to contact support.
     */
    public static final int LOAD_RESULT_DEFAULT = 5000;


    /**
     * Starts in NFC mode and is overwritten by every setTag variant; together with mIsoDep it
     * decides whether read and load may proceed.
     */
    private int commMode_ = TECH_TAG_NFC;
    /**
     * Countdown in seconds used by handleLoadFailed while it waits for the card to be presented
     * again; setSeekCardTime keeps it between 1 and 120.
     */
    private int seekCardTimeOut = 30;
    /**
     * Card number from the caller with any four-character prefix removed, compared with the last
     * 16 characters of the number read from the card.
     */
    private String mCardNOFromApp = "";
    private String mLoadAmount;
    private String mCardNetNo;
    private int mCardType;

    /**
     * Full 20-character card number taken from characters 20 to 40 of the info file's hex string.
     */
    private String mCardNO;
    private String mSignedDate;
    private String mExpiredDate;
    private String mPlateNo;
    private String mCardBalance;

    private String mCloudLoadAmout;

    private NFCTechIsoDep mNfcTech;

    private Date mac1Date = new Date();

    /**
     * Raw response text of the last cardLoadApply call.
     */
    String loadQryPlainRespInfo = "";

    /**
     * Short file identifier of the card info file read by read, load and handleLoadFailed.
     */
    private static final int SFI_INFO = 0x15;

    @Override
    public void setTag(AidlRFCard sdk) {
        // A null SDK handle leaves both the mode and any earlier mTag unchanged.
        if (sdk != null) {
            commMode_ = TECH_TAG_CENTERM;
            CentermTech mTech = new CentermTech(sdk);
            mTag = new Iso7816.Tag(mTech);
        }
    }

    @Override
    public void setTag(Tag tag) {
        this.mNfcTag = tag;
        commMode_ = TECH_TAG_NFC;

        // Logs every technology the tag reports, which helps when IsoDep turns out to be missing.
        for (String tech:mNfcTag.getTechList()){
            logger.e("NFC-"+tech);
        }
        // If the tag does not support IsoDep, mIsoDep becomes null and read and load then fail
        // with -5014, even if mTag still holds an earlier reader.
        mIsoDep = IsoDep.get(mNfcTag);
        if (mIsoDep != null) {
            mNfcTech = new NFCTechIsoDep(mIsoDep);
            mTag = new Iso7816.Tag(mNfcTech);
            if (mTag != null)
                mTag.setTimeOut(10000);
            else logger.e("mTag is Null");
        } else {
            logger.e("NFC Tag IsoDep is Null");
        }

    }

    /**
     * Returns 1 when a ZF or JL reader was wrapped, 0 for an unrecognised device (mTag is left
     * null), and -1 for a null device or any exception.
     */
    @Override
    public int setTag(BluetoothDevice dev) {
        int ret = 0;
        try {
            // Clears the previous reader first, so an unrecognised device cannot leave a stale
            // wrapper in use.
            mTag = null;
            if (dev != null) {
                logger.i("blue device mac:%s", dev.getAddress());
                commMode_ = TECH_TAG_BLUETOOTH;
                // Splits the hardware address into its octets so the prefix checks below can
                // compare the first two or three octets.
                String[] idbyte = dev.getAddress().split(":");
                String name = dev.getName();
                // getName can return null, so an empty string is used to keep the startsWith
                // checks from throwing.
                if (name == null)
                    name = "";
                // A device counts as a ZF reader either by its name prefix or by its address
                // prefix.
                if (name.startsWith("ZF") || (idbyte.length == 6
                            && idbyte[0].equals("5A")
                            && idbyte[1].equals("46"))) {
                    ZFBltReader tech = new ZFBltReader(dev);
                    mTag = new Iso7816.Tag(tech);
                    ret = 1;
                    logger.i("this is ZF-BlueTooth Reader");
                } else if (name.startsWith("JL") || (idbyte.length == 6
                        && idbyte[0].equals("37")
                        && idbyte[1].equals("01")
                        && idbyte[2].equals("00")
                )
                ) {
                    logger.i("this is a JL-DEV");
                    // The JL reader comes from a shared instance and is not given this
                    // BluetoothDevice.
                    JLBltReader tech = JLBltReader.getInstance();
                    mTag = new Iso7816.Tag(tech);
                    ret = 1;
                }

            } else {
                logger.e("蓝牙参数为null");
                ret = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = -1;
        }

        return ret;
    }

    /**
     * Only switches the mode to Bluetooth; the mac argument is not used and mTag keeps whatever
     * reader it held.
     */
    @Override
    public void setTag(String mac) {
        commMode_ = TECH_TAG_BLUETOOTH;
    }

    @Override
    public int setTag(ObuInterface dev, boolean isNewDevice) {
        int ret = 0;
        if (dev != null) {
            commMode_ = TECH_TAG_BLUETOOTH;
            logger.i("this is gv dev");
            GenvictObu tech = new GenvictObu(dev);
            // Passes the caller's new-device flag on to the wrapper before it is used.
            tech.setNewDevFlag(isNewDevice);
            mTag = new Iso7816.Tag(tech);
            ret = 1;
        }
        return ret;
    }

    @Override
    public void setTag(Reader reader) {
        commMode_ = TECH_TAG_USB_LJ_ACS;
        logger.i("this is longjie dev");
        LjAcsUsbTech tech = new LjAcsUsbTech(reader);
        mTag = new Iso7816.Tag(tech);
    }

    private void reportError(String info) {
        try {
            String packageName = CardSDK.instance().getPackageName();
            if (TextUtils.isEmpty(packageName)) return;

            if (packageName.equals("com.garvimex.mobile.activity")) {
            }
        } catch (Exception e) {
        }

    }

    @Override
    public synchronized boolean isConnected() {
        if (mTag == null)
            return false;
        return mTag.isConnected();
    }

    @Override
    public synchronized String writeACard(String jsondata, XLResponseHandlerInterface hand) {
        Iso7816.Response res = mTag.loadAcard(jsondata);
        JSONObject json = new JSONObject();
        if (res.isOkey()) {
            try {
                json.put("result", 0);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            Log.i("TAG", "A卡修改日期成功！！");
        } else {
            try {
                json.put("result", -1);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return json.toString();
    }

    @Override
    public synchronized String load(String loadtxt, XLResponseHandlerInterface hand) {

        JSONObject json = new JSONObject();
        // Failures that never get a card response still report 9000 as their status.
        String status = "9000";
        String desc = "";
        JSONObject dataObj = new JSONObject();
        // Fallback result for failures that set no code of their own, such as a non-numeric or too
        // small load amount.
        int resultCode = -5030;

        // Runs once; each failed step breaks out to the shared JSON assembly and disconnect at the
        // end.
        do {
            JSONObject originjson;
            try {
                originjson = new JSONObject(loadtxt);
            } catch (JSONException e2) {
                e2.printStackTrace();
                resultCode = -5031;
                desc = "圈存参数不合法";
                break;
            }
            logger.setTagName("load");
            logger.i("圈存参数:%s", loadtxt);
            String appWasteSN = originjson.optString("wastesn");
            mCardNOFromApp = originjson.optString("cardno");
            // A full 20-character number loses its first four characters so it matches the
            // 16-character form compared later, for example 3701 followed by 16 digits keeps only
            // those 16 digits.
            if (mCardNOFromApp.length() == 20)
                mCardNOFromApp = mCardNOFromApp.substring(4);
            mLoadAmount = originjson.optString("loadamount");
            int loadAmount;
            try {
                loadAmount = Integer.parseInt(mLoadAmount);
            } catch (NumberFormatException e4) {
                desc = "圈存金额不合法";
                break;
            }
            // Zero is allowed and any other amount must be at least 100: 50 is rejected, while 0
            // and 100 pass.
            if (loadAmount != 0 && loadAmount < 100) {
                desc = "圈存金额不正确";
                break;
            }

            // NFC mode also needs IsoDep, because without it mTag cannot reach the card.
            if (mTag == null || (commMode_ == TECH_TAG_NFC && mIsoDep == null)) {
                resultCode = -5014;
                desc = "不能识别的读卡器，请先设置读卡器标签";
                logger.e("mIsoDep or mTag is null, maybe the tag is not supported");
                break;
            }

            try {
                // A failed connect gives -5034 with a hint to present the card again; NFC readers
                // get a fixed message and other readers their own tip.
                mTag.connect();
            } catch (Exception e) {
                resultCode = -5034;
                if (mTag != null && mTag.getID() == TECH_TAG_NFC) {
                    desc = "请移开卡片重新贴置于NFC感应区";
                } else {
                    desc = mTag.putCardTips();
                }
                logger.e("寻卡异常2");
                break;
            }

            // Selects the application by DFI_PSE; the ISO 7816 status 6A82 (file not found) gets
            // the unsupported-card message.
            Iso7816.Response cardRes = this.mTag.selectByID(DFI_PSE);
            if (!cardRes.isOkey()) {
                status = cardRes.getSw12S();
                String selectDesc = "选择应用失败，请重试:" + status;
                if (status.equalsIgnoreCase("6A82")) {
                    selectDesc = "该卡无法识别，目前仅支持山东ETC卡充值圈存";
                }
                resultCode = -5002;
                // If the reader has lost the card, CheckNFCStatus2Desc replaces the message with a
                // prompt to present it again.
                desc = CheckNFCStatus2Desc(selectDesc);
                break;
            }

            // The handler learns that loading started only after the card was selected
            // successfully.
            hand.sendStartMessage();
            Iso7816.Response balanceRes = mTag.getBalance(true);
            if (!balanceRes.isOkey()) {
                status = balanceRes.getSw12S();
                resultCode = -5006;
                desc = "查询余额失败";
                break;
            }
            // parseBalance returns a negative value when the response cannot be parsed; that case
            // is reported with status 9000 because the card command itself succeeded.
            int balance = parseBalance(balanceRes);
            if (balance < 0) {
                resultCode = -5005;
                desc = "解析余额失败";
                status = "9000";
                break;
            }
            mCardBalance = String.valueOf(balance);

            // The info file is handled as a hex string: characters 16 to 18 hold the card type
            // byte and 20 to 40 the 20-digit card number.
            cardRes = mTag.readBinary(SFI_INFO);
            if (!cardRes.isOkey()) {
                status = cardRes.getSw12S();
                logger.e("readBinary failed:%s", status);
                desc = CheckNFCStatus2Desc("读取基本文件失败:" + status);
                resultCode = -5003;
                break;
            }
            String cardinfo = cardRes.toString();
            status = cardRes.getSw12S();
            logger.e("readBinary ok:%s", status);
            String cardTypeStr = cardinfo.substring(16, 18);
            mCardType = Integer.parseInt(cardTypeStr, 16);
            mCardNO = cardinfo.substring(20, 40);
            // Only card numbers starting with 37 are accepted.
            if (!mCardNO.startsWith("37")) {
                resultCode = -5013;
                desc = "该卡无法识别，目前仅支持山东ETC卡充值圈存";
                logger.e("该卡无法识别，目前仅支持山东ETC卡充值圈存:%s", mCardNO);
                break;
            }
            String cardNo = mCardNO.substring(4);
            // Stops when the card on the reader is not the one the caller asked to load, for
            // example after the user swapped cards.
            if (!cardNo.equals(mCardNOFromApp)) {
                logger.e("圈存卡号不一致,之前卡号:%s,现在卡号:%s", mCardNOFromApp, cardNo);
                resultCode = -5010;
                desc = "圈存卡号不一致";
                break;
            }

            // Follows ISO 7816 status words: 63Cx gives x retries left, so 63C2 becomes "2
            // remaining", and 6983 is shown as a locked PIN.
            cardRes = mTag.verify_old();
            if (!cardRes.isOkey()) {
                status = cardRes.getSw12S();
                logger.e("verify pin failed:%s", status);
                short swv = cardRes.getSw12();
                if ((swv & 0xFFF0) == 0x63C0){
                    desc = String.format("PIN校验失败,剩余%d次机会", swv & 0x000F);
                }
                else if (status.equals("6983")) {
                    desc = "PIN被锁定，请尽快联系客服";
                } else
                    desc = "PIN校验失败，请联系客服:" + status;
                resultCode = -5011;
                break;
            }

            String StationCode = CardSDK.instance().getTermID();

            // Formats the amount as hex, so 1000 becomes 3E8, then Util.parseStr pads it to the
            // 8-character field with '0'.
            String loadstr = String.format("%02X", loadAmount);

            loadstr = Util.parseStr(loadstr, 8, "0", true, true);
            // Initialises the load with the terminal ID from CardSDK, which the card includes in
            // its MAC1 computation.
            cardRes = mTag.initLoad(loadstr, StationCode);

            if (!cardRes.isOkey()) {
                status = cardRes.getSw12S();
                logger.e("card int load failed:%s", status);
                desc = "圈存初始化失败:" + status;
                resultCode = -5012;
                break;
            }

            // Fields are read backwards from the end of the response: the last 4 characters are
            // dropped, then come MAC1 (8), card random (8), 4 skipped characters, the online
            // sequence number (4) and the balance (8). In a 36-character string the balance is
            // 0..8, the sequence number 8..12, the random 16..24 and MAC1 24..32.
            String initresp = cardRes.toString();
            int resplen = initresp.length();
            logger.e("圈存初始化结果:%s", initresp);
            int ppos = resplen - 36;
            int ppos2 = resplen - 28;
            int ppos3 = resplen - 24;
            int ppos4 = resplen - 20;
            int ppos5 = resplen - 12;
            int ppos6 = resplen - 4;
            CardBean cardInfo = new CardBean();

            // Converts the hex balance to a 10-digit decimal, so 000003E8 becomes 0000001000.
            cardInfo.setCardBalance(String.format("%010d", Integer.parseInt(initresp.substring(ppos, ppos2), 16)));
            String onlineSN = initresp.substring(ppos2, ppos3);
            cardInfo.setonlineSN(onlineSN);
            // Pads the 8-character card random to 12 characters with a 0000 prefix.
            cardInfo.setCardRandom("0000" + initresp.substring(ppos4, ppos5));
            cardInfo.setMAC1(initresp.substring(ppos5, ppos6));
            cardInfo.setAppWasteSN(appWasteSN);
            cardInfo.setCardNo(mCardNO);
            // The card type sent to the server is always 01 here, whatever type the info file
            // gave.
            cardInfo.setCardType("01");
            // The amount is sent in decimal, padded to 10 characters, unlike the hex field passed
            // to initLoad.
            cardInfo.setLoadAmount(Util.parseStr(String.valueOf(loadAmount), 10, "0", true, true));
            logger.i("圈存请求参数:%s", cardInfo.toPrintString());

            // resultCode holds the code reported to the server if the current step throws
            resultCode = 3001;
            try {
                loadQryPlainRespInfo = SDKBussinessApi.instance().cardLoadApply(cardInfo);
                JSONObject ldb = new JSONObject(loadQryPlainRespInfo);
                String rescode = ldb.optString("code", "999999");
                dataObj.put("code", rescode);
                String ermsg = ldb.optString("errmsg", "deault");
                dataObj.put("errmsg", ermsg);
                // Only 000000 counts as approval; its data object supplies mac2, syswastesn and
                // storetime for the credit command.
                if (rescode.equals("000000")) {
                    JSONObject data = ldb.optJSONObject("data");
                    String sysWasteSN = data.optString("syswastesn");
                    String mac2 = data.optString("mac2");
                    String storetime = data.optString("storetime");
                    cardInfo.setMAC2(mac2);
                    cardInfo.setSysWasteSN(sysWasteSN);
                    cardInfo.setLoadTime(storetime);

                    // From here on the credit command may reach the card, so an exception after
                    // this point is settled by handleLoadFailed further down instead of being
                    // treated as a clean failure.
                    resultCode = 3003;
                    Iso7816.Response loadRes = mTag.load(storetime, mac2);
                    if (loadRes.isOkey()) {
                        // Placeholder TAC that is replaced with the one the card returns.
                        String tac = "66666666";
                        resultCode = 0;
                        // Checks the new balance against the expected sum: with a balance of 500
                        // and an amount of 1000, 1500 confirms the load, 500 means the credit did
                        // not show and the outcome stays LOAD_RESULT_DEFAULT, and any other
                        // positive value still counts as success.
                        int tmpbalance = parseBalance(mTag.getBalance(true));
                        if (tmpbalance > 0) {
                            if (tmpbalance == balance + loadAmount) {
                                logger.i("卡片余增加,%d:%d,圈存成功", balance, balance + loadAmount);
                                cardInfo.setCardBalance(String.format("%010d", tmpbalance));
                                resultCode = 0;
                            } else if (tmpbalance == balance) {
                                logger.e("查询余额并未增加：%d--%d", balance, balance);
                                resultCode = LOAD_RESULT_DEFAULT;
                            } else {
                                resultCode = 0;
                            }
                            try {
                                // The response data without the status word must be an 8-character
                                // TAC; anything else, or an exception, marks the outcome as
                                // undetermined.
                                tac = loadRes.toStringNoSW();
                                if (TextUtils.isEmpty(tac) || tac.length() != 8) {
                                    resultCode = LOAD_RESULT_DEFAULT;
                                }
                            } catch (Exception ex) {
                                tac = "55555555";
                                resultCode = LOAD_RESULT_DEFAULT;
                            }
                        } else {
                            // A zero, negative or unparseable balance after the credit gives no
                            // confirmation either way.
                            resultCode = LOAD_RESULT_DEFAULT;
                        }
                        cardInfo.setTAC(tac);
                        desc = "success";
                    } else {
                        status = loadRes.getSw12S();
                        logger.e("圈存失败，进入异常处理流程：%s", status);
                        // Status 9302 is taken as a definite failure, so no recovery is tried and
                        // the result is -1.
                        if (status.equals("9302")) {
                            resultCode = -1;
                            cardInfo.setTAC("11111111");
                        } else {
                            // Any other failure status may mean the card was pulled away during
                            // the write, so handleLoadFailed waits for the card again and checks
                            // whether the credit took effect.
                            resultCode = handleLoadFailed(cardInfo, status, balance, loadAmount, "11111111", onlineSN, mCardNOFromApp, hand);
                            if (resultCode == 0) {
                                desc = "load success";
                                logger.e("圈存异常处理结束:%d", resultCode);
                            } else {
                                logger.e("card maybe load failed:%s", status);

                                // 9406 is returned by handleLoadFailed when the card's recovery
                                // command answered 9406; the code is shown in the message.
                                if (resultCode == 9406) {
                                    desc = "圈存失败:" + status + "(9406)";
                                } else {
                                    desc = "圈存失败:" + status;
                                }

                                cardInfo.setTAC("FFFFFFFF");
                            }
                        }

                        if (resultCode != 0) {
                            reportError(status + ":" + cardInfo.toPrintString());
                        }
                    }
                } else {
                    // Server code 000010 maps to -5033; every other rejection maps to -5018.
                    if (rescode.equals("000010")) {
                        resultCode = -5033;
                    } else {
                        resultCode = -5018;
                    }
                    desc = "圈存申请失败：" + ermsg + "(" + rescode + ")";

                }
            } catch (MyException e1) {
                e1.printStackTrace();
                desc = e1.getMessage();
                reportError(desc + ":" + cardInfo.toPrintString());
            } catch (JSONException e5) {
                e5.printStackTrace();
                desc = "解析圈存申请结果异常";
            } catch (Exception e1) {
                desc = "写卡异常:" + e1.getMessage();
                reportError(desc + ":" + e1.getMessage());
            }

            // An undetermined outcome is never confirmed to the server; every other result is
            // reported with cardLoadValidation.
            if (resultCode != LOAD_RESULT_DEFAULT) {
                logger.i("圈存结果确定:%d", resultCode);
                String result;
                if (resultCode != 0) {
                    result = "失败";
                    // 3001 means the apply step never finished, so the credit command was not
                    // sent.
                    if (resultCode == 3001) {
                        cardInfo.setTAC("33333333");
                    } else if (resultCode == 3003) {
                        cardInfo.setTAC("30000003");
                        try {
                            resultCode = handleLoadFailed(cardInfo, status, balance, loadAmount, "30000003", onlineSN, mCardNOFromApp, hand);
                        } catch (MyException e) {
                            e.printStackTrace();
                            resultCode = LOAD_RESULT_DEFAULT;
                        } catch (Exception e) {
                            e.printStackTrace();
                            resultCode = LOAD_RESULT_DEFAULT;
                        }
                        if (resultCode == 0) {
                            desc = "load success2";
                            logger.e("圈存异常处理结束2:%d", resultCode);
                        } else {
                            logger.e("card maybe load failed:%s", status);

                            if (resultCode == 9406) {
                                desc = "圈存失败:" + status + "(9406)";
                            } else {
                                desc = "圈存失败:" + status;
                            }

                            cardInfo.setTAC("30000005");
                        }
                    }

                    try {
                        // Reads the balance once more for the report; any failure keeps the
                        // balance taken from the load initialisation.
                        Iso7816.Response hhget = mTag.getBalance(true);
                        if (hhget.isOkey()) {
                            int intbalance = parseBalance(hhget);

                            if (intbalance >= 0) {
                                cardInfo.setCardBalance(String.format("%010d", intbalance));
                            }
                        }
                    } catch (Exception e) {
                    }
                } else {
                    result = "成功";
                    desc = "圈存成功";
                }

                // report the load result to the server, retrying once on failure
                int ir = 1;
                // Allows at most two confirmation attempts, sleeping ir seconds after each
                // failure: attempt 1 fails, sleep 1s, ic becomes 1; attempt 2 fails, sleep 2s, ic
                // becomes 0 and the loop ends.
                int ic = 2;
                String cldrsp = null;
                while (true) {
                    if (resultCode != LOAD_RESULT_DEFAULT)
                        hand.sendPrgressMessage(160, String.format("正在同步写卡%s信息(%d)", result, ir));
                    if (resultCode != 0 && resultCode != LOAD_RESULT_DEFAULT) {
                        reportError("正在上送圈存确认失败" + ir + ":" + cardInfo.toPrintString());
                    }
                    if (resultCode == LOAD_RESULT_DEFAULT)
                        break;
                    try {
                        cldrsp = SDKBussinessApi.instance().cardLoadValidation(resultCode, cardInfo);
                        break;
                    } catch (MyException ex) {
                        logger.e("圈存确认异常：%s", ex.getMessage());
                        reportError("圈存确认异常" + ir + ex.getMessage() + ":" + cardInfo.toPrintString());
                    } catch (Exception ex) {
                        logger.e("圈存确认异常：%s", ex.getMessage());
                    }
                    SystemClock.sleep(ir * 1000);
                    ic--;
                    ir++;
                    // A successful load (result 0) gets only one confirmation attempt; only
                    // failure results are retried.
                    if (ic <= 0 || resultCode == 0)
                        break;
                }

                // With no server reply the data code is 999008, and with an unparseable reply
                // 999009; in both cases the local desc is used as errmsg.
                if (!TextUtils.isEmpty(cldrsp)) {
                    logger.e("圈存确认结果：%s", cldrsp);
                    try {
                        JSONObject jobj = new JSONObject(cldrsp);
                        dataObj.put("code", jobj.optString("code", "999999"));
                        dataObj.put("balance", cardInfo.getCardBalance());
                        dataObj.put("errmsg", jobj.optString("errmsg", "deault"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        try {
                            dataObj.put("code", "999009");
                            dataObj.put("balance", cardInfo.getCardBalance());
                            dataObj.put("errmsg", desc);
                        } catch (JSONException e3) {
                        }
                    }
                } else {
                    try {
                        dataObj.put("code", "999008");
                        dataObj.put("balance", cardInfo.getCardBalance());
                        dataObj.put("errmsg", desc);
                    } catch (JSONException e) {
                    }
                }
            } else {
                desc = "圈存结果异常，请及时联系客服处理";
                logger.i("圈存结果异常，请及时联系客服处理");
            }

        } while (false);
        try {
            // Every path ends here, so the JSON always has result, desc and data.status.
            json.put("result", resultCode);

            dataObj.put("status", status);
            json.put("data", dataObj);
            json.put("desc", desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Disconnects on every path, successful or not.
        if (mTag != null)
            mTag.disconnect();
        return json.toString();

    }

    @Override
    public synchronized void setSeekCardTime(int second) {
        // Values of zero or less are ignored and values above 120 are capped: 200 becomes 120, 45
        // stays 45.
        if (second > 0) {
            if (second > 120)
                seekCardTimeOut = 120;
            else
                seekCardTimeOut = second;
        }
    }

    // waits for the card to be put back and checks whether the interrupted load took effect
    @Override
    public int handleLoadFailed(CardBean cardInfo, String status, int balance,
                                int amount, String successTac, String onlineSN, String lastCardNo, XLResponseHandlerInterface hand) throws MyException {

        // Returns 0 when the credit is confirmed (it then sets TAC and balance on cardInfo), -5016
        // when the balance is unchanged, 9406 when the recovery command answers 9406, and
        // LOAD_RESULT_DEFAULT when it times out or finds a balance that fits neither case.
        logger.e("开始异常处理程序，卡内旧余额:%d,圈存金额:%d", balance, amount);
        Iso7816.Response cardRes;
        int ret = LOAD_RESULT_DEFAULT;
        boolean isNeedSendStatus = false;
        boolean isHasCard = false;
        // Later card-number checks compare against the number the caller passes in, not against
        // what an earlier call left in the field.
        mCardNOFromApp = lastCardNo;
        // Starts one above the timeout so the first tick shows the full count; with a timeout of
        // 30 the first prompt says 30 seconds.
        int loopCard = seekCardTimeOut + 1;
        while (true) {
            try {
                try {
                    // Connect errors are ignored because isConnected alone decides whether a card
                    // is present.
                    mTag.connect();
                } catch (MyException exx) {
                }
                if (!mTag.isConnected()) {
                    // When a card was present but rejected and has now been removed, the countdown
                    // restarts at the full timeout.
                    if (isHasCard) {
                        loopCard = seekCardTimeOut;
                        isHasCard = false;
                    }
                    loopCard--;
                    hand.sendPrgressMessage(160, mTag.reputCardTips() + " " + loopCard + "秒");
                    // Ends the wait with message 161 once the countdown goes below zero.
                    if (loopCard < 0) {
                        logger.e("用户放卡超时");
                        hand.sendPrgressMessage(161, "");
                        break;
                    }
                    SystemClock.sleep(1000);
                    // Remembers that the card was absent, so that when it comes back the user sees
                    // a do-not-move message and the countdown resets.
                    isNeedSendStatus = true;
                    continue;
                }

                if (isNeedSendStatus) {
                    hand.sendPrgressMessage(162, "正在进行校验，请勿动卡片");
                    loopCard = seekCardTimeOut;
                    isNeedSendStatus = false;
                }
                cardRes = mTag.selectByID(DFI_PSE);

                if (!cardRes.isOkey()) {
                    String sw12 = cardRes.getSw12S();
                    logger.e("防拔流程重新选择1001失败:%s", sw12);
                    // 6A82 means another card is on the reader; this branch does not sleep, so the
                    // count drops once per attempt rather than once per second.
                    if (sw12.equalsIgnoreCase("6A82")) {
                        loopCard--;
                        hand.sendPrgressMessage(160, "该卡无法识别，目前仅支持鲁通卡充值圈存, " + loopCard + "秒");
                        if (loopCard > 0) {
                            isHasCard = true;
                            continue;
                        }
                        break;
                    }
                    // Other select failures also count down without sleeping until the count is
                    // below zero.
                    if (loopCard < 0) {
                        logger.e("用户放卡超时");
                        hand.sendPrgressMessage(161, "");
                        break;
                    }

                    loopCard--;
                    hand.sendPrgressMessage(160, mTag.reputCardTips() + " " + loopCard + "秒");
                    isNeedSendStatus = false;
                    continue;
                }

                cardRes = mTag.readBinary(SFI_INFO);

                if (!cardRes.isOkey()) {
                    logger.e("防拔流程重新读取基本信息文件失败:%s", cardRes.getSw12S());
                    // Even without the info file the balance may settle the outcome: old plus
                    // amount means success, the old balance means -5016, and any other
                    // non-negative value ends the wait undetermined; a negative value means keep
                    // waiting.
                    int balanceInt = parseBalance(mTag.getBalance(true));
                    if (balanceInt >= 0) {
                        if (balanceInt == balance + amount) {
                            logger.i("卡片余增加,%d:%d,圈存成功", balanceInt, balance + amount);

                            cardInfo.setCardBalance(String.format("%010d", balanceInt));
                            cardInfo.setTAC(successTac);
                            return 0;
                        } else if (balanceInt == balance) {
                            logger.e("查询余额并未增加：%d--%d", balanceInt, balance);
                            return -5016;
                        }
                        break;
                    }
                    if (loopCard < 0) {
                        logger.e("用户放卡超时");
                        hand.sendPrgressMessage(161, "");
                        break;
                    }

                    loopCard--;
                    hand.sendPrgressMessage(160, mTag.reputCardTips() + " " + loopCard + "秒");
                    isNeedSendStatus = false;
                    continue;
                }

                String cardinfo = cardRes.toString();
                String sw12 = cardRes.getSw12S();
                logger.e("防拔流程readBinary ok:%s", sw12);
                // Applies the same rules as load: the number must start with 37, and its last 16
                // characters must equal the caller's number.
                String cardNoStr = cardinfo.substring(20, 40);
                if (!cardNoStr.startsWith("37")) {
                    loopCard--;
                    String hhxx = "该卡无法识别，请放置鲁通卡 " + loopCard + "秒";
                    logger.e("该卡无法识别，目前仅支持鲁通卡充值圈存:%s", cardNoStr);
                    hand.sendPrgressMessage(160, hhxx);
                    if (loopCard <= 0) {
                        break;
                    }
                    SystemClock.sleep(1000);
                    isNeedSendStatus = false;
                    isHasCard = true;
                    continue;
                }
                String currentCardNo = cardNoStr.substring(4);
                if (!currentCardNo.equals(mCardNOFromApp)) {
                    loopCard--;
                    String hhxx = "请放置刚才操作的鲁通卡 " + loopCard + "秒";
                    logger.e("圈存卡号不一致,之前卡号:%s,现在卡号:%s", mCardNOFromApp, currentCardNo);
                    hand.sendPrgressMessage(160, hhxx);
                    if (loopCard <= 0) {
                        break;
                    }
                    SystemClock.sleep(1000);
                    isNeedSendStatus = false;
                    isHasCard = true;
                    continue;
                }

                // The online sequence number from the load initialisation is a hex string, so 0005
                // becomes 5 for the recovery command.
                int onlineSnValue = Integer.parseInt(onlineSN, 16);
                cardRes = mTag.preventDraw(onlineSnValue);
                if (cardRes.isOkey()) {
                    String resp = cardRes.toStringNoSW();
                    // A 16-character reply holds the TAC in its last 8 characters, and the balance
                    // is taken as old plus amount: 500 and 1000 give 0000001500.
                    if (resp.length() == 16) {
                        String responsebalance = String.valueOf(amount + balance);
                        resp = resp.substring(8, 16);
                        logger.i("防拔指令返回TAC:%s", resp);
                        cardInfo.setTAC(resp);
                        cardInfo.setCardBalance(String.format("%010d", Integer.parseInt(responsebalance)));
                        return 0;
                    }
                    // A 9000 reply without the expected data is neither success nor failure, so
                    // the loop keeps counting down.
                    logger.e("防拔指令9000但是没有数据失败:%s", cardRes.getSw12S());
                } else {

                    // 9406 is returned at once so load can tag its message with it.
                    if (cardRes.getSw12S().equals("9406")) {
                        logger.e("防拔指令9406");
                        return 9406;
                    }
                    logger.e("防拔指令失败:%s,查询余额是否增加", cardRes.getSw12S());
                    // For other failure statuses the balance decides, using the same rules as when
                    // the info file could not be read.
                    int balanceInt = parseBalance(mTag.getBalance(true));
                    if (balanceInt >= 0) {
                        if (balanceInt == balance + amount) {
                            logger.i("卡片余增加,%d:%d,圈存成功", balanceInt, balance + amount);

                            cardInfo.setCardBalance(String.format("%010d", balance + amount));
                            cardInfo.setTAC(successTac);
                            return 0;
                        } else if (balanceInt == balance) {
                            logger.e("查询余额并未增加：%d--%d", balanceInt, balance);
                            return -5016;
                        }
                        break;
                    }
                }

                // Falls through to another attempt without sleeping; the loop ends only when the
                // count goes below zero.
                if (loopCard < 0) {
                    logger.e("用户放卡超时");
                    hand.sendPrgressMessage(161, "");
                    break;
                }

                loopCard--;
                hand.sendPrgressMessage(160, mTag.reputCardTips() + " " + loopCard + "秒");
                isNeedSendStatus = false;
            } catch (Exception e) {
                // Any exception from the card counts as one attempt and the loop continues.
                e.printStackTrace();
                if (loopCard < 0) {
                    logger.e("用户放卡超时");
                    hand.sendPrgressMessage(161, "");
                    break;
                }
                loopCard--;
                hand.sendPrgressMessage(160, mTag.reputCardTips() + " " + loopCard + "秒");
                isNeedSendStatus = false;
            }
        }
        logger.i("-----圈存异常处理结束----:%d", ret);

        // ret is never changed inside the loop, so every exit by break returns
        // LOAD_RESULT_DEFAULT.
        return ret;
    }

    /**
     * Replaces des with the reader's prompt to present the card when the reader has lost it; NFC
     * and other readers get the same treatment, and an exception yields the fixed NFC hint.
     */
    private String CheckNFCStatus2Desc(String des) {
        try {
            if (mTag != null) {
                if (mTag.getID() != TECH_TAG_NFC) {
                    if (!mTag.isConnected())
                        des =
                                mTag.putCardTips();
                } else {
                    if (!mTag.isConnected())
                        des = mTag.putCardTips();
                }
            }
        } catch (Exception e) {
            logger.e("CheckNFCStatus2Desc excepion:%s", e.getMessage());
            des = "请移开卡片重新贴置于NFC感应区";
        }
        return des;
    }

    @Override
    public synchronized String read() {
        String status = "6FFF";
        int balance = -1;

        JSONObject json = new JSONObject();
        int statusCode = 0;
        String desc = "";

        JSONObject dataObj = new JSONObject();

        Iso7816.Response cardRes;
        do {
            // Same reader precondition as load, but with the unsupported-card message.
            if (mTag == null || (commMode_ == TECH_TAG_NFC && mIsoDep == null)) {
                statusCode = -5014;
                desc = "该卡无法识别，目前仅支持山东ETC卡充值圈存";
                logger.e("read mIsoDep or mTag is null, maybe the tag is not supported");
                break;
            }
            try {
                mTag.connect();

            } catch (MyException e8) {
                desc = e8.getMessage();
                logger.e("connect card error:%s", e8.getMessage());
                statusCode = -5034;
                break;
            }

            cardRes = mTag.selectByID(DFI_PSE);
            if (!cardRes.isOkey()) {
                status = cardRes.getSw12S();
                logger.e("选择应用 失败:%s", status);
                statusCode = -5002;
                desc = "选择应用失败,请重试:" + status;
                if (status.equalsIgnoreCase("6A82")) {
                    desc = "该卡无法识别，目前仅支持山东ETC卡充值圈存";
                }
                desc = CheckNFCStatus2Desc(desc);

                break;
            }


            cardRes = mTag.readBinary(SFI_INFO);
            if (!cardRes.isOkey()) {
                status = cardRes.getSw12S();
                logger.e("readBinary failed:%s", status);
                statusCode = -5003;
                desc = "读取基本信息文件失败:" + status;
                desc = CheckNFCStatus2Desc(desc);
                break;
            } else {
                String cardinfo = cardRes.toString();
                status = cardRes.getSw12S();
                logger.e("readBinary ok:%s,(%s)", cardinfo, status);
                // Info file layout in hex characters: type at 16..18, signed date at 40..48,
                // expiry at 48..56 and plate at 56..80.
                String cardTypeStr = cardinfo.substring(16, 18);
                mSignedDate = cardinfo.substring(40, 48);
                mExpiredDate = cardinfo.substring(48, 56);
                mCardType = Integer.parseInt(cardTypeStr, 16);


                // Type 0x17 skips the balance query and reports a balance of 0; every other type
                // must return a parseable balance.
                if (mCardType == 0x17) {
                    logger.i("这是一张鲁通A卡:%d", mCardType);
                    mCardBalance = "0";
                } else {
                    logger.i("这是一张鲁通B卡:%d", mCardType);
                    Iso7816.Response balanceRes = mTag.getBalance(true);
                    if (!balanceRes.isOkey()) {
                        status = balanceRes.getSw12S();
                        desc = "查询余额失败";
                        statusCode = -5006;
                        break;
                    } else {
                        balance = parseBalance(balanceRes);
                        if (balance < 0) {
                            desc = "解析余额失败";

                            logger.e("parseBalance:%d,%s", -5005, balanceRes.getBytes());
                            statusCode = -5005;
                            status = "9000";
                            break;
                        } else {
                            mCardBalance = String.valueOf(balance);
                            status = "9000";
                        }
                    }

                }
                mCardNO = cardinfo.substring(20, 40);
                // The 37 prefix check comes after the balance query, so a rejected card has
                // already been read for its balance.
                if (!mCardNO.startsWith("37")) {
                    logger.e("该卡无法识别，目前仅支持山东ETC卡充值圈存:%s", mCardNO);
                    statusCode = -5013;
                    desc = "该卡无法识别，目前仅支持山东ETC卡充值圈存";

                    break;
                }
                String vlpstr = cardinfo.substring(56, 80);
                // A plate field starting with FFFF counts as empty; otherwise its 12 bytes are
                // decoded as GBK and trimmed.
                if (vlpstr.substring(0, 4).equals("FFFF")) {
                    mPlateNo = "";
                } else
                    try {
                        mPlateNo = new String(Util.HexStringToByteArray(vlpstr), "GBK").trim();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        mPlateNo = "";
                        logger.e("the car plate encode gbk exception:%s", e.getMessage());

                    }
                logger.e("车牌号:%s,(%s)", mPlateNo, vlpstr);
                String onlinesnstr = "";
                String initbalance = "";
                // Selects the application again, then verifies the PIN and runs initLoad with
                // amount 0 so the response supplies the balance and online sequence number; if
                // this select fails, both fields stay empty and the read still succeeds.
                cardRes = mTag.selectByID(DFI_PSE);
                if (cardRes.isOkey()) {
                    cardRes = mTag.verify_old();
                    if (!cardRes.isOkey()) {
                        status = cardRes.getSw12S();
                        logger.e("verify pin failed:%s", status);
                        short swv = cardRes.getSw12();
                        if ((swv & 0xFFF0) == 0x63C0){
                            // The same 63Cx retry count and 6983 lock messages as in load; a
                            // failed PIN here ends the read with -5011.
                            desc = String.format("PIN校验失败,剩余%d次机会", swv & 0x000F);
                        }
                        else if (status.equals("6983")) {
                            desc = "PIN被锁定，无法圈存，请尽快联系客服";
                        } else
                            desc = "PIN校验失败，请联系客服:" + status;
                        statusCode = -5011;
                        break;
                    }
                    logger.i("读卡初始化...");
                    String StationCode = CardSDK.instance().getTermID();
                    String loadstr = "0";
                    loadstr = Util.parseStr(loadstr, 8, "0", true, true);
                    cardRes = mTag.initLoad(loadstr, StationCode);
                    if (cardRes.isOkey()) {
                        String initresp = cardRes.toString();
                        int resplen = initresp.length();
                        logger.i("读卡初始化结果:%s", initresp);

                        int ppos = resplen - 36;
                        int ppos2 = resplen - 28;
                        int ppos3 = resplen - 24;
                        int ppos4 = resplen - 20;
                        int ppos5 = resplen - 12;

                        int hexbalance = 0;
                        try {

                            // Uses the same offsets as load; if the balance cannot be parsed,
                            // -100000001 marks it as invalid.
                            hexbalance = Integer.parseInt(initresp.substring(ppos, ppos2), 16);
                            initbalance = String.format("%010d", hexbalance);
                        } catch (Exception hex) {
                            initbalance = "-100000001";
                        }
                        onlinesnstr = initresp.substring(ppos2, ppos3);
                        // Pads the 4-character sequence number to 10 characters with
                        // Util.parseStr.
                        onlinesnstr = Util.parseStr(onlinesnstr, 10, "0", true, true);
                        logger.i("读卡初始化卡内余额:%s，计数器：%s", initbalance, onlinesnstr);
                        initresp.substring(ppos4, ppos5);
                    } else {
                        // A failed initialisation is only logged, so the read still succeeds with
                        // empty onlinesn and initbalance.
                        String initrst = cardRes.getSw12S();
                        logger.e("card int load failed:%s", initrst);
                        reportError(mCardNO + ":读卡初始化失败:" + initrst);
                    }
                }
                try {

                    dataObj.put("signeddate", mSignedDate);
                    dataObj.put("expireddate", mExpiredDate);
                    dataObj.put("cardtype", mCardType);
                    // Splits the 20-character number into a 4-character network ID and the
                    // 16-character number that load expects from the caller.
                    dataObj.put("cardnetid", mCardNO.substring(0, 4));
                    dataObj.put("cardno", mCardNO.substring(4));
                    dataObj.put("cardfullno", mCardNO);
                    dataObj.put("vlp", mPlateNo);
                    dataObj.put("balance", mCardBalance);
                    dataObj.put("onlinesn", onlinesnstr);
                    dataObj.put("initbalance", initbalance);

                    desc = "OK";
                    // Leaves the loop with statusCode still 0, so a successful read returns result
                    // 0 and desc OK.
                    break;
                } catch (JSONException e) {
                    statusCode = -5007;
                    desc = "组装响应数据失败";
                    e.printStackTrace();
                    logger.e("queryCardInfo build the dataObj exception:%s", e.getMessage());
                } catch (Exception ex) {
                    // Any other exception while building the data gives -5009.
                    statusCode = -5009;
                    desc = "读卡异常";
                    ex.printStackTrace();
                }

            }
        } while (false);

        try {
            json.put("result", statusCode);
            dataObj.put("status", status);
            json.put("data", dataObj);
            json.put("desc", desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // As in load, the card is disconnected on every path.
        if (mTag != null)
            mTag.disconnect();
        return json.toString();
    }

    @Override
    public int seekCard() {
        // Delegates to the reader and returns -1 when no reader has been set.
        if (mTag != null)
            return mTag.seekCard();
        else {
            logger.e("please set Tag first...");
            return -1;
        }

    }

    @Override
    public int seekCard(int timeout, XLResponseHandlerInterface hand) {
        // With no reader set, the handler also receives a failure Response so callers that wait on
        // it are not left waiting.
        if (mTag != null)
            return mTag.seekCard(timeout, hand);
        else {
            logger.e("please set Tag first...");
            Response res = new Response();
            res.setResult(-1);
            res.setDesc("please init tag first");
            hand.sendFailureMessage(res.toString());
            return -1;
        }
    }

    @Override
    public int stopSeekCard() {
        // Returns -1 when no reader has been set, and otherwise the reader's own result.
        if (mTag != null)
            return mTag.stopSeekCard();
        else {
            logger.e("please set Tag first...");
            return -1;
        }

    }

    @Override
    public int getTagID() {
        // Needs a reader set beforehand, because mTag is used without a null check.
        return mTag.getID();
    }

    @Override
    public void disConnect() {
        // Needs a reader set beforehand, because mTag is used without a null check.
        mTag.disconnect();
    }


    @Override
    public Iso7816.Tag getTag() {
        return mTag;
    }


    @Override
    public String writeARandomCard(XLResponseHandlerInterface hand) {
        String tac = "";
        try {
            mTag.connect();
        } catch (Exception e) {
            logger.e("寻卡异常2");
        }
        if (this.mTag.selectByID(DFI_PSE).isOkey()) {
            tac = Util.ByteArrayToHexString(this.mTag.initLoadAcard().getBytes());
            hand.sendSuccessMessage(tac);
        }
        return tac;
    }

}
