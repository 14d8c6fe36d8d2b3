/*
 * Adapts an Android IsoDep tag to the ICardCommTech channel. connect opens the link if needed, and
 * transceive passes APDUs straight through. Seeking and device-verification calls do no work and
 * report 0. Failures become either a MyException carrying the placement tip or the local
 * ERROR_NO_CARD reply.
 */
package com.soldavan.cardsdk.impl;

import android.nfc.tech.IsoDep;

import com.soldavan.cardsdk.Iso7816;
import com.soldavan.cardsdk.Jni;
import com.soldavan.cardsdk.MyException;
import com.soldavan.cardsdk.XLResponseHandlerInterface;

import java.io.IOException;

/**
 * 手机NFC（IsoDep）读卡通道，Tag类型0。卡片由系统NFC分发送达，无需寻卡。
 */
public class NFCTechIsoDep implements ICardCommTech {
    private final IsoDep mIsoDep;

    public NFCTechIsoDep(IsoDep isoDep) {
        this.mIsoDep = isoDep;
    }

    @Override
    public int open() {
        return 0;
    }

    @Override
    public void close() {
        disconnect();
    }

    @Override
    public int seekCard(int waitsec, XLResponseHandlerInterface responseHandler) {
        // Only posts progress code 176 with the placement tip and returns at once without waiting.
        responseHandler.sendPrgressMessage(176, putCardTips());
        return 0;
    }

    @Override
    public int stopSeekCard() {
        return 0;
    }

    @Override
    public void setTimeOut(int waitSec) {
        // IsoDep.setTimeout counts milliseconds, so the value takes effect as milliseconds.
        mIsoDep.setTimeout(waitSec);
    }

    @Override
    public int seekCard() {
        // 1 means a card link is already open; 0 means none is.
        return isConnected() ? 1 : 0;
    }

    @Override
    public int connect() throws MyException {
        try {
            // Checking first makes repeated connect calls harmless.
            if (!mIsoDep.isConnected()) {
                mIsoDep.connect();
            }
        } catch (IOException e) {
            throw new MyException(putCardTips());
        }
        return 0;
    }

    @Override
    public void disconnect() {
        try {
            mIsoDep.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isConnected() {
        return mIsoDep.isConnected();
    }

    @Override
    public byte[] transceive(byte[] apdu_cmd) {
        try {
            return mIsoDep.transceive(apdu_cmd);
        } catch (IOException e) {
            // Iso7816.Response reads this as status 6F02, so isOkey is false.
            return Iso7816.Response.ERROR_NO_CARD;
        }
    }

    @Override
    public int getTechTagID() {
        return 0;
    }

    @Override
    public String enCryptData(byte enType, String afterEncrypt) throws MyException {
        // enType is ignored, and the input's character count is passed as the length.
        return Jni.EncryptNetReq(afterEncrypt, afterEncrypt.length());
    }

    @Override
    public String deCryptData(byte enType, String afterDecrypt) throws MyException {
        return Jni.DecryptNetResp(afterDecrypt, afterDecrypt.length());
    }

    @Override
    public String putCardTips() {
        return "请将鲁通卡贴置于NFC感应区";
    }

    @Override
    public String reputCardTips() {
        return "请移开卡片重新贴置于NFC感应区";
    }

    @Override
    public int setDevVerKey(String devKey) {
        return 0;
    }

    @Override
    public int setDevVerRandom(String devRandom) {
        return 0;
    }

    @Override
    public int setDevVerMac(String devMac) {
        return 0;
    }

    @Override
    public String getDevId() {
        return "";
    }
}
