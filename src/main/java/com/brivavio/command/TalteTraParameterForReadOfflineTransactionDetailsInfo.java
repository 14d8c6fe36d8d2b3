/*
 * Parses a fixed 160-byte reply of offline-record and electronic-wallet counters into separate
 * byte arrays that the getters return. The request carries no parameters. Each successful parse
 * allocates fresh arrays, so arrays returned by earlier getter calls are not overwritten.
 */
package com.brivavio.command;

import android.util.Log;

import com.brivavio.Bluetooth.DataDeal;

public class TalteTraParameterForReadOfflineTransactionDetailsInfo
{
	private byte[] OfflineDetailRecords;//脱机明细记录
	private byte[] OfflineDetailIndexBitmap;//脱机明细记录索引位图
	private byte[] MoneyNum;//电子钱包联机余额
	private byte[] SerialNumber;//电子钱包脱机消费序号
	private byte[] CancelTransactionNum;//电子钱包取消交易笔数
	private byte[] CancelTransactionAmount;//电子钱包取消交易金额
	private byte[] OfflineTransactionNum;//电子钱包脱机未上送笔数
	private byte[] OfflineTransactionAmount;//电子钱包脱机未上送总金额
	private byte[] SwipeTransactionNum;//电子钱包刷卡未上送笔数
	private byte[] SwipeTransactionAmount;//电子钱包刷卡未上送金额
	
	public byte[] GetOfflineDetailRecords()
	{
		return OfflineDetailRecords;
	}
	public byte[] GetOfflineDetailIndexBitmap()
	{
		return OfflineDetailIndexBitmap;
	}
	public byte[] GetMoneyNum()
	{
		return MoneyNum;
	}
	public byte[] GetSerialNumber()
	{
		return SerialNumber;
	}
	public byte[] GetCancelTransactionNum()
	{
		return CancelTransactionNum;
	}
	public byte[] GetCancelTransactionAmount()
	{
		return CancelTransactionAmount;
	}
	public byte[] GetOfflineTransactionNum()
	{
		return OfflineTransactionNum;
	}
	public byte[] GetOfflineTransactionAmount()
	{
		return OfflineTransactionAmount;
	}
	public byte[] GetSwipeTransactionNum()
	{
		return SwipeTransactionNum;
	}
	public byte[] GetSwipeTransactionAmount()
	{
		return SwipeTransactionAmount;
	}
	
	public boolean setResponseParameter(byte[] inData)// 返回接收参数
	{
		// 160 is the exact sum of the field sizes below: 2 + 125 + 6 + 3 + 2 + 6 + 2 + 6 + 2 + 6.
		// Bytes past that are ignored. A shorter reply returns false and leaves every field as it
		// was.
		if(inData.length < 160)
		{
			Log.e("TalteTraParameterForGetVersion", "返回数据长度错误:"+DataDeal.bytesToHexString(inData));
			return false;
		}
		
		
		// Fields are read back to back in this order. Changing any size shifts every later field,
		// and the 160 minimum must change with it.
		int offset = 0;
		
		OfflineDetailRecords = new byte[2];
		System.arraycopy(inData, offset, OfflineDetailRecords, 0, 2);
		offset += 2;
		
		OfflineDetailIndexBitmap = new byte[125];
		System.arraycopy(inData, offset, OfflineDetailIndexBitmap, 0, 125);
		offset += 125;
		
		MoneyNum = new byte[6];
		System.arraycopy(inData, offset, MoneyNum, 0, 6);
		offset += 6;
		
		SerialNumber = new byte[3];
		System.arraycopy(inData, offset, SerialNumber, 0, 3);
		offset += 3;
		
		CancelTransactionNum = new byte[2];
		System.arraycopy(inData, offset, CancelTransactionNum, 0, 2);
		offset += 2;
		
		CancelTransactionAmount = new byte[6];
		System.arraycopy(inData, offset, CancelTransactionAmount, 0, 6);
		offset += 6;
		
		OfflineTransactionNum = new byte[2];
		System.arraycopy(inData, offset, OfflineTransactionNum, 0, 2);
		offset += 2;
		
		OfflineTransactionAmount = new byte[6];
		System.arraycopy(inData, offset, OfflineTransactionAmount, 0, 6);
		offset += 6;
		
		SwipeTransactionNum = new byte[2];
		System.arraycopy(inData, offset, SwipeTransactionNum, 0, 2);
		offset += 2;
		
		SwipeTransactionAmount = new byte[6];
		// The last field ends exactly at byte 160, so offset is not advanced.
		System.arraycopy(inData, offset, SwipeTransactionAmount, 0, 6);
		
		return true;
	}
	/**
	 * Returning 0 means the request has no parameter bytes.
	 */
	public int GetRequestParameterData(byte[] outData)
	{
		return 0;
	}
}
