/*
 * Builds an AID update request as one operation byte followed by the whole AID info array, and
 * logs the reply without keeping it. Both setters must be called before GetRequestParameterData.
 */
package com.brivavio.command;

import android.util.Log;

import com.brivavio.Bluetooth.DataDeal;

public class TalteTraParameterForUpdateAID
{
    public TalteTraParameterForUpdateAID()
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

    public void SetAIDInfo(byte[] AIDInfo) {
        this.AIDInfo = AIDInfo;
    }

    /**
     * Returns 1 plus the AID info length, for example 5 for a 4-byte array. A null array throws,
     * and the buffer must fit the total.
     */
    public int GetRequestParameterData(byte[] request)
    {
        int requestLength = 0;
        request[requestLength++] = SettingOperation;
        System.arraycopy(AIDInfo, 0, request, requestLength, AIDInfo.length);
        requestLength += AIDInfo.length;
        return requestLength;
    }

    //请求参数
    private byte SettingOperation;//设置操作
    private byte[] AIDInfo;//AID信息


}
