/*
 * Drives a contact card through an ACS Reader on slot 0, which the caller must open before use.
 * transceive sends each APDU with transmit and, after a 61xx status, fetches the pending data with
 * GET RESPONSE. The polling seekCard checks the slot state once, then installs a state-change
 * listener. On a present card, the listener warm-resets it and runs
 * CardSDK.instance().offlineReadCard(), passing the JSON result to the handler; stopSeekCard
 * removes that listener. connect warm-resets and selects T=0, and disconnect powers the card down.
 */
package com.soldavan.cardsdk.impl;

import com.acs.smartcard.Reader;
import com.acs.smartcard.ReaderException;
import com.soldavan.cardsdk.CardSDK;
import com.soldavan.cardsdk.Iso7816;
import com.soldavan.cardsdk.Jni;
import com.soldavan.cardsdk.Logger;
import com.soldavan.cardsdk.MyException;
import com.soldavan.cardsdk.Util;
import com.soldavan.cardsdk.XLResponseHandlerInterface;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class LjAcsUsbTech implements ICardCommTech {

    /**
     * Supplied already built by the caller; open() does not open it, so every method depends on
     * the caller having done so.
     */
    private Reader mReader;
    private Logger logger = Logger.getLogger(LjAcsUsbTech.class);
    /**
     * Slot index passed to every Reader call in this class.
     */
    private final int SOLTNUM = 0;

    public LjAcsUsbTech(Reader reader) {
        this.mReader = reader;
    }

    /**
     * For APDUs longer than 5 bytes, only the header plus Lc data bytes (byte 4) are sent, so a
     * trailing Le is dropped. For example, 00A4040002 3F00 00 has Lc 2, so a 7-byte command is
     * sent. A larger Lc than the data present makes arraycopy throw, giving ERROR_EXCEPT2.
     */
    @Override
    public byte[] transceive(byte[] bytes) {
        try {
            try {
                int responseLength;
                byte[] temp = null;
                byte[] response = new byte[300];
                if (bytes.length > 5) {
                    byte[] command = new byte[(bytes[4] & 0xff) + 5];
                    System.arraycopy(bytes, 0, command, 0, command.length);
                    responseLength = mReader.transmit(SOLTNUM, command, command.length, response, response.length);
                } else {
                    responseLength = mReader.transmit(SOLTNUM, bytes, bytes.length, response, response.length);
                }
                temp = new byte[responseLength];
                System.arraycopy(response, 0, temp, 0, responseLength);
                logger.i("apdu 1(%d):%s", temp.length, Util.ByteArrayToHexString(temp));
                Iso7816.Response tempResponse = new Iso7816.Response(temp);
                // A 61xx status means data is waiting, so GET RESPONSE 00 C0 00 00 SW2 is sent
                // (6110 gives 00C0000010) and its reply is returned unchecked. Any other status
                // returns the first reply as it is.
                if (tempResponse.isOkey()) {
                    return temp;
                } else if (tempResponse.getSw12S().startsWith("61")) {
                    //获取响应数据
                    ByteBuffer bbAgain = ByteBuffer.allocate(5);
                    bbAgain.put((byte) 0x00).put((byte) 0xC0).put((byte) 0x00).put((byte) 0x00).put(tempResponse.getSw2());
                    byte[] response2 = new byte[300];
                    try {
                        responseLength = mReader.transmit(
                                SOLTNUM,
                                bbAgain.array(),
                                bbAgain.array().length,
                                response2,
                                response2.length
                        );
                        temp = new byte[responseLength];
                        System.arraycopy(response2, 0, temp, 0, responseLength);
                    } catch (ReaderException e) {
                        e.printStackTrace();
                        return Iso7816.Response.ERROR_EXCEPT1;
                    }
                }
                return temp;
            } catch (ReaderException e) {
                e.printStackTrace();
                return Iso7816.Response.ERROR_EXCEPT;
            }
        } catch (Exception e2) {
            return Iso7816.Response.ERROR_EXCEPT2;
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
     * Names in the order of the Reader card-state constants, so a state clamped to
     * CARD_UNKNOWN..CARD_SPECIFIC indexes its own name for logging.
     */
    private static final String[] stateStrings = {
            "Unknown",
            "Absent",
            "Present",
            "Swallowed",
            "Powered",
            "Negotiable",
            "Specific"
    };

    @Override
    public String getDevId() {
        return "";
    }

    @Override
    public void setTimeOut(int timeOut) {

    }

    /**
     * Returns -1 without calling the handler when the reader is closed; wait is not read and
     * handler must be non-null. The current state is handled once here, and later changes go to
     * the listener.
     */
    @Override
    public int seekCard(int wait, final XLResponseHandlerInterface handler) {
        if (!mReader.isOpened()) {
            logger.e("should open reader first");
            return -1;
        }

        int state = mReader.getState(SOLTNUM);
        // Any state outside the known range is handled as unknown.
        state = state < Reader.CARD_UNKNOWN ||
                state > Reader.CARD_SPECIFIC ? Reader.CARD_UNKNOWN : state;
        switch ((state)) {
            case Reader.CARD_UNKNOWN:
            case Reader.CARD_ABSENT:
                handler.sendPrgressMessage(176, "请插卡");
                break;
            // A present card is warm-reset and then falls through into the read. If the reset
            // fails, the handler is told to reinsert and no read happens. Powered and swallowed
            // states match no case here, so nothing is sent until the listener fires.
            case Reader.CARD_PRESENT:
                try {
                    mReader.power(SOLTNUM, Reader.CARD_WARM_RESET);
                } catch (ReaderException e) {
                    handler.sendPrgressMessage(176, "卡片放置有误，请重新插卡");
                    break;
                }
            case Reader.CARD_NEGOTIABLE:
            case Reader.CARD_SPECIFIC:
                logger.i("开始读卡...");
                handler.sendStartMessage();
                // An empty or null result is a failure. Otherwise a non-zero "result" sends the
                // raw JSON as a failure, and zero or a missing key counts as success because
                // optInt defaults to 0. Unparsable text sends a fixed failure JSON.
                String respond = CardSDK.instance().offlineReadCard();
                if (respond == null || respond.equals("")) {
                    logger.i("调用新的回调函数处理...");
                    handler.sendFailureMessage("{\"result\":-1,\"desc\":'返回数据为空',\"data\":''}");
                } else {
                    try {
                        JSONObject json = new JSONObject(respond);
                        if (json.optInt("result") != 0) {
                            logger.i("调用新的回调函数处理...");
                            handler.sendFailureMessage(respond);
                        } else {
                            logger.i("调用新的回调函数处理...");
                            handler.sendSuccessMessage(respond);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        logger.e("解析返回结果JSON异常:%s", respond);
                        handler.sendFailureMessage("{\"result\":-1,\"desc\":'解析结果异常',\"data\":''}");
                    }
                }

                break;

        }
        // Replaces any earlier listener. Unlike the first check, a swallowed card also starts a
        // read here, while a powered card is only logged.
        mReader.setOnStateChangeListener(new Reader.OnStateChangeListener() {
            @Override
            public void onStateChange(int slotNum, int prevState, int currState) {
                prevState = prevState < Reader.CARD_UNKNOWN
                        || prevState > Reader.CARD_SPECIFIC ? Reader.CARD_UNKNOWN : prevState;
                currState = currState < Reader.CARD_UNKNOWN
                        || currState > Reader.CARD_SPECIFIC ? Reader.CARD_UNKNOWN : currState;
                String msg = "Slot " + slotNum + ": " + stateStrings[prevState] + " -> " + stateStrings[currState];
                switch (currState) {
                    case Reader.CARD_ABSENT:
                    case Reader.CARD_UNKNOWN:
                        logger.i("未寻到卡...");
                        handler.sendPrgressMessage(176, "请插卡");
                        break;
                    case Reader.CARD_PRESENT:
                        try {
                            mReader.power(SOLTNUM, Reader.CARD_WARM_RESET);
                        } catch (ReaderException e) {
                            handler.sendPrgressMessage(176, "卡片放置有误，请重新插卡");
                            logger.i("reader state:%s", msg);
                            return;
                        }
                    case Reader.CARD_SPECIFIC:
                    case Reader.CARD_NEGOTIABLE:
                    case Reader.CARD_SWALLOWED:
                        logger.i("开始读卡...");
                        handler.sendStartMessage();
                        String respond = CardSDK.instance().offlineReadCard();
                        if (respond == null || respond.equals("")) {
                            logger.i("调用新的回调函数处理...");
                            handler.sendFailureMessage("{\"result\":-1,\"desc\":'返回数据为空',\"data\":''}");
                        } else {
                            try {
                                JSONObject json = new JSONObject(respond);
                                if (json.optInt("result") != 0) {
                                    logger.i("调用新的回调函数处理...");
                                    handler.sendFailureMessage(respond);
                                } else {
                                    logger.i("调用新的回调函数处理...");
                                    handler.sendSuccessMessage(respond);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                logger.e("解析返回结果JSON异常:%s", respond);
                                handler.sendFailureMessage("{\"result\":-1,\"desc\":'解析结果异常',\"data\":''}");
                            }
                        }
                        break;
                }
                logger.i("reader state:%s", msg);
            }
        });
        return 0;
    }

    /**
     * Only removes the listener; the card stays powered, and the method always returns 0.
     */
    @Override
    public int stopSeekCard() {
        mReader.setOnStateChangeListener(null);
        return 0;
    }

    /**
     * Returns -2 when the reader is closed, and 1 for present, swallowed, powered or specific.
     * Every other state, including negotiable, gives 0.
     */
    @Override
    public int seekCard() {
        if (!mReader.isOpened()) {
            logger.e("should open reader first");
            return -2;
        }

        int state = mReader.getState(SOLTNUM);
        logger.i("State:%s", stateStrings[state]);
        state = state < Reader.CARD_UNKNOWN ||
                state > Reader.CARD_SPECIFIC ? Reader.CARD_UNKNOWN : state;
        switch ((state)) {
            case Reader.CARD_PRESENT:
            case Reader.CARD_SWALLOWED:
            case Reader.CARD_POWERED:
            case Reader.CARD_SPECIFIC:
                return 1;
            case Reader.CARD_ABSENT:
            case Reader.CARD_UNKNOWN:
                return 0;
            default:
                break;

        }
        return 0;
    }

    /**
     * Throws MyException if the reader is closed, and wraps any reset or protocol failure in
     * MyException; returns 0 only after a warm reset and T=0 selection succeed.
     */
    @Override
    public int connect() throws MyException {
        try {
            if (!mReader.isOpened()) {
                logger.e("should open reader first");
                throw new MyException("请先链接读卡器");
            }
            mReader.power(SOLTNUM, Reader.CARD_WARM_RESET);
            try {
                int res = mReader.setProtocol(SOLTNUM, Reader.PROTOCOL_T0);
                logger.i("龙杰设置APDU协议:%d", res);
            } catch (Exception e) {
                throw new MyException(e.getMessage());
            }
        } catch (ReaderException e) {
            e.printStackTrace();
            logger.e("连接卡片异常:%s", e.getMessage());
            throw new MyException(e.getMessage());
        }
        return 0;
    }

    /**
     * A power-down failure is only logged, so the caller is never told.
     */
    @Override
    public void disconnect() {
        try {
            mReader.power(SOLTNUM, Reader.CARD_POWER_DOWN);
        } catch (ReaderException e) {
            e.printStackTrace();
            logger.e("卡片下电异常:%s", e.getMessage());
        }

    }

    /**
     * A present card is warm-reset, and true is returned only if that succeeds. Negotiable or
     * specific returns true and unknown or absent returns false. Swallowed and powered reach the
     * default, are logged, and return true.
     */
    @Override
    public boolean isConnected() {
        if (!mReader.isOpened()) {
            logger.e("should open reader first");
            return false;
        }

        int state = mReader.getState(SOLTNUM);
        logger.i("State:%s", stateStrings[state]);
        state = state < Reader.CARD_UNKNOWN ||
                state > Reader.CARD_SPECIFIC ? Reader.CARD_UNKNOWN : state;
        switch ((state)) {
            case Reader.CARD_PRESENT:
                try {
                    mReader.power(SOLTNUM, Reader.CARD_WARM_RESET);
                    return true;
                } catch (ReaderException e) {
                    e.printStackTrace();
                    return false;
                }
            case Reader.CARD_NEGOTIABLE:
            case Reader.CARD_SPECIFIC:
                return true;
            case Reader.CARD_UNKNOWN:
            case Reader.CARD_ABSENT:
                return false;
            default:
                logger.e("default state:%d", state);
        }
        return true;
    }

    /**
     * keyId is not used; the native routine receives the data and its length.
     */
    @Override
    public String enCryptData(byte keyId, String data) {
        return Jni.EncryptNetReq(data, data.length());
    }

    @Override
    public String deCryptData(byte keyId, String data) throws MyException {
        return Jni.DecryptNetResp(data, data.length());
    }

    /**
     * Tag ID that selects this technology, distinct from the 34 used by JLBltReader.
     */
    @Override
    public int getTechTagID() {
        return 32;
    }

    @Override
    public String putCardTips() {
        return "请正确插入鲁通卡";
    }

    @Override
    public String reputCardTips() {
        return "检测不到卡片，请正确插入鲁通卡";
    }

    /**
     * These device verification setters accept and discard their argument and always return 0.
     */
    @Override
    public int setDevVerKey(String key) {
        return 0;
    }

    @Override
    public int setDevVerRandom(String random) {
        return 0;
    }

    @Override
    public int setDevVerMac(String mac) {
        return 0;
    }

}
