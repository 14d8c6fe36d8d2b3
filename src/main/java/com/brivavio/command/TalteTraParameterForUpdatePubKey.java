/*
 * Builds a public-key update request as one operation byte followed by the whole public key info
 * array. The reply is only logged, and true is returned for any input.
 */
package com.brivavio.command;

import android.util.Log;

import com.brivavio.Bluetooth.DataDeal;

public class TalteTraParameterForUpdatePubKey
{
    public TalteTraParameterForUpdatePubKey()
    {
    }

    public boolean setResponseParameter(byte[] datas)
    {
        String dataStr = DataDeal.bytesToHexString(datas);
        Log.e("TalteTraParameterForGetVersion", "数据显示确认指令返回数据:" + dataStr);
        return true;
    }

    public void SetSettingOperation(byte settingOperation) {
        this.SettingOperation = settingOperation;
    }

    public void SetPubKeyInfo(byte[] pubKeyInfo) {
        this.PubKeyInfo = pubKeyInfo;
    }

    /**
     * Returns 1 plus the key info length, for example 9 for an 8-byte array. The array must be set
     * beforehand, and the buffer must fit the total.
     */
    public int GetRequestParameterData(byte[] request)
    {
        int requestLength = 0;
        request[requestLength++] = SettingOperation;
        System.arraycopy(PubKeyInfo, 0, request, requestLength, PubKeyInfo.length);
        requestLength += PubKeyInfo.length;
        return requestLength;
    }

    //请求参数
    private byte SettingOperation;//设置操作
    private byte[] PubKeyInfo;//公钥信息


}
