/*
 * Packs a timeout, PIN length limits, a random number and an amount into a 17-byte request. It
 * reads back a status code and, when the status is 0, an 8-byte PIN block.
 */
package com.brivavio.command;

import android.util.Log;

import com.brivavio.Bluetooth.DataDeal;

public class TalteTraParameterForRequestInputPin
{
	private byte OperationTimeout;//PIN输入超时时间
	private byte PINAllowsMinNum;//PIN 允许输入的最小位数
	private byte PINAllowsMaxNum;//PIN 允许输入的最大位数
	private byte[] RandomNumber;//随机数
	private byte[] MoneyAmount;//交易金额
	
	private byte PINStateCode;//PIN 处理状态
	private byte[] PINBLOCKCiphertext;//PIN 密文
	
	
	public byte GetPINStateCode()
	{
		return PINStateCode;
	}
	public byte[] GetPINBLOCKCiphertext()
	{
		return PINBLOCKCiphertext;
	}
	
	public void SetOperationTimeout(byte in)
	{
		OperationTimeout = in;
	}
	public void SetPINAllowsMinNum(byte in)
	{
		PINAllowsMinNum = in;
	}
	public void SetPINAllowsMaxNum(byte in)
	{
		PINAllowsMaxNum = in;
	}
	public void SetRandomNumber(byte[] in)
	{
		RandomNumber = in;
	}
	public void SetMoneyAmount(byte[] in)
	{
		MoneyAmount = in;
	}
	
	

	public boolean setResponseParameter(byte[] inData)// 返回接收参数
	{
		Log.e("TalteTraParameterForGetVersion", "数据显示确认指令返回数据:"+DataDeal.bytesToHexString(inData));
		
		int offset = 0;
		
		// inData must hold at least one byte, and at least 9 when the status is 0, or the reads
		// throw. A non-zero status leaves any earlier PINBLOCKCiphertext in place, and the method
		// returns true either way.
		PINStateCode = inData[offset];
		offset += 1;
		
		
		//状态码为0时返回8字节PIN密文
		if(PINStateCode == 0x00)
		{
			PINBLOCKCiphertext = new byte[8];
			System.arraycopy(inData, offset, PINBLOCKCiphertext, 0, 8);
		}
		
		
		return true;
	}

	public int GetRequestParameterData(byte[] outData)
	{
		int offset = 0;
    	
		outData[offset++] = OperationTimeout;
		
		outData[offset++] = PINAllowsMinNum;
		outData[offset++] = PINAllowsMaxNum;
    	
    	// Only the first 8 random bytes and 6 amount bytes are sent, so each array must be at
    	// least that long.
    	System.arraycopy(RandomNumber, 0, outData, offset, 8);
		offset += 8;
    	
		
		System.arraycopy(MoneyAmount, 0, outData, offset, 6);
		offset += 6;
		
    	return offset;
	}
}
