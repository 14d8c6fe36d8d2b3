/*
 * Packs a MAC verification request in this order: algorithm type, work key index, an 8-byte random
 * number, the 8-byte MAC to check, a two-byte length and the packet data. The getters return the
 * same values and array references the setters stored. setResponseParameter only logs the reply.
 */
package com.brivavio.command;

import android.util.Log;

import com.brivavio.Bluetooth.DataDeal;

public class TalteTraParameterForVerifyMac {
    public TalteTraParameterForVerifyMac()
    {
    }

    public byte GetAlgorithmType() {
        return AlgorithmType;
    }

    public byte GetWorkKeyIndex() {
        return WorkKeyIndex;
    }

    public byte[] GetRandomNumber() {
        return RandomNumber;
    }

    public byte[] GetValidateMac() {
        return ValidateMac;
    }

    public int GetPacketDataLength() {
        return PacketDataLength;
    }

    public byte[] GetPacketData() {
        return PacketData;
    }

    public void SetAlgorithmType(byte algorithmType) {
        this.AlgorithmType = algorithmType;
    }

    public void SetWorkKeyIndex(byte workKeyIndex) {
        this.WorkKeyIndex = workKeyIndex;
    }

    public void SetRandomNumber(byte[] randomNumber) {
        this.RandomNumber = randomNumber;
    }

    public void SetValidateMac(byte[] validateMac) {
        ValidateMac = validateMac;
    }

    public void SetPacketDataLength(int packetDataLength) {
        this.PacketDataLength = packetDataLength;
    }

    public void SetPacketData(byte[] packetData) {
        this.PacketData = packetData;
    }

    public void setResponseParameter(byte[] datas)
    {
        String dataStr = DataDeal.bytesToHexString(datas);
        Log.e("TalteTraParameterForGetVersion", "数据显示确认指令返回数据:" + dataStr);
    }

    /**
     * The result is 20 plus the packet array length, so a 100-byte packet gives 120 bytes.
     */
    public int GetRequestParameterData(byte[] request)
    {
        int requestLength = 0;
        request[requestLength++] = AlgorithmType;
        request[requestLength++] = WorkKeyIndex;

        // Exactly eight bytes are taken from the random number array and from the MAC array, so
        // each must hold at least eight elements.
        System.arraycopy(RandomNumber, 0, request, requestLength, 8);
        requestLength += 8;

        System.arraycopy(ValidateMac, 0, request, requestLength, 8);
        requestLength += 8;

        // The length goes out in two bytes, high byte first: 300 becomes 0x01, 0x2C. Only the low
        // 16 bits are kept, and the value is whatever the caller set, which need not equal
        // PacketData.length.
        request[requestLength++] = (byte)((PacketDataLength >> 8) & 0xff);
        request[requestLength++] = (byte)(PacketDataLength &0xff);

        // The whole packet array is copied regardless of PacketDataLength.
        System.arraycopy(PacketData, 0, request, requestLength, PacketData.length);
        requestLength += PacketData.length;

        return requestLength;
    }

    //请求参数
    private byte AlgorithmType;//算法类型
    private byte WorkKeyIndex;//MAK索引
    private byte[] RandomNumber;//随机数
    private byte[] ValidateMac;//验证MAC
    private int PacketDataLength;//数据包长度
    private byte[] PacketData;//数据包



}
