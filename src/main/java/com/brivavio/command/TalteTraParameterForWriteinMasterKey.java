/*
 * Handles the master-key write command. The setters fill the index, algorithm identifier, key
 * length and key data, and GetRequestParameterData packs them. setResponseParameter stores the
 * first reply byte, which GetExecResult returns afterwards.
 */
package com.brivavio.command;

import android.util.Log;

import com.brivavio.Bluetooth.DataDeal;

public class TalteTraParameterForWriteinMasterKey
{
    public TalteTraParameterForWriteinMasterKey()
    {
    }

    /**
     * An empty reply is logged and reported as false, and ExecResult keeps its previous value,
     * which is zero if no reply has been parsed yet. Otherwise only the first byte is kept and the
     * rest are ignored.
     */
    public boolean setResponseParameter(byte[] datas)
    {
        if(datas.length < 1)
        {
            Log.e("TalteTraParameterForWriteinMasterKey", "返回数据长度错误:" + DataDeal.bytesToHexString(datas));
            return false;
        }
        else
        {
            ExecResult = datas[0];
            return true;
        }
    }

    public void SetMasterKeyIndex(byte masterKeyIndex) {
        MasterKeyIndex = masterKeyIndex;
    }

    public void SetAlgorithmIdentifier(byte algorithmIdentifier) {
        AlgorithmIdentifier = algorithmIdentifier;
    }

    public void SetMasterKeyDataLength(byte masterKeyDataLength) {
        MasterKeyDataLength = masterKeyDataLength;
    }

    public void SetMasterKeyData(byte[] masterKeyData) {
        MasterKeyData = masterKeyData;
    }

    /**
     * Writes index, algorithm and length, then MasterKeyDataLength bytes of key data, so 16 key
     * bytes give 19 in total. The array must hold at least that many bytes, and a length byte
     * above 0x7F is negative and makes the copy throw.
     */
    public int GetRequestParameterData(byte[] request)
    {
        int requestLength = 0;
        request[requestLength++] = MasterKeyIndex;
        request[requestLength++] = AlgorithmIdentifier;
        request[requestLength++] = MasterKeyDataLength;
        System.arraycopy(MasterKeyData, 0, request, requestLength, MasterKeyDataLength);
        requestLength += MasterKeyDataLength;
        return requestLength;
    }

    public byte GetExecResult() {
        return ExecResult;
    }

    //请求参数
    private byte MasterKeyIndex;//主密钥索引
    private byte AlgorithmIdentifier;//算法标识
    private byte MasterKeyDataLength;//密钥数据长度
    private byte[] MasterKeyData;//密钥密文


    //返回参数
    private byte ExecResult;//执行结果
}
