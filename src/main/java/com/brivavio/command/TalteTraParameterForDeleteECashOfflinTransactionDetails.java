/*
 * Builds the request for deleting offline e-cash transaction details and reads back a one-byte
 * execution result. The request holds the delete mode, a 2-byte record index only in one-by-one
 * mode, a 24-byte terminal serial number and a 7-byte transaction time.
 */
package com.brivavio.command;

import android.util.Log;

import com.brivavio.Bluetooth.DataDeal;

public class TalteTraParameterForDeleteECashOfflinTransactionDetails {
	private byte DeleteMode;
	private byte[] DetailRecordIndex;
	private byte[] TerminalSerialNumber;
	private byte[] TerminalTransactionTime;
	private byte ExecResult;
	public static final byte DELETE_MOD_ONEBYONE = 0x00;
	public static final byte DELETE_MOD_ALL = 0x01;
	public boolean setResponseParameter(byte[] data) {
		Log.e("TalteTraParameterForGetVersion","数据显示确认指令返回数据:"+DataDeal.bytesToHexString(data));
		if(data.length < 1)
		{
			Log.e("TalteTraParameterForGetVersion","返回数据长度错误:"+DataDeal.bytesToHexString(data));
			return false;
		}
		ExecResult = data[0];
		return true;
	}
	public int GetRequestParameterData(byte[] data)
	{
		int len = 0;
		data[0] = DeleteMode;
		len++;
		// Any mode other than DELETE_MOD_ONEBYONE omits the index, so the request is 32 bytes in
		// all-delete mode and 34 bytes in one-by-one mode.
		if(DeleteMode == DELETE_MOD_ONEBYONE)
		{
			System.arraycopy(DetailRecordIndex, 0, data, len, 2);
			len += 2;
		}
		// The serial and time arrays must be at least 24 and 7 bytes long or arraycopy throws;
		// longer arrays are cut off.
		System.arraycopy(TerminalSerialNumber, 0, data, len, 24);
		len += 24;
		
		System.arraycopy(TerminalTransactionTime, 0, data, len, 7);
		len += 7;
		return len;
	}
	
	public byte GetExecResult() {
		return ExecResult;
	}
	public void SetDeleteMode(byte deleteMode) {
		DeleteMode = deleteMode;
	}
	public void SetDetailRecordIndex(byte[] detailRecordIndex) {
		DetailRecordIndex = detailRecordIndex;
	}
	public void SetTerminalSerialNumber(byte[] terminalSerialNumber) {
		TerminalSerialNumber = terminalSerialNumber;
	}
	public void SetTerminalTransactionTime(byte[] terminalTransactionTime) {
		TerminalTransactionTime = terminalTransactionTime;
	}
	
	

}
