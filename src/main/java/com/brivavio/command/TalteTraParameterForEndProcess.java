/*
 * Carries the end-of-process state byte. GetRequestParameterData writes EndState into the first
 * buffer byte, and setResponseParameter only logs the reply and accepts it.
 */
package com.brivavio.command;

import android.util.Log;

import com.brivavio.Bluetooth.DataDeal;

public class TalteTraParameterForEndProcess {
	private byte EndState;
	public static final byte END_STATE_SUC = 0x00;
	public static final byte END_STATE_FAIL = 0x01;
	public boolean setResponseParameter(byte[] data) {
		Log.e("TalteTraParameterForGetVersion","数据显示确认指令返回数据:"+DataDeal.bytesToHexString(data));
		
		return true;
	}
	public int GetRequestParameterData(byte[] data)
	{
		data[0] = EndState;
		return 0;
	}
	
	public void SetEndState(byte endState) {
		EndState = endState;
	}
	
}
