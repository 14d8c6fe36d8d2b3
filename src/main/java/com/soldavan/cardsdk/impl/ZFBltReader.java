/*
 * Adapts a Bluetooth card reader, reached through the TalteTraCmd instance for the device's
 * address, to the ICardCommTech interface that the card SDK drives. Automatic seeking runs
 * AutoReadTimerTask on a one-thread scheduled executor. The no-argument seekCard polls the card
 * status and, when setDevVerRandom and setDevVerMac have supplied values, authenticates the reader
 * before it reports a card. transceive passes APDUs through the reader and turns reader error
 * codes into fixed ISO 7816 error responses. open, close, disconnect and setTimeOut do nothing,
 * and the link state is read from TalteTraCmd's static flag on every call.
 */
package com.soldavan.cardsdk.impl;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.soldavan.cardsdk.AutoReadTimerTask;
import com.soldavan.cardsdk.CardManager;
import com.soldavan.cardsdk.Iso7816;
import com.soldavan.cardsdk.Jni;
import com.soldavan.cardsdk.Logger;
import com.soldavan.cardsdk.MyException;
import com.soldavan.cardsdk.Util;
import com.soldavan.cardsdk.XLResponseHandlerInterface;
import com.soldavan.cardsdk.biz.Response;
import com.taltetra.command.TalteTraCmd;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 中孚蓝牙读卡器通道（TalteTraCmd），Tag类型33。卡片状态：0有卡，9卡片插反。
 */
public class ZFBltReader implements ICardCommTech {
    private Logger logger = Logger.getLogger(ZFBltReader.class);
    private final TalteTraCmd mCmd;
    /**
     * Runs the periodic seek task and is null when no seek is running; each seekCard(int, handler)
     * call replaces it.
     */
    private ScheduledExecutorService execSeekCard = null;
    /**
     * Hex strings used by authDev; while either one is empty, authentication is skipped and
     * counted as success.
     */
    private String mDevRandom = "";
    private String mDevMac = "";

    public ZFBltReader(BluetoothDevice device) {
        // One command object per Bluetooth address, obtained from TalteTraCmd.getInstance.
        mCmd = TalteTraCmd.getInstance(device.getAddress());
    }

    @Override
    public int open() {
        return 0;
    }

    @Override
    public void close() {
    }

    @Override
    public int seekCard(int waitsec, XLResponseHandlerInterface handler) {
        // Seeking goes ahead only when CardManager's current tag ID is 33. Otherwise the failure
        // goes to the handler and -1 is returned without scheduling anything.
        if (CardManager.getTagID() != getTechTagID()) {
            Response res = new Response();
            res.setResult(-1);
            res.setDesc("please init tech tag first, please check");
            handler.sendFailureMessage(res.toString());
            return -1;
        }
        // Stopping the old executor first means repeated calls never leave two seek tasks running
        // at once.
        stopSeekCard();
        execSeekCard = Executors.newScheduledThreadPool(1);
        // The first run comes after 500 ms and each later run 900 ms after the previous one ends,
        // so a slow read delays the next one instead of overlapping it.
        execSeekCard.scheduleWithFixedDelay(new AutoReadTimerTask(handler), 500, 900, TimeUnit.MILLISECONDS);
        return 0;
    }

    @Override
    public int stopSeekCard() {
        if (execSeekCard != null) {
            execSeekCard.shutdown();
            execSeekCard = null;
        }
        return 0;
    }

    @Override
    public void setTimeOut(int waitSec) {
    }

    // 1寻到卡，0无卡，9卡片插反，其他为读卡器错误
    @Override
    public int seekCard() {
        int st = mCmd.ZF_CheckCardStauts();
        if (st == 0) {
            // A present card (status 0) whose authentication returns nonzero is reported as -11
            // instead of 1.
            return authDev() == 0 ? 1 : -11;
        }
        // Reader status 1 becomes 0 (no card); any other status, such as 9 for a reversed card, is
        // passed through unchanged.
        return st == 1 ? 0 : st;
    }

    // 读卡器需要认证时，用平台下发的随机数和MAC做内部认证
    private int authDev() {
        if (TextUtils.isEmpty(mDevRandom) || TextUtils.isEmpty(mDevMac)) {
            return 0;
        }
        // The length passed is the decoded byte count; for example, 16 hex characters give 8.
        byte[] mac = Util.HexStringToByteArray(mDevMac);
        int ret = mCmd.ZF_IntAuthDev(mac, mac.length, Util.HexStringToByteArray(mDevRandom));
        logger.i("ZF内部认证:%d", ret);
        return ret;
    }

    @Override
    public int connect() throws MyException {
        // When the link is down, the exception carries the insert-card tip as its message.
        if (!TalteTraCmd.GetZFBluetoothConnectState()) {
            throw new MyException(putCardTips());
        }
        return 0;
    }

    @Override
    public void disconnect() {
    }

    @Override
    public boolean isConnected() {
        // True only when the link is up and the card status is 0; no authentication is done here.
        return TalteTraCmd.GetZFBluetoothConnectState() && mCmd.ZF_CheckCardStauts() == 0;
    }

    @Override
    public byte[] transceive(byte[] apdu_cmd) {
        // The reader writes into a fixed 256-byte buffer and reports the real length in outlen.
        byte[] out = new byte[256];
        byte[] outlen = new byte[2];
        int ret = mCmd.ZF_ReadOrWriteCard(apdu_cmd, apdu_cmd.length, out, outlen);
        // Reader code 0x044d becomes ERROR_AUTH, and every other nonzero code becomes
        // ERROR_NO_CARD.
        if (ret == 0x044d) {
            return Iso7816.Response.ERROR_AUTH;
        }
        if (ret != 0) {
            logger.e("ZF读写卡失败:%d", ret);
            return Iso7816.Response.ERROR_NO_CARD;
        }
        // outlen is big-endian; for example, {0x00, 0x12} gives 18, so the first 18 bytes of out
        // are returned.
        int len = (outlen[0] & 0xff) << 8 | (outlen[1] & 0xff);
        byte[] resp = new byte[len];
        System.arraycopy(out, 0, resp, 0, len);
        return resp;
    }

    @Override
    public int getTechTagID() {
        return 33;
    }

    @Override
    public String enCryptData(byte enType, String data) throws MyException {
        // enType is ignored; both directions go to Jni with the string's character count.
        return Jni.EncryptNetReq(data, data.length());
    }

    @Override
    public String deCryptData(byte enType, String data) throws MyException {
        return Jni.DecryptNetResp(data, data.length());
    }

    @Override
    public String putCardTips() {
        return "请插入鲁通卡";
    }

    @Override
    public String reputCardTips() {
        return "请将鲁通卡正确插入读卡器";
    }

    @Override
    public int setDevVerKey(String devKey) {
        // A null or empty key returns -1 without sending anything to the reader.
        if (TextUtils.isEmpty(devKey)) {
            return -1;
        }
        byte[] key = Util.HexStringToByteArray(devKey);
        return mCmd.ZF_WriteKey(key, 0);
    }

    @Override
    public int setDevVerRandom(String devRandom) {
        // Only stored here; it takes effect on the next seekCard() through authDev.
        mDevRandom = devRandom;
        return 0;
    }

    @Override
    public int setDevVerMac(String devMac) {
        mDevMac = devMac;
        return 0;
    }

    // 设备号取自设备信息中的序列号
    @Override
    public String getDevId() {
        byte[] hw = new byte[33];
        byte[] sw = new byte[33];
        byte[] model = new byte[33];
        byte[] sn = new byte[33];
        if (mCmd.ZF_GetDevInfo(hw, sw, model, sn) != 0) {
            return "";
        }
        // sn is length-prefixed: for example, sn[0] = 10 takes bytes 1 to 10, decoded with the
        // platform default charset.
        return new String(sn, 1, sn[0]);
    }
}
