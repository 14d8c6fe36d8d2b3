/*
 * Adapts an OBU device, reached through ObuInterface and the static BleApi, to the ICardCommTech
 * card contract. getDevId reads the device version and sets isNewDev (version 200 or above), and
 * nearly every other method branches on that flag. Old devices use a card-check listener, a BleApi
 * ICC reset, and in-OBU signing and private-key decryption wrapped around Jni calls. New devices
 * use a scheduled AutoReadTimerTask, ModuleReset and plain Jni encryption, and need a one-time A2
 * reset plus random/MAC authentication. A failed authentication status is kept and returned by
 * transceive in place of card traffic, so getDevId and the setDevVer* setters should run before
 * connect and transceive.
 */
package com.soldavan.cardsdk.impl;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.android.recharge.ObuInterface;
import com.genvict.bluetooth.manage.BleApi;
import com.genvict.bluetooth.manage.OnCardCheckListener;
import com.soldavan.cardsdk.AutoReadTimerTask;
import com.soldavan.cardsdk.CardManager;
import com.soldavan.cardsdk.CardSDK;
import com.soldavan.cardsdk.Iso7816;
import com.soldavan.cardsdk.Jni;
import com.soldavan.cardsdk.Logger;
import com.soldavan.cardsdk.MyException;
import com.soldavan.cardsdk.Util;
import com.soldavan.cardsdk.XLResponseHandlerInterface;
import com.soldavan.cardsdk.biz.Response;
import com.soldavan.cardsdk.utils.StringTools;

import etc.obu.data.DeviceInformation;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金溢OBU适配器
 */
public class GenvictObu implements ICardCommTech {
    /**
     * Device handle that carries every card, reset, signing and decryption call for both device
     * generations, except the old-device resets in connect and isConnected, which go through
     * BleApi.
     */
    private ObuInterface mObuInterface = null;

    /**
     * 日志
     */
    private com.soldavan.cardsdk.Logger logger = Logger.getLogger(GenvictObu.class);

    /**
     * Filled from DeviceInformation.VerId in getDevId and parsed as a decimal integer to choose
     * old or new device handling.
     */
    private String mDevVerID = "";//金溢设备版本号

    /**
     * Latched true only after intAuthDev returns 0; while it is false, each connect on a new
     * device retries authentication.
     */
    private volatile boolean isHadAuthed = false;//金溢OBU设备是否授权成功

    /**
     * Latched after the first successful iccReset, so doA2 sends A2 at most once per instance; a
     * failed attempt leaves it false and the next doA2 retries.
     */
    private boolean isA2OK = false;

    //金溢OBU设备标签授权的结果
    private int mExAuthResult = 0;

    /**
     * 授权获取的设备key
     */
    private String mDevKey = "";
    /**
     * 授权获取的设备随机数
     */
    private String mDevRandom = "";
    /**
     * 授权获取的设备授权码mac
     */
    private String mDevMac = "";

    /**
     * 周期检测是否插卡线程池
     */
    private ScheduledExecutorService execSeekCard = null;
    /**
     * Non-null while new-device auto reading is scheduled; newDevSeekCard refuses to start while
     * it is set, and newStopSeekCard clears it.
     */
    private AutoReadTimerTask mAutoReadTask = null;

    private final int ERR_RESET_NO_KEY = -10;
    private final int ERR_RESET_AUTH = -11;
    private final int ERR_RESET_NO_MAC = -12;

    /**
     * False until getDevId sees version 200 or above or setNewDevFlag sets it; it selects the
     * branch in nearly every method, so it must be settled before connecting.
     */
    private volatile boolean isNewDev;//是否是新设备

    /**
     * Only changes the flag; it sends no A2 reset and does no authentication itself, and connect
     * will authenticate on its next call.
     */
    public void setNewDevFlag(boolean isnewdev) {
        this.isNewDev = isnewdev;
    }

    /**
     * isNewDev is still false here, so doA2 and exDevAuth both return at once without contacting
     * the device; the real A2 and authentication happen after a new device is detected.
     */
    public GenvictObu(ObuInterface obuInterface) {
        this.mObuInterface = obuInterface;
        isNewDev = false;
        isA2OK = false;
        isHadAuthed = false;

        doA2();
        exDevAuth();
    }

    @Override
    public int open() {
        return 0;
    }

    @Override
    public void close() {

    }

    @Override
    public void disconnect() {

    }

    @Override
    public int seekCard(int waitsec, final XLResponseHandlerInterface handler) {

        if (!isNewDev) {
            logger.i("金溢老设备寻卡...");
            mObuInterface.startCardCheckListener(true, 1000, new OnCardCheckListener() {
                @Override
                public void onStatusChange(int b) {
                    // b为0时提示插卡，否则读卡
                    if (b == 0) {
                        // Status 0 means no card, so only a progress prompt with code 176 is sent.
                        handler.sendPrgressMessage(176, "请插卡");
                    } else {
                        handler.sendStartMessage();
                        // Any other status reads the card synchronously inside the callback. The
                        // JSON "result" field picks success or failure, and an empty or
                        // unparseable reply becomes a result -1 failure JSON.
                        String resultData = CardSDK.instance().offlineReadCard();
                        if (resultData != null && !resultData.equals("")) {
                            try {
                                JSONObject result = new JSONObject(resultData);
                                if (result.optInt("result") != 0) {
                                    logger.i("调用新的回调函数处理...");
                                    handler.sendFailureMessage(resultData);
                                } else {
                                    logger.i("调用新的回调函数处理...");
                                    handler.sendSuccessMessage(resultData);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                logger.e("解析返回结果JSON异常:%s", resultData);
                                handler.sendFailureMessage("{\"result\":-1,\"desc\":'解析结果异常',\"data\":''}");
                            }
                        } else {
                            logger.i("调用新的回调函数处理...");
                            handler.sendFailureMessage("{\"result\":-1,\"desc\":'返回数据为空',\"data\":''}");
                        }
                    }
                }
            });
            return 0;
        } else {
            logger.i("金溢新设备寻卡...");
            return newDevSeekCard(waitsec, handler);
        }
    }

    /**
     * Returns 0 once the task is scheduled. Otherwise it returns -1 for a null handler or a tag
     * other than 17, -2 if an earlier executor has not terminated, -3 if mAutoReadTask is still
     * set, and -4 if scheduling throws. Every non-zero code is also sent to a non-null handler as
     * a Response failure.
     */
    private int newDevSeekCard(int waitsec, final XLResponseHandlerInterface handler) {
        String errStr = "";
        int ec = -1;
        logger.i("GVReader seekCard start...");
        if (handler == null) {
            errStr = "the arg handler is null, please check";
        } else if (CardManager.getTagID() != 17) {
            errStr = "please init tech tag first, please check";
        } else if (execSeekCard != null && !execSeekCard.isTerminated()) {
            errStr = "the Scheduled seekCard Task is running??";
            ec = -2;
        } else {
            // 每次使用开启scanExecutor，保证每次使用开启新线程开始执行寻卡
            execSeekCard = Executors.newScheduledThreadPool(1);
            if (mAutoReadTask == null) {
                mAutoReadTask = new AutoReadTimerTask(handler);
                try {
                    // 首次延迟0.5s，之后每次执行间隔0.9s
                    execSeekCard.scheduleWithFixedDelay(mAutoReadTask, 500, 900, TimeUnit.MILLISECONDS);
                    ec = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    errStr = e.getMessage();
                    ec = -4;
                }
            } else {
                errStr = "the mAutoReadTask is not null ,is running??";
                ec = -3;
            }
        }
        if (ec != 0) {
            logger.e(errStr);
            Response response = new Response();
            response.setResult(ec);
            response.setDesc(errStr);
            if (handler != null) {
                handler.sendFailureMessage(response.toString());
            }
        }
        logger.i("GVReader seekCard end...");
        return ec;
    }

    @Override
    public int stopSeekCard() {
        // Old devices stop by calling startCardCheckListener with false and a no-op listener; new
        // devices cancel the scheduled task.
        if (!isNewDev) {
            mObuInterface.startCardCheckListener(false, 1000, new OnCardCheckListener() {
                @Override
                public void onStatusChange(int b) {
                    return;
                }
            });
            return 0;
        } else {
            return newStopSeekCard();
        }
    }

    /**
     * Both fields must be cleared for the next newDevSeekCard to succeed: a leftover task gives
     * -3. Nulling execSeekCard also matters, because shutdown does not wait for the pool to
     * terminate, and a non-terminated executor would give -2.
     */
    public int newStopSeekCard() {
        mAutoReadTask = null;
        if (execSeekCard != null && !execSeekCard.isTerminated()) {
            execSeekCard.shutdown();
            execSeekCard = null;
        }
        return 0;
    }

    @Override
    public int seekCard() {
        try {
            int ret = mObuInterface.ModuleReset((byte) 0);
            if (ret == 0) {
                return 1;//表示插卡
            } else {
                return 0;//表示没插卡
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void setTimeOut(int waitSec) {

    }

    /**
     * Sends iccReset only for a new device that has not yet succeeded; old devices and devices
     * already reset get true without any device call.
     */
    private boolean doA2() {
        if (isNewDev && !isA2OK) {
            boolean a2rlt = mObuInterface.iccReset();
            if (a2rlt) {
                logger.i("A2指令执行成功");
                isA2OK = true;
            } else {
                logger.e("A2指令执行失败");
            }
            return a2rlt;
        } else {
            return true;
        }
    }

    /**
     * 新设备尚未授权时，用随机数和mac进行设备认证
     */
    private int exDevAuth() {
        // Authenticates with the stored random and MAC, passing the random's byte count as hex
        // length / 2 (16 hex characters give 8). setDevVerRandom and setDevVerMac must run first,
        // since empty fields give a length of 0. Returns 0 when skipped, that is for an old device
        // or one already authenticated.
        if (isNewDev && !isHadAuthed) {
            int result = -1;
            String authRandom = mDevRandom;
            String authMac = mDevMac;
            try {

                result = mObuInterface.intAuthDev(authRandom.length() / 2, authRandom, authMac);

                if (result == 0) {
                    Log.e("AUTH", "设备认证系统成功:" + result);
                    isHadAuthed = true;
                    mExAuthResult = 0;
                } else {
                    Log.e("AUTH", "设备认证系统失败:" + result);
                    isHadAuthed = false;
                    mExAuthResult = result;
                }
            } catch (Exception e) {
            }
            // If intAuthDev throws, -1 is returned but isHadAuthed and mExAuthResult keep their
            // earlier values, so transceive stays gated only by a previously stored status.
            return result;
        }
        return 0;
    }

    @Override
    public int connect() throws MyException {
        // The authentication result is not checked here; a failure surfaces later as the status
        // transceive returns. The reset outcome alone decides between 0 and MyException.
        exDevAuth();
        if (isNewDev) {
            int retReset = mObuInterface.ModuleReset((byte) 0);
            if (retReset != 0) {
                Log.e("RESET", "复位失败:" + retReset);
                throw new MyException("复位失败");
            } else {
                Log.e("RESET", "复位成功:" + retReset);
            }
            return retReset;
        } else {
            if (!BleApi.IccReset()) {
                logger.e("复位失败");
                throw new MyException("复位失败");
            } else {
                return 0;
            }
        }
    }

    @Override
    public boolean isConnected() {
        // Tests the link by actually resetting the card module (new) or the ICC through BleApi
        // (old), so each call has the side effects of a reset and throws nothing.
        if (isNewDev) {
            int retReset = mObuInterface.ModuleReset((byte) 0);
            if (retReset == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return BleApi.IccReset();
        }
    }

    @Override
    public int getTechTagID() {
        // 17 is the tag newDevSeekCard requires CardManager.getTagID() to report.
        return 17;
    }

    @Override
    public String enCryptData(byte enType, String afterEncrypt) throws MyException {
        // New devices leave all protection to the native layer. The old branch signs a random
        // challenge inside the OBU and hands the certificate number, signature and challenge to
        // Jni.EncryptNetReqEx.
        if (isNewDev) {
            /**
             * 组织数据送sdk进行业务级别的加密
             */
            return Jni.EncryptNetReq(afterEncrypt, afterEncrypt.length());
        } else {
            /**
             * 老设备：OBU私钥签名后加密
             */

            String resultData = "";
            // Selects DF0A, as logged, through the A400 frame before the certificate and signature
            // calls; the select response is only logged, not checked.
            byte[] cmd = Util.HexStringToByteArray("00A4000002DF0A");
            byte[] selectRet = tranceive(1, cmd);
            logger.i("选择ESAM DF0A:%s", Util.ByteArrayToHexString(selectRet));
            /**
             * 获取证书号
             */
            String certNo = mObuInterface.GetCert();
            // Keeps the first 38 characters of the certificate string, which ASCII_To_BCD then
            // packs; a shorter string throws StringIndexOutOfBoundsException.
            certNo = certNo.substring(0, 38);

            byte[] certNoASC = certNo.getBytes();
            byte[] certNoBCD = StringTools.ASCII_To_BCD(certNoASC, certNoASC.length);

            String certNoBcd = new String(certNoBCD);
            logger.i("证书号:%s", certNoBcd);

            long t1 = System.currentTimeMillis();
            // A UUID with its hyphens removed gives a 32-hex-character seed for Jni.getRandom(4,
            // ...).
            String seed = UUID.randomUUID().toString();
            seed = seed.replaceAll("-", "");
            long t2 = System.currentTimeMillis();
            logger.i("取种子时长 : %d ms", (t2 - t1));
            String srcBCD = Jni.getRandom(4, seed);
            logger.i("random : %s", srcBCD);

            String szForSign = StringTools.bcd2Str(srcBCD.getBytes());
            byte[] srcByteForSign = Util.HexStringToByteArray(szForSign);
            // 1024 / 8 = 128-byte buffer that GetDataSign fills; its whole hex form is what goes
            // to EncryptNetReqEx.
            byte[] randomSignHex = new byte[1024 / 8];
            logger.i("签名原数据 : %s(%d)", szForSign, srcByteForSign.length);
            //签名
            int ret = 0;

            ret = mObuInterface.GetDataSign(srcByteForSign, srcByteForSign.length, randomSignHex);


            // A non-zero GetDataSign status aborts with MyException carrying the code, and nothing
            // reaches Jni.
            if (ret == 0) {
                String szSignResult = Util.ByteArrayToHexString(randomSignHex);
                logger.i("私钥签名结果:%s", szSignResult);
                //组织数据送sdk进行加密
                resultData = Jni.EncryptNetReqEx(afterEncrypt, afterEncrypt.length(), certNoBcd, szSignResult, srcBCD);
                logger.i("JNI加密结果:%s", resultData);
            } else {
                String desc = String.format("OBU签名失败:%d", ret);
                throw new MyException(desc);
            }
            return resultData;
        }
    }

    @Override
    public String deCryptData(byte enType, String afterDecrypt) throws MyException {
        if (isNewDev) {
            return Jni.DecryptNetResp(afterDecrypt, afterDecrypt.length());
        } else {
            // Only the first 256 hex characters (128 bytes) go through the OBU private-key
            // decryption, yet the full input string is still passed to DecryptNetRespEx
            // afterwards. Input shorter than 256 characters throws.
            String szTmp = afterDecrypt.substring(0, 256);
            byte[] deSrc = Util.HexStringToByteArray(szTmp);
            byte[] bOut = new byte[256];
            //OBU内部私钥解密
            int ret = 0;
            ret = mObuInterface.PrikeyDecypt(deSrc, deSrc.length, bOut);
            if (ret == 0) {
                //转BCD
                int decodeLen = bOut[0] & 0xff;
                String szDecodeACSCII = Util.ByteArrayToHexString(bOut, 1, decodeLen);
                byte[] bEsamACSCII = szDecodeACSCII.getBytes();
                byte[] bEsamBCD = StringTools.ASCII_To_BCD(bEsamACSCII, szDecodeACSCII.length());
                String szPreRealDecode = new String(bEsamBCD);
                logger.i("DEC ASCII:%s", szDecodeACSCII);
                logger.i("DEC BCD:%s", szPreRealDecode);
                //组织数据送sdk进行业务级别的解密
                return Jni.DecryptNetRespEx(szPreRealDecode, afterDecrypt, afterDecrypt.length());
            } else {
                String desc = String.format("OBU私钥解密失败:%d", ret);
                throw new MyException(desc);
            }
        }
    }


    @Override
    public String putCardTips() {
        return "请插卡或检查蓝牙是否连接";
    }

    @Override
    public String reputCardTips() {
        return "检测不到卡片，请重新放置鲁通卡";
    }

    @Override
    public int setDevVerKey(String devKey) {
        // Accepts any value, including empty. An empty key makes transceive return ERROR_NOKEY
        // while a new device's authentication status is non-zero.
        mDevKey = devKey;
        return 0;
    }

    @Override
    public int setDevVerRandom(String devRandom) {
        // Empty input is rejected with -1 and the earlier random is kept; the MAC setter below
        // follows the same rule.
        if (TextUtils.isEmpty(devRandom)) {
            return -1;
        }
        mDevRandom = devRandom;
        return 0;
    }

    @Override
    public int setDevVerMac(String devMac) {
        if (TextUtils.isEmpty(devMac)) {
            return -1;
        }
        mDevMac = devMac;
        return 0;
    }

    @Override
    public String getDevId() {
        // retry = 1 allows two attempts. After a first null result, retry-- moves 1 to 0 and the
        // loop sleeps 1000 ms; a second null moves 0 to -1 and ends the loop.
        int retry = 1;
        DeviceInformation ei = null;
        try {
            logger.i("获取金溢设备ID>>>");
            do {
                //获取OBU设备信息
                long l1 = System.currentTimeMillis();
                ei = mObuInterface.getDeviceInformation();
                long l2 = System.currentTimeMillis();
                logger.i("getDeviceInformation耗时:%d ms", (l2 - l1));
                if (ei != null) {
                    mDevVerID = ei.VerId;
                    // VerId must be a decimal number. A non-numeric value throws, is caught below,
                    // and makes the method return an empty string without changing isNewDev.
                    int iDevVer = Integer.valueOf(mDevVerID);
                    logger.i("金溢设备<%s>版本号:%s(%d)", ei.Sn, mDevVerID, iDevVer);
                    // Below 200 counts as an old device. 200 and above counts as new, which also
                    // sends the one-time A2 reset at once.
                    if (iDevVer < 200) {
                        isNewDev = false;
                        logger.e("金溢老设备");
                    } else {
                        isNewDev = true;
                        doA2();
                        logger.e("金溢新设备");
                    }
                    break;
                } else {
                    logger.i("金溢getDeviceInformation is null:%d", retry);
                }
                if (retry-- > 0) {
                    logger.i("金溢getDeviceInformation is null, retry:%d", retry);
                    SystemClock.sleep(1000);
                } else {
                    logger.i("金溢getDeviceInformation is null, break, retry:%d", retry);
                }
            } while (retry >= 0);
            logger.i("获取金溢设备ID<<<");
        } catch (NullPointerException e) {
            return "";
        } catch (Exception e) {
            return "";
        }
        // Returns the serial number, not the version, or an empty string when both attempts
        // returned null.
        if (ei != null) {
            return ei.Sn;
        } else {
            return "";
        }
    }

    /**
     * Frames and parses exactly like transceive, except that sendcase picks the header (0 gives
     * A300, any other value A400). It also has no empty-key check and no exception handling around
     * transCommand.
     */
    private byte[] tranceive(int sendcase, byte[] apdu_cmd) {
        String sendStr = Util.ByteArrayToHexString(apdu_cmd);
        if (TextUtils.isEmpty(sendStr) || sendStr.length() % 2 != 0) {
            logger.e("transceive cmd is invalid:%s", sendStr);
            return null;
        }
        int sendLen = 0;

        // For a new device whose authentication failed, no frame is sent. A negative status
        // returns ERROR_AUTH, and a positive one is returned as two bytes: 0x1234 becomes {0x12,
        // 0x34}. A value above 0xFFFF, such as 0x12345, keeps only its first four hex digits,
        // "1234".
        if (isNewDev && mExAuthResult != 0) {
            if (mExAuthResult < 0) {//如果授权失败
                return Iso7816.Response.ERROR_AUTH;
            } else {
                String szRet = String.format("%04X", mExAuthResult);
                if (szRet.length() > 4) {
                    szRet = szRet.substring(0, 4);
                }
                byte[] bForRet = Util.HexStringToByteArray(szRet);
                if (bForRet == null) {
                    return Iso7816.Response.ERROR_AUTH2;
                } else {
                    return bForRet;
                }
            }
        }

        byte[] inputArray = new byte[390];

        StringBuilder s4Cmd = null;
        if (sendcase == 0) {
            s4Cmd = new StringBuilder("A300");
        } else {
            s4Cmd = new StringBuilder("A400");
        }

        StringBuilder s4Apdu = new StringBuilder("80");

        // The inner length counts the 01 byte and the data-length byte plus the command. Worked
        // case: the 7-byte 00A4000002DF0A gives 9, so the body is 80 09 01 07 followed by the
        // command, 11 bytes in all.
        int slength4 = (apdu_cmd.length + 2);

        int slengthLen = 1;

        String slengthDef = "";
        if (slength4 <= 0xFF) {
            slengthDef = String.format("%02X", Integer.valueOf(slength4));
        } else {
            slengthDef = String.format("%04X", Integer.valueOf(slength4));
            slengthLen = 2;
        }

        String dataLen = String.format("%02X", Integer.valueOf(apdu_cmd.length));

        // From 0x80 upward the length uses the BER long form: 81 plus one byte up to 0xFF, or 82
        // plus two bytes above that.
        if (slength4 < 0x80) {
            s4Apdu.append(slengthDef).append("01").append(dataLen).append(sendStr);
        } else {
            s4Apdu.append(String.format("%02X", 0x80 + slengthLen)).append(slengthDef).append("01").append(dataLen).append(sendStr);
        }

        // The body byte count follows the header as a little-endian short. The 11-byte example
        // gives 0B00, so the frame sent is A400 0B00 8009010700A4000002DF0A.
        short sLen = (short) (s4Apdu.toString().length() / 2);
        logger.i("cmd total len:%d", sLen);
        ByteBuffer bb = ByteBuffer.allocate(2);
        //小端模式
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.asShortBuffer().put(sLen);
        byte[] lenArray = bb.array();
        String szlen = Util.ByteArrayToHexString(lenArray);
        logger.i("小端模式len:%s", szlen);


        s4Cmd.append(szlen);
        s4Cmd.append(s4Apdu.toString());

        String szRealCmd = s4Cmd.toString();
        logger.i("ic cmd:%s", szRealCmd);
        byte[] realSendBuf = Util.HexStringToByteArray(szRealCmd);
        sendLen = realSendBuf.length;

        mObuInterface.transCommand(false, (byte) 0, realSendBuf, sendLen, inputArray);
        if (inputArray == null || inputArray.length < 2) {
            logger.e("transceive resp is invalid");
            return null;
        }

        int retCode = inputArray[1];
        String szReal = Util.ByteArrayToHexString(inputArray);
        // Reply layout as read here: bytes 3-4 hold a little-endian total length (logged only),
        // byte 8 the APDU response length, and the response itself starts at byte 9. The 390-byte
        // buffer covers 9 + 255.
        int idx = 3;
        ByteBuffer bb2 = ByteBuffer.wrap(new byte[]{inputArray[idx++], inputArray[idx++]});
        bb2.order(ByteOrder.LITTLE_ENDIAN);
        short sRespLen = bb2.getShort();
        int bRealLen = inputArray[8] & 0xff;
        logger.i("resp cmd len:%d, real apdu len:%d", sRespLen, bRealLen);
        //去掉前9个字节
        byte[] retArray = new byte[bRealLen];
        System.arraycopy(inputArray, 9, retArray, 0, retArray.length);

        String sz = Util.ByteArrayToHexString(retArray, retArray.length);
        logger.i("real ic resp:%s", sz);
        return retArray;
    }

    @Override
    public byte[] transceive(byte[] sendBuff) {

        // Public path to the card. It always uses the A300 header and otherwise frames and parses
        // like tranceive.
        String sendStr = Util.ByteArrayToHexString(sendBuff);
        if (TextUtils.isEmpty(sendStr) || sendStr.length() % 2 != 0) {
            logger.e("transceive cmd is invalid:%s", sendStr);
            return null;
        }
        if (isNewDev && mExAuthResult != 0) {
            // The missing-key check runs first, so ERROR_NOKEY takes precedence over the stored
            // authentication status.
            if (TextUtils.isEmpty(mDevKey)) {//如果没有密钥
                return Iso7816.Response.ERROR_NOKEY;
            }
            if (mExAuthResult < 0) {//如果授权失败
                return Iso7816.Response.ERROR_AUTH;
            } else {
                String szRet = String.format("%04X", mExAuthResult);
                if (szRet.length() > 4) {
                    szRet = szRet.substring(0, 4);
                }
                byte[] bForRet = Util.HexStringToByteArray(szRet);
                if (bForRet == null) {
                    return Iso7816.Response.ERROR_AUTH2;
                } else {
                    return bForRet;
                }
            }
        }

        byte[] inputArray = new byte[390];
        StringBuilder s4Cmd = new StringBuilder("A300");

        StringBuilder s4Apdu = new StringBuilder("80");

        int slength4 = (sendBuff.length + 2);

        int slengthLen = 1;

        String slengthDef = "";
        if (slength4 <= 0xFF) {
            slengthDef = String.format("%02X", Integer.valueOf(slength4));
        } else {
            slengthDef = String.format("%04X", Integer.valueOf(slength4));
            slengthLen = 2;
        }
        String dataLen = String.format("%02X", Integer.valueOf(sendBuff.length));
        if (slength4 < 0x80) {
            s4Apdu.append(slengthDef).append("01").append(dataLen).append(sendStr);
        } else {
            s4Apdu.append(String.format("%02X", 0x80 + slengthLen)).append(slengthDef).append("01").append(dataLen).append(sendStr);
        }

        short sLen = (short) (s4Apdu.toString().length() / 2);
        logger.i("cmd total len:%d", sLen);
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.asShortBuffer().put(sLen);
        byte[] lenArray = bb.array();
        String szlen = Util.ByteArrayToHexString(lenArray);
        logger.i("小端模式len:%s", szlen);

        s4Cmd.append(szlen);
        s4Cmd.append(s4Apdu.toString());

        String szRealCmd = s4Cmd.toString();
        logger.i("ic cmd:%s", szRealCmd);
        byte[] realSendBuf = Util.HexStringToByteArray(szRealCmd);

        try {

            // An exception from transCommand becomes ERROR_EXCEPT instead of propagating to the
            // caller.
            mObuInterface.transCommand(false, (byte) 0, realSendBuf, realSendBuf.length, inputArray);


            if (inputArray == null || inputArray.length < 2) {
                logger.e("transceive resp is invalid");
                return Iso7816.Response.ERROR_INVALID;
            }
        } catch (Exception e) {
            logger.e("transceive resp is exception:%s", e.getMessage());
            return Iso7816.Response.ERROR_EXCEPT;
        }

        int retCode = inputArray[1];
        String szReal = Util.ByteArrayToHexString(inputArray);

        int idx = 3;
        ByteBuffer bb2 = ByteBuffer.wrap(new byte[]{inputArray[idx++], inputArray[idx++]});

        bb2.order(ByteOrder.LITTLE_ENDIAN);
        short sRespLen = bb2.getShort();
        //去掉前9个字节
        int bRealLen = inputArray[8] & 0xff;
        logger.i("resp cmd len:%d, real apdu len:%d", sRespLen, bRealLen);

        // Copies only the declared length from offset 9; byte 8 is masked with 0xff, so lengths up
        // to 255 stay positive.
        byte[] retArray = new byte[bRealLen];
        System.arraycopy(inputArray, 9, retArray, 0, retArray.length);

        String sz = Util.ByteArrayToHexString(retArray, retArray.length);
        logger.i("real ic resp:%s", sz);
        return retArray;
    }
}
