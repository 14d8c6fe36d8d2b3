/*
 * Parameters for a command that sends no request bytes and only logs its reply as hex, without
 * storing any of it.
 */
package com.brivavio.command;

import android.util.Log;

import com.brivavio.Bluetooth.DataDeal;

public class TalteTraParameterForReadECashOfflinTransactionDetails
{
	
	public void setResponseParameter(byte[] inData)// 返回接收参数
	{
		Log.e("TalteTraParameterForGetVersion", "数据显示确认指令返回数据:"+DataDeal.bytesToHexString(inData));
	}

	public int GetRequestParameterData(byte[] outData)
	{
		return 0;
	}
}
