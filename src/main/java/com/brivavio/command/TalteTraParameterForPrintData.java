/*
 * Builds the print request from a 2-byte length, the print bytes and a MAC. It keeps the first
 * reply byte as the print status, which can be compared with the PRINT_STATUS_CODE constants.
 */
package com.brivavio.command;

import android.util.Log;

import com.brivavio.Bluetooth.DataDeal;

public class TalteTraParameterForPrintData
{
	public static final byte PRINT_STATUS_CODE_SUCCESS = 0;
	public static final byte PRINT_STATUS_CODE_OUTOFPAPER = 1;
	public static final byte PRINT_STATUS_CODE_EXCEPTION = 2;
	
	private byte[] PrintDataLength;//打印数据长度
	private byte[] PrintData;//打印数据
	private byte[] MAC;//打印数据MAC
	
	private byte PrintStatusCodes;
	
	public void setResponseParameter(byte[] inData)// 返回接收参数
	{
		Log.e("TalteTraParameterForGetVersion", "数据显示确认指令返回数据:"+DataDeal.bytesToHexString(inData));
		
		PrintStatusCodes = inData[0];
	}

	/**
	 * Returns 2 + PrintData.length + MAC.length, so 100 print bytes and a 4-byte MAC give 106.
	 * Only the first 2 bytes of PrintDataLength are sent, and outData must be large enough for the
	 * total.
	 */
	public int GetRequestParameterData(byte[] outData)
	{
		int offset = 0;
    	
    	System.arraycopy(PrintDataLength, 0, outData, offset, 2);
    	offset += 2;
    	
    	System.arraycopy(PrintData, 0, outData, offset, PrintData.length);
    	offset += PrintData.length;
    	
    	System.arraycopy(MAC, 0, outData, offset, MAC.length);
    	offset += MAC.length;
    	
    	return offset;
	}
	
	public byte GetPrintStatusCodes()
	{
		return PrintStatusCodes;
	}
	
	public void SetPrintDataLength(byte[] in)
	{
		PrintDataLength = in;
	}
	public void SetPrintData(byte[] in)
	{
		PrintData = in;
	}
	public void SetMAC(byte[] in)
	{
		MAC = in;
	}
}
