/*
 * Builds a 3-byte request that selects a stored record and a number of copies to print, and keeps
 * the first reply byte as the print status.
 */
package com.brivavio.command;

import android.util.Log;

import com.brivavio.Bluetooth.DataDeal;

public class TalteTraParameterForPrintOfflineTransaction
{
	public static final byte PRINT_STATUS_CODE_SUCCESS = 0;
	public static final byte PRINT_STATUS_CODE_OUTOFPAPER = 1;
	public static final byte PRINT_STATUS_CODE_EXCEPTION = 2;
	
	private byte[] DetailRecordIndex;//指定记录的索引
	private byte PrintNum;//打印张数
	
	private byte PrintStatusCodes;
	
	public void setResponseParameter(byte[] inData)// 返回接收参数
	{
		Log.e("TalteTraParameterForGetVersion", "数据显示确认指令返回数据:"+DataDeal.bytesToHexString(inData));
		
		PrintStatusCodes = inData[0];
	}

	/**
	 * Sends DetailRecordIndex[0], DetailRecordIndex[1] and PrintNum in that order and always
	 * returns 3. DetailRecordIndex must hold at least two bytes.
	 */
	public int GetRequestParameterData(byte[] outData)
	{
		int offset = 0;
    	
    	outData[offset++] = DetailRecordIndex[0];
    	outData[offset++] = DetailRecordIndex[1];
    	outData[offset++] = PrintNum;
    	
    	return offset;
	}
	
	public byte GetPrintStatusCodes()
	{
		return PrintStatusCodes;
	}
	
	public void SetDetailRecordIndex(byte[] in)
	{
		DetailRecordIndex = in;
	}
	public void SetPrintNum(byte in)
	{
		PrintNum = in;
	}
}
