/*
 * Holds one process-wide BaseCard, created lazily as a LuTongKa by whichever device setter runs
 * first; later setter calls rebind that same object. The NFC, Centerm RF, Bluetooth, OBU and USB
 * setters each attach their device through the matching BaseCard.setTag overload. The other static
 * methods forward to the card. Most of them check first and, until a setter has run, log and
 * return a fallback (empty string, false, -1 or null) instead. The static block prepares the NFC
 * tech lists and intent filter an activity can use to receive tags.
 */
package com.soldavan.cardsdk;

import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Parcelable;
import android.util.Log;

import com.acs.smartcard.Reader;
import com.android.recharge.ObuInterface;
import com.centerm.smartpos.aidl.rfcard.AidlRFCard;
import com.soldavan.cardsdk.biz.Response;

import etc.obu.data.DeviceInformation;

/**
 * 【描述】卡片操作管理<br/>
 *
 */
public class CardManager {

    /**
     * The single card shared by all static methods. It is never cleared here, so once created it
     * persists and later setTag calls only change its device.
     */
    private static BaseCard ltkCard;

    private java.util.logging.Logger logger = java.util.logging.Logger.getLogger(CardManager.class.getSimpleName());
    /**
     * NFC 过滤器设置
     */
    public static String[][] TECHLISTS;
    public static IntentFilter[] FILTERS;

    public static BaseCard getCardInstance() {
        return ltkCard;
    }

    static {
        try {
            // Each inner array holds one technology. A tag matches a tech list when it supports
            // every entry of any one inner array, so a tag with any one of these nine technologies
            // qualifies.
            TECHLISTS = new String[][] {
                    new String[] { IsoDep.class.getName() },
                    new String[] { NfcV.class.getName() },
                    new String[] { NfcF.class.getName() },
                    new String[] { MifareClassic.class.getName() },
                    new String[] { MifareUltralight.class.getName() },
                    new String[] { NfcA.class.getName() },
                    new String[] { NfcB.class.getName() },
                    new String[] { Ndef.class.getName() },
                    new String[] { NdefFormatable.class.getName() }
            };

            // The IntentFilter constructor that takes a MIME type declares the checked
            // MalformedMimeTypeException, hence the try. If it fails, FILTERS stays null while
            // TECHLISTS is already set.
            FILTERS = new IntentFilter[] {
                    new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED, "*/*")
            };
        } catch (Exception e) {
            // 初始化失败时过滤器保持为空
        }
    }

    /**
     * 查询卡信息
     *
     * @return 卡的信息
     * @throws MyException 异常
     */
    public static String query1() throws MyException {
        return ltkCard.queryCardInfo1();
    }

    /**
     * 设置 NFC Tag（在 onNewIntent 中调用）
     *
     * @param parcelable NFC Tag
     */
    public static void setNFCTagOnNewIntent(Parcelable parcelable) {
        // The Parcelable is cast directly, so anything other than an android.nfc.Tag throws
        // ClassCastException.
        Tag tag = (Tag) parcelable;
        if (ltkCard == null) {
            ltkCard = new LuTongKa();
            ltkCard.setTag(tag);
        } else {
            ltkCard.setTag(tag);
        }
        Log.i("CardManager", "setNFCTagOnNewIntent inVoke~~~");
    }

    /**
     * 设置 Centerm RF 卡设备
     *
     * @param cardReader RF卡设备
     */
    public static void setCentermRFCardDev(AidlRFCard cardReader) {
        if (ltkCard == null) {
            ltkCard = new LuTongKa();
            ltkCard.setTag(cardReader);
        } else {
            ltkCard.setTag(cardReader);
        }
        Log.i("CardManager", "setCentermRFCardDev inVoke~~~");
    }

    /**
     * 设置蓝牙设置(在连接的时候调用)
     *
     * @param device 蓝牙设备
     * @return 是否需要验证及设备的唯一性标识序列号
     */
    public static DeviceEtc setBluetoothDev(BluetoothDevice device) {
        int isNeedVerify = 0;
        if (ltkCard == null) {
            ltkCard = new LuTongKa();
            isNeedVerify = ltkCard.setTag(device);
        } else {
            isNeedVerify = ltkCard.setTag(device);
        }

        DeviceEtc deviceEtc = new DeviceEtc();
        // Only a return of exactly 1 counts as needing verification; 0 or a negative code both
        // give false.
        deviceEtc.isNeedVerify = (isNeedVerify == 1);
        Iso7816.Tag tag = getTag();
        // The device id is read back from the Iso7816.Tag the card now holds. It falls back to an
        // empty string when getTag returns null.
        if (tag != null) {
            deviceEtc.mDevId = tag.getDevId();
            Log.i("CardManager", "setBluetoothDev inVoke~~~");
        } else {
            deviceEtc.mDevId = "";
            Log.e("CardManager", "setBluetoothDev Tag is null~~~");
        }
        return deviceEtc;
    }

    /**
     * 设置金溢蓝牙
     *
     * @param obu 金溢OBU接口
     * @return 设备信息
     */
    public static DeviceEtc setBluetoothDev(ObuInterface obu) {
        DeviceEtc deviceEtc = new DeviceEtc();
        DeviceInformation deviceInformation = obu.getDeviceInformation();
        if (deviceInformation != null) {
            deviceEtc.mDevId = deviceInformation.Sn;
            // 根据金溢设备的版本号确定是否需要认证，读取设备版本号，如果版本号小于200，则是老版本的设备，不需要认证，如果大于等于200，则需要认证
            int ver = Integer.valueOf(deviceInformation.VerId).intValue();
            // Integer.valueOf above throws NumberFormatException for a non-numeric VerId. Example:
            // VerId "150" gives false and "200" gives true, and the flag is then handed to setTag.
            if (ver < 200) {
                deviceEtc.isNeedVerify = false;
                Log.e("CardManager", "金溢老设备");
            } else {
                deviceEtc.isNeedVerify = true;
                Log.e("CardManager", "金溢新设备");
            }
        }
        // When getDeviceInformation returns null, mDevId and isNeedVerify keep DeviceEtc's initial
        // values, and the OBU is still attached with that flag.
        if (ltkCard == null) {
            ltkCard = new LuTongKa();
            ltkCard.setTag(obu, deviceEtc.isNeedVerify);
        } else {
            ltkCard.setTag(obu, deviceEtc.isNeedVerify);
        }
        Log.i("CardManager", "setBluetoothDev ObuInterface inVoke~~~");
        return deviceEtc;
    }

    /**
     * 初始化USB阅读器
     *
     * @param device     USB设备
     * @param usbAdapter USB阅读器
     */
    public static void initUsbDev(UsbDevice device, Reader usbAdapter) {
        if (ltkCard == null) {
            ltkCard = new LuTongKa();
            ltkCard.setTag(usbAdapter);
        } else {
            ltkCard.setTag(usbAdapter);
        }

        Log.i("CardManager", "initUsbDev Reader inVoke~~~");
    }


    /**
     * 离线读卡
     *
     * @return 读卡结果
     * @throws MyException 异常信息
     */
    public static String offLineRead() throws MyException {
        if (ltkCard == null) {
            Log.e("CardManager", "please init tag first");
            return "";
        }
        return ltkCard.read();
    }

    /**
     * 连接状态
     *
     * @return 是否连接
     */
    public static boolean isConnected() {
        if (ltkCard == null) {
            Log.e("CardManager", "please init tag first");
            return false;
        }
        return ltkCard.isConnected();
    }

    /**
     * 圈存
     *
     * @param orderid 订单号
     * @return 圈存结果
     * @throws MyException 异常信息
     */
    public static String load(String orderid, XLResponseHandlerInterface handler) throws MyException {
        if (ltkCard == null) {
            Log.e("CardManager", "please init tag first");
            return "";
        }
        return ltkCard.load(orderid, handler);
    }

    /**
     * 写卡
     *
     * @param iccardno 卡号
     * @return 写卡返回结果
     * @throws MyException 异常信息
     */
    public static String writeACard(String iccardno, XLResponseHandlerInterface handler) throws MyException {
        if (ltkCard == null) {
            Log.e("CardManager", "please init tag first");
            return "";
        }
        return ltkCard.writeACard(iccardno, handler);
    }

    /**
     * 写随机卡（初始化卡）
     *
     * @return 写初始化卡的结果
     */
    public static String writeARandomCard(XLResponseHandlerInterface handler) throws MyException {
        if (ltkCard == null) {
            Log.e("CardManager", "please init tag first");
            return "";
        }
        return ltkCard.writeARandomCard(handler);
    }

    /**
     * 设置寻卡间隔
     *
     * @param seekCardTime 寻卡间隔
     */
    public static void setSeekCardTime(int seekCardTime) {
        // Does nothing before a device setter has run, so an interval set too early is not kept
        // once a device is attached later.
        if (ltkCard == null) {
            Log.e("CardManager", "please init tag first");
            return;
        }
        ltkCard.setSeekCardTime(seekCardTime);
    }

    /**
     * 寻卡<br/>
     * 设置寻卡间隔在 seekCard 前调用<br/>
     * 用户也可使用 {@link CardManager#seekCard(int, CardSDKAsyncResponseHandler)}
     *
     * @return 寻卡结果: 1=寻到卡, 0=没有寻到卡, 其他=异常
     */
    public static int seekCard() {
        // -1 falls in the documented "other = error" range, so a poller such as AutoReadTimerTask
        // treats a missing card object as a seek failure.
        if (ltkCard == null) {
            Log.e("CardManager", "please init tag first");
            return -1;
        }
        return ltkCard.seekCard();
    }

    /**
     * 寻卡，通过 handler 返回结果<br/>
     * 可在 seekCard 前调用 setSeekCardTime() 设置寻卡间隔
     *
     * @param duration 寻卡参数
     */
    public static int seekCard(int duration, CardSDKAsyncResponseHandler handler) {
        // Unlike the other forwarders, this one also reports the missing card through the handler,
        // as a failure with result -1 and the same text, before returning -1.
        if (ltkCard == null) {
            Log.e("CardManager", "please init tag first");
            Response response = new Response();
            response.setResult(-1);
            response.setDesc("please init tag first");
            handler.sendFailureMessage(response.toString());
            return -1;
        }
        return ltkCard.seekCard(duration, handler);
    }

    /**
     * 终止寻卡
     */
    public static int stopSeekCard() {
        if (ltkCard == null) {
            Log.e("CardManager", "please init tag first");
            return -1;
        }
        return ltkCard.stopSeekCard();
    }

    /**
     * 获取当前TAG的ID类型
     *
     * @return 获取当前TAG的ID类型，未初始化时为 -1
     */
    public static int getTagID() {
        // -1 marks "no card object"; the tag type values themselves come from the card
        // implementation.
        if (ltkCard == null) {
            Log.e("CardManager", "please init tag first");
            return -1;
        }
        return ltkCard.getTagID();
    }

    /**
     * 获取 Tag
     *
     * @return Tag 实例对象
     */
    public static Iso7816.Tag getTag() {
        // setBluetoothDev(BluetoothDevice) checks this null when filling mDevId.
        if (ltkCard == null) {
            Log.e("CardManager", "please init tag first");
            return null;
        }
        return ltkCard.getTag();
    }


    /**
     * 断开连接
     */
    public static void disConnect() {
        // Does nothing before init, so AutoReadTimerTask's finally block can call it on every
        // tick.
        if (ltkCard == null) {
            Log.e("CardManager", "please init tag first");
            return;
        }
        ltkCard.disConnect();
    }

}
