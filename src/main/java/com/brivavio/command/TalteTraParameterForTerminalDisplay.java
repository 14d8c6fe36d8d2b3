/*
 * Builds the payload for a three-line display request and logs the reply. Callers set each line's
 * offset, length and data, plus the timeout, through the setters. GetRequestParameterData then
 * packs these values into a buffer the caller supplies and returns the number of bytes written.
 * setResponseParameter only prints the reply as hex.
 */
package com.brivavio.command;

import android.util.Log;

import com.brivavio.Bluetooth.DataDeal;

public class TalteTraParameterForTerminalDisplay
{
    public TalteTraParameterForTerminalDisplay()
    {
    }
    /**
     * Writes the reply to the error log as hex and keeps none of it, so there is no result for
     * callers to read back.
     */
    public void setResponseParameter(byte[] data)
    {
        String dataStr = DataDeal.bytesToHexString(data);
        Log.e("TalteTraParameterForGetVersion", "数据显示确认指令返回数据:" + dataStr);
    }

    /**
     * Each line goes out as offset, length, data, and one timeout byte closes the payload, so the
     * total is 7 plus the three lengths. For example, lengths 4, 0 and 2 give 2+4 + 2+0 + 2+2 + 1
     * = 13 bytes, and the buffer must be at least that big.
     */
    public int GetRequestParameterData(byte[] request)
    {
        int requestLength = 0;
        request[requestLength++] = FirstLineShowsOffset;
        request[requestLength++] = FirstLineDisplayDataLength;
        // The stored length byte is both sent and used as the copy count, so the data array must
        // hold at least that many bytes. A length byte above 0x7F is negative in Java and makes
        // arraycopy throw. A null data array throws even when the length is zero, so empty lines
        // still need an array; the same rules hold for lines two and three.
        System.arraycopy(FirstLineDisplayData, 0, request, requestLength, FirstLineDisplayDataLength);

        requestLength += FirstLineDisplayDataLength;

        request[requestLength++] = SecondLineShowsOffset;
        request[requestLength++] = SecondLineDisplayDataLength;
        System.arraycopy(SecondLineDisplayData, 0, request, requestLength, SecondLineDisplayDataLength);

        requestLength += SecondLineDisplayDataLength;

        request[requestLength++] = ThirdLineShowsOffset;
        request[requestLength++] = ThirdLineDisplayDataLength;
        System.arraycopy(ThirdLineDisplayData, 0, request, requestLength, ThirdLineDisplayDataLength);

        requestLength += ThirdLineDisplayDataLength;
        request[requestLength++] = OperationTimeout;
        return requestLength;
    }

    public void SetFirstLineShowsOffset(byte firstLineShowsOffset) {
        this.FirstLineShowsOffset = firstLineShowsOffset;
    }

    public void SetFirstLineDisplayDataLength(byte firstLineDisplayDataLength) {
        this.FirstLineDisplayDataLength = firstLineDisplayDataLength;
    }

    public void SetFirstLineDisplayData(byte[] firstLineDisplayData) {
        this.FirstLineDisplayData = firstLineDisplayData;
    }

    public void SetSecondLineShowsOffset(byte secondLineShowsOffset) {
        this.SecondLineShowsOffset = secondLineShowsOffset;
    }

    public void SetSecondLineDisplayDataLength(byte secondLineDisplayDataLength) {
        this.SecondLineDisplayDataLength = secondLineDisplayDataLength;
    }

    public void SetSecondLineDisplayData(byte[] secondLineDisplayData) {
        this.SecondLineDisplayData = secondLineDisplayData;
    }

    public void SetThirdLineShowsOffset(byte thirdLineShowsOffset) {
        this.ThirdLineShowsOffset = thirdLineShowsOffset;
    }

    public void SetThirdLineDisplayDataLength(byte thirdLineDisplayDataLength) {
        this.ThirdLineDisplayDataLength = thirdLineDisplayDataLength;
    }

    public void SetThirdLineDisplayData(byte[] thirdLineDisplayData) {
        ThirdLineDisplayData = thirdLineDisplayData;
    }

    public void SetOperationTimeout(byte operationTimeout) {
        this.OperationTimeout = operationTimeout;
    }

    //请求参数
    private byte FirstLineShowsOffset;//第一行显示偏移量
    private byte FirstLineDisplayDataLength;//第一行显示数据长度
    private byte[] FirstLineDisplayData;//第一行显示数据

    private byte SecondLineShowsOffset;//第二行显示偏移量
    private byte SecondLineDisplayDataLength;//第二行显示数据长度
    private byte[] SecondLineDisplayData;//第二行显示数据

    private byte ThirdLineShowsOffset;//第三行显示偏移量
    private byte ThirdLineDisplayDataLength;//第三行显示数据长度
    private byte[] ThirdLineDisplayData;//第三行显示数据
    private byte OperationTimeout;//操作超时时间
}
