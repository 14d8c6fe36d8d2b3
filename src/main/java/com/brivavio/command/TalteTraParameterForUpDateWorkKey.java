/*
 * Packs a work-key update request: a master key index, then three key blocks in the order TDK,
 * MAK, PIK. Each block has an index and a length and, when the length is nonzero, the ciphertext
 * and a four-byte check value. The setters fill the fields, GetRequestParameterData writes them
 * into a caller's buffer and returns the byte count, and setResponseParameter only logs the reply.
 */
package com.brivavio.command;

import android.util.Log;

import com.brivavio.Bluetooth.DataDeal;

public class TalteTraParameterForUpDateWorkKey
{
    public TalteTraParameterForUpDateWorkKey()
    {
    }

    /**
     * Only logs the reply in hex. It returns true for any input, including an empty array.
     */
    public boolean setResponseParameter(byte[] datas)
    {
        String dataStr = DataDeal.bytesToHexString(datas);
        Log.e("TalteTraParameterForGetVersion", "数据显示确认指令返回数据:" + dataStr);
        return true;
    }

    public void SetMasterKeyIndex(byte masterKeyIndex) {
        MasterKeyIndex = masterKeyIndex;
    }

    public void SetTDKIndex(byte TDKIndex) {
        this.TDKIndex = TDKIndex;
    }

    public void SetTDKLength(byte TDKLength) {
        this.TDKLength = TDKLength;
    }

    public void SetTDKCiphertextData(byte[] TDKCiphertextData) {
        this.TDKCiphertextData = TDKCiphertextData;
    }

    public void SetTDKCheckValue(byte[] TDKCheckValue) {
        this.TDKCheckValue = TDKCheckValue;
    }

    public void SetMAKIndex(byte MAKIndex) {
        this.MAKIndex = MAKIndex;
    }

    public void SetMAKLength(byte MAKLength) {
        this.MAKLength = MAKLength;
    }

    public void SetMAKCiphertextData(byte[] MAKCiphertextData) {
        this.MAKCiphertextData = MAKCiphertextData;
    }

    public void SetMAKCheckValue(byte[] MAKCheckValue) {
        this.MAKCheckValue = MAKCheckValue;
    }

    public void SetPIKIndex(byte PIKIndex) {
        this.PIKIndex = PIKIndex;
    }

    public void SetPIKLength(byte PIKLength) {
        this.PIKLength = PIKLength;
    }

    public void SetPIKCiphertextData(byte[] PIKCiphertextData) {
        this.PIKCiphertextData = PIKCiphertextData;
    }

    public void SetPIKCheckValue(byte[] PIKCheckValue) {
        this.PIKCheckValue = PIKCheckValue;
    }

    /**
     * Example: TDK and PIK each set with length 16, a 16-byte ciphertext and a check value, and
     * MAK left at length 0, give 3+16+4 + 2 + 2+16+4 = 47 bytes.
     */
    public int GetRequestParameterData(byte[] request)
    {
        int requestLength = 0;
        request[requestLength++] = MasterKeyIndex;
        request[requestLength++] = TDKIndex;
        request[requestLength++] = TDKLength;

        // A zero length byte leaves out the ciphertext and check value, so an unused key's arrays
        // may stay null.
        if(TDKLength != 0x0)
        {
            // The copy count comes from the array's own length, not from TDKLength. The length
            // byte sent matches the bytes that follow only if the caller keeps the two equal, and
            // the same holds for MAK and PIK below.
            System.arraycopy(TDKCiphertextData, 0, request, requestLength, TDKCiphertextData.length);
            requestLength += TDKCiphertextData.length;

            // Exactly four check bytes are sent, so the check-value array needs at least four
            // elements and any extra ones are ignored.
            System.arraycopy(TDKCheckValue, 0, request, requestLength, 4);
            requestLength += 4;
        }

        request[requestLength++] = MAKIndex;
        request[requestLength++] = MAKLength;

        if(MAKLength != 0x0)
        {
            System.arraycopy(MAKCiphertextData, 0, request, requestLength, MAKCiphertextData.length);
            requestLength += MAKCiphertextData.length;

            System.arraycopy(MAKCheckValue, 0, request, requestLength, 4);
            requestLength += 4;
        }

        request[requestLength++] = PIKIndex;
        request[requestLength++] = PIKLength;

        if(PIKLength != 0x0)
        {
            System.arraycopy(PIKCiphertextData, 0, request, requestLength, PIKCiphertextData.length);
            requestLength += PIKCiphertextData.length;

            System.arraycopy(PIKCheckValue, 0, request, requestLength, 4);
            requestLength += 4;
        }

        return requestLength;
    }

    //请求参数
    private byte MasterKeyIndex;//主密钥索引

    /**
     * Defaults to 0xFF when never set. The index bytes are always written, even when the key block
     * itself is left out.
     */
    private byte TDKIndex = (byte)0xff;//TDK索引
    private byte TDKLength;//TDK长度
    private byte[] TDKCiphertextData;//TDK密文数据

    private byte[] TDKCheckValue;//TDK校验值

    private byte MAKIndex = (byte)0xff;//MAK索引
    private byte MAKLength;//MAK长度
    private byte[] MAKCiphertextData;//MAK密文数据

    private byte[] MAKCheckValue;//MAK校验值

    private byte PIKIndex = (byte)0xff;//PIK索引
    private byte PIKLength;//PIK长度
    private byte[] PIKCiphertextData;//PIK密文数据

    private byte[] PIKCheckValue;//PIK校验值
}
