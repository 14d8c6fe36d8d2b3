/*
 * Adapts an OBUManager to ICardCommTech so card APDUs reach the card as hex strings through
 * cardCommand, with the length-prefixed hex reply turned back into bytes. Card presence checks
 * (the no-argument seekCard, connect and isConnected) all go through resetCard. When the reset
 * reports "02", resetCard authenticates the device with the random and MAC saved by
 * setDevVerRandom and setDevVerMac. Polling seekCard runs an AutoReadTimerTask on a one-thread
 * scheduled executor, and stopSeekCard must clear it before another poll can start. One shared
 * instance is reached through getInstance.
 */
package com.soldavan.cardsdk.impl;

import android.text.TextUtils;

import com.soldavan.cardsdk.AutoReadTimerTask;
import com.soldavan.cardsdk.CardManager;
import com.soldavan.cardsdk.Iso7816;
import com.soldavan.cardsdk.JLReaderManager;
import com.soldavan.cardsdk.Jni;
import com.soldavan.cardsdk.Logger;
import com.soldavan.cardsdk.MyException;
import com.soldavan.cardsdk.Util;
import com.soldavan.cardsdk.XLResponseHandlerInterface;
import com.soldavan.cardsdk.biz.Response;

import etc.obu.service.Devinfo;
import etc.obu.service.OBUManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class JLBltReader implements ICardCommTech {

    private Logger logger = Logger.getLogger(JLBltReader.class);
    private String devCertNo = null;


    /**
     * Private so the holder's instance is the only one; obuMan starts as the JLReaderManager
     * manager and setJLinstance can replace it later.
     */
    private JLBltReader() {
        logger.setTagName("JL");
        obuMan = JLReaderManager.getManager();
    }

    /**
     * The holder class is initialised on the first getInstance call, so the instance is built
     * lazily and exactly once by JVM class initialisation.
     */
    private static class SingletonHolder {
        private static final JLBltReader INSTANCE = new JLBltReader();
    }

    public static JLBltReader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private OBUManager obuMan;

    /**
     * The manager set here is the one every later transceive, getDevId and resetCard call talks
     * to.
     */
    public synchronized void setJLinstance(OBUManager mManager) {
        obuMan = mManager;
    }

    /**
     * Wraps the APDU as "01" + byte count in two hex digits + APDU hex, so the 5-byte 0084000008
     * is sent as "01050084000008". A reply's first two hex digits give its byte count n, and hex
     * characters 2 to 2n+2 are returned as bytes: "029000" gives n=2, end index 6, and bytes 90
     * 00.
     */
    @Override
    public byte[] transceive(byte[] data) {
        try {
            if (data == null) {
                return Iso7816.Response.ERROR_REQ_CMD;
            }
            String hexApdu = Util.ByteArrayToHexString(data);
            if (TextUtils.isEmpty(hexApdu) || (hexApdu.length() % 2 != 0)) {
                logger.e("transceive cmd is invalid:%s", hexApdu);
                return Iso7816.Response.ERROR_REQ_CMD;
            }
            String transmitData = "01" + String.format("%02X", data.length) + hexApdu;
            String resp = obuMan.cardCommand(transmitData);
            // These whole-reply status codes are checked before parsing so that a bare "01" or
            // "02" is never read as a length prefix.
            if (resp.equals("01")) {
                return Iso7816.Response.ERROR_NO_CARD;
            }
            if (resp.equals("02")) {
                return Iso7816.Response.ERROR_AUTH;
            }
            logger.i("resp:%s", resp);
            String len = "";
            try {
                len = resp.substring(0, 2);
            } catch (IndexOutOfBoundsException e) {
                return Iso7816.Response.ERROR_EXCEPT_INDEX;
            }
            int dataLen = 0;
            try {
                dataLen = Integer.parseInt(len, 16);
            } catch (NumberFormatException e) {
                return Iso7816.Response.ERROR_EXCEPT_NUMFORMAT;
            }
            // Turns the byte count into an end index in hex characters, plus 2 for the prefix
            // itself; characters after that index are dropped.
            dataLen = dataLen * 2 + 2;
            logger.i("resp len:%d(%d)", Integer.parseInt(len, 16), dataLen);
            String hexResp = "";
            try {
                hexResp = resp.substring(2, dataLen);
            } catch (IndexOutOfBoundsException e) {
                return Iso7816.Response.ERROR_EXCEPT_INDEX2;
            }
            return Util.HexStringToByteArray(hexResp);
        } catch (Exception e) {
            e.printStackTrace();
            return Iso7816.Response.ERROR_EXCEPT;
        }

    }

    @Override
    public void close() {

    }

    @Override
    public int open() {
        return 0;
    }

    /**
     * Returns the contract id from the manager's Devinfo; if the call throws, the empty string is
     * returned.
     */
    @Override
    public String getDevId() {
        String strDevId = "";
        try {
            Devinfo devinfo = new Devinfo();
            devinfo = obuMan.getDevInfo(devinfo);
            strDevId = devinfo.getContractid();
            logger.i("获取聚利设备号：", strDevId);
        } catch (Exception e) {
            e.printStackTrace();
            logger.e("获取聚利设备号异常", e.getMessage());
        }
        return strDevId;
    }

    @Override
    public void setTimeOut(int timeOut) {

    }
    /**
     * Both fields are set while a poll runs; seekCard refuses to start while either one still
     * shows a running poll.
     */
    private ScheduledExecutorService execSeekCard = null;
    private AutoReadTimerTask mAutoReadTask = null;
    /**
     * The wait argument is not read. Results: -1 for a null handler or when CardManager's tag is
     * not this tech's 34, -2 while the executor is still alive, -3 if a task remains, -4 if
     * scheduling throws. The task first runs after 500 ms, then 900 ms after each run ends. Every
     * failure goes to the handler as a Response string.
     */
    @Override
    public int seekCard(int wait, final XLResponseHandlerInterface handler) {
        String msg = "";
        logger.i("JLReader seekCard start...");
        int ret = -1;
        //检查参数
        if (handler == null) {
            msg = "the arg handler is null, please check";
        } else if (CardManager.getTagID() != this.getTechTagID()) {
            msg = "please init tech tag first, please check";
        } else {
            if ((execSeekCard != null) && (!execSeekCard.isTerminated())) {
                msg = "the Scheduled seekCard Task is running??";
                ret = -2;
            } else {
                execSeekCard = Executors.newScheduledThreadPool(1);

                if (mAutoReadTask == null) {
                    mAutoReadTask = new AutoReadTimerTask(handler);
                    try {
                        execSeekCard.scheduleWithFixedDelay(mAutoReadTask, 500, 900, TimeUnit.MILLISECONDS);
                        ret = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg = e.getMessage();
                        ret = -4;
                    }
                } else {
                    msg = "the mAutoReadTask is not null ,is running??";
                    ret = -3;
                }
            }
        }

        if (ret != 0) {
            logger.e(msg);
            if (handler != null) {
                Response res = new Response();
                res.setResult(ret);
                res.setDesc(msg);
                handler.sendFailureMessage(res.toString());
            }
        }
        logger.i("JLReader seekCard end...");
        return ret;
    }

    /**
     * Nulling the task first lets the next seekCard build a new one; shutdown stops further runs,
     * and the result is always 0.
     */
    @Override
    public int stopSeekCard() {
        mAutoReadTask = null;
        if (!((execSeekCard == null) || execSeekCard.isTerminated())) {
            execSeekCard.shutdown();
            execSeekCard = null;
        }
        return 0;
    }

    /**
     * Maps resetCard to found/not found: reset "00" (0) gives 1, "01" (1) gives 0, and every
     * negative or parsed code passes through unchanged.
     */
    @Override
    public int seekCard() {
        int ret = this.resetCard();
        if (ret == 0) {
            return 1;
        }

        if (ret == 1) {
            return 0;
        }
        if (ret == -11) {
            return -11;
        }
        return ret;
    }

    /**
     * The reset result is ignored, so this returns 0 even when no card answered.
     */
    @Override
    public int connect() throws MyException {
        this.resetCard();
        return 0;
    }

    @Override
    public void disconnect() {

    }

    /**
     * True only when the reset status was "00".
     */
    @Override
    public boolean isConnected() {
        int ret = this.resetCard();

        return ret == 0;//连接成功
    }

    /**
     * keyIdx is not used; the native routine gets the string and its character count.
     */
    @Override
    public String enCryptData(byte keyIdx, String data) throws MyException {
        return Jni.EncryptNetReq(data, data.length());
    }

    @Override
    public String deCryptData(byte keyIdx, String data) throws MyException {
        return Jni.DecryptNetResp(data, data.length());
    }

    /**
     * seekCard compares this value with CardManager.getTagID() to check that this technology is
     * selected.
     */
    @Override
    public int getTechTagID() {
        return 34;
    }

    @Override
    public String putCardTips() {
        return "请放卡";
    }

    @Override
    public String reputCardTips() {
        return "请将鲁通卡放置读卡器射频区域";
    }

    private String mDevKey = "";

    /**
     * A null or empty argument is rejected with -1 and the previous value stays in place.
     */
    @Override
    public int setDevVerKey(String vk) {
        int ret = -1;
        if (!TextUtils.isEmpty(vk)) {
            mDevKey = vk;
            ret = 0;
        }
        return ret;
    }

    /**
     * mDevRandom and mDevMac are read by resetCard whenever the device asks for authentication.
     */
    private String mDevRandom = "";

    @Override
    public int setDevVerRandom(String vr) {
        int ret = -1;
        if (!TextUtils.isEmpty(vr)) {
            mDevRandom = vr;
            ret = 0;
        }
        return ret;
    }

    private String mDevMac = "";

    @Override
    public int setDevVerMac(String vm) {
        int ret = -1;
        if (!TextUtils.isEmpty(vm)) {
            mDevMac = vm;
            ret = 0;
        }
        return ret;
    }

    /**
     * Codes returned by resetCard, which the no-argument seekCard passes through.
     */
    private final int ERR_RESET_NO_KEY = -10;
    private final int ERR_RESET_AUTH = -11;
    private final int ERR_RESET_NO_MAC = -12;
    private final int ERR_RESET_EXP = -13;
    private final int ERR_RESET_UNKNOW = -15;

    /**
     * Returns 0 for reset "00", 1 for "01", ERR_RESET_AUTH when authentication fails or the retry
     * limit is reached, and ERR_RESET_EXP on any exception.
     */
    private int resetCard() {
        try {
            int cntLimit = 2;
            String sw;
            // re-reset after each device authentication, at most cntLimit times
            while (true) {
                sw = obuMan.cardReset();
                if (!sw.equals("02")) {
                    break;
                }
                logger.i("设备需要认证...");
                String devRandom = mDevRandom;
                String devMac = mDevMac;

                logger.i("JL Dev Mac:%s", devMac);
                try {
                    String authSw = this.obuMan.intAuthDev(devRandom, devMac);

                    if (!"00".equals(authSw)) {
                        logger.e("聚利设备认证失败...");
                        return ERR_RESET_AUTH;
                    }
                    logger.i("聚利设备认证成功...");
                } catch (Exception e) {
                    e.printStackTrace();
                    return ERR_RESET_EXP;
                }

                // With cntLimit 2, the sequence is: reset "02", auth, count 1; reset "02", auth,
                // count 0; then ERR_RESET_AUTH is returned without another reset.
                cntLimit--;
                if (cntLimit <= 0) {
                    return ERR_RESET_AUTH;
                }
            }

            if (sw.equals("01")) {
                return 1;
            }
            if (sw.equals("00")) {
                return 0;
            }
            logger.e("复位失败:%s", sw);
            // Other statuses are parsed as decimal, so "05" gives 5, while "FF" fails to parse and
            // gives ERR_RESET_UNKNOW.
            try {
                return Integer.parseInt(sw);
            } catch (NumberFormatException e) {
                return ERR_RESET_UNKNOW;
            }
        } catch (Exception e) {
            return ERR_RESET_EXP;
        }
    }

}
