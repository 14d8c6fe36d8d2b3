package com.soldavan.cardsdk;

import android.bluetooth.BluetoothDevice;
import android.nfc.Tag;

import com.acs.smartcard.Reader;
import com.android.recharge.ObuInterface;
import com.centerm.smartpos.aidl.rfcard.AidlRFCard;
import com.soldavan.cardsdk.bean.CardBean;

/**
 * 【描述】: 所有接口均在此进行说明
 * 
 * 
 */
public abstract class BaseCard {
    /**
     * Fixed identifier bytes shared by subclasses; keep them byte-for-byte unchanged.
     */
    protected static final byte[] DFI_MF  = new byte[] { 0x3F, 0x00 };
    protected static final byte[] DFI_EP  = new byte[] { 0x10, 0x01 };

    protected static final byte[] DFN_PSE = new byte[] { 0x44, 0x46, 0x30, 0x31 };
    protected static final byte[] DFI_PSE = new byte[] { 0x10, 0x01 };

    /**
     * 卡号
     */
    protected String              id;
    /**
     * 卡类型
     */
    protected String              name;

    /**
     * 设置Tag
     * 
     * @param reader
     */
    public abstract void setTag(Reader reader);

    /**
     * 设置Tag
     * <p>
     * 在onNewIntent方法中调用
     * </p>
     * 
     * @param tag
     */
    public abstract void setTag(Tag tag);

    /**
     * 设置Tag
     * <p>
     * 在OBU连接的时候调用
     * </p>
     * 
     * @param obu
     * @param isNeedVerify
     *            false-不需要认证 true-需要认证
     * @return
     */
    public abstract int setTag(ObuInterface obu, boolean isNeedVerify);

    /**
     * 设置Tag
     * 
     * @param cardReader
     *            RF卡设备
     */
    public abstract void setTag(AidlRFCard cardReader);

    /**
     * 设置Tag
     * 
     * @param devId
     */
    public abstract void setTag(String devId);

    /**
     * 设置Tag
     * <p>
     * 在蓝牙设备连接的时候调用
     * </p>
     * 
     * @param device
     * @return 1=需要认证
     */
    public abstract int setTag(BluetoothDevice device);

    /**
     * May be null before any setTag overload has run; CardManager.setBluetoothDev checks for this.
     */
    public abstract Iso7816.Tag getTag();

    /**
     * 寻卡
     * 
     * @return 1=寻到卡, 0=没有寻到卡, 其他=异常
     */
    public abstract int seekCard();

    /**
     * 寻卡
     * 
     * @return 1=寻到卡, 0=没有寻到卡, 其他=异常
     */
    public abstract int seekCard(int type, XLResponseHandlerInterface handler);

    /**
     * 终止寻卡
     * 
     * @return
     */
    public abstract int stopSeekCard();

    /**
     * 设置寻卡间隔
     * <p>
     * 需要在 seekCard()之前调用
     * </p>
     * 
     * @param seekCardTime
     */
    public abstract void setSeekCardTime(int seekCardTime);

    /**
     * 获取Tag类型ID
     *
     * @return 视本设备的类型 而定
     */
    public abstract int getTagID();

    /**
     * 是否已经连接
     * 
     * @return 是/否
     */
    public abstract boolean isConnected();

    /**
     * 断开连接
     */
    public abstract void disConnect();

    /**
     * 离线读卡
     * 
     * @return
     */
    public abstract String read();
    
    /**
     * 查询卡信息
     *
     * @return
     */
    public String queryCardInfo1(){
        // Default for subclasses that do not override it, so CardManager.query1 then returns null.
        return null;
    }

    /**
     * 正常圈存
     * 
     * @return
     */
    public abstract String load(String orderid, XLResponseHandlerInterface handler);

    /**
     * 圈存失败处理
     */
    public abstract int handleLoadFailed(CardBean card, String status, int balance, int amount, String successTac,
            String onlineSN, String lastCardNo, XLResponseHandlerInterface handler) throws MyException;

    /**
     * Returns the first four response bytes as an int. Returns -1 when the status is not OK or
     * fewer than four bytes came back.
     */
    protected int parseBalance(Iso7816.Response response) {
        if (response.isOkey()) {
            byte[] rb = response.getBytes();
            if (response.size() >= 4) {
                // 读取Balance
                return Util.toInt(rb, 0, 4);
            }
        }
        return -1;
    }

    /**
     * 写入测试卡
     * 
     * @param iccardno
     *            卡号
     * @return
     */
    public abstract String writeACard(String iccardno, XLResponseHandlerInterface handler);

    /**
     * 写入卡，制卡使用
     * 
     * @return
     */
    public abstract String writeARandomCard(XLResponseHandlerInterface handler);
}
