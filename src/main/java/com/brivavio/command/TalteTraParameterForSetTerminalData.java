/*
 * Packs device, version, terminal, merchant, serial, batch and sign-in fields into a fixed 98-byte
 * request, and keeps the one-byte execution result from the reply. Every byte-array field must be
 * set to at least its fixed length before GetRequestParameterData runs. Longer arrays are cut to
 * that length.
 */
package com.brivavio.command;

import android.util.Log;

import com.brivavio.Bluetooth.DataDeal;

public class TalteTraParameterForSetTerminalData
{
	private byte[] DeviceSerialNumber;//设备序列号
	private byte[] HardwareVersionNumber;//硬件版本号
	private byte[] FirmwareVersionNumber;//固件版本号
	private byte[] TerminalNumber;//终端号
	private byte[] MerchantNo;//商户号
	private byte[] SerialNumber;//流水号
	private byte[] BatchNumber;//批次号
	private byte IsUpLoadParameterAndPubKey;//参数及公钥上下载完成标识
	private byte IsSigIn;//签到状态标识
	private byte[] SigInDate;//最后一次签到时间
	
	private byte ExecResult;//执行结果（返回）
	
	
	public boolean setResponseParameter(byte[] inData)// 返回接收参数
	{
		// An empty reply returns false and keeps the previous ExecResult. Bytes after the first
		// are ignored.
		if(inData.length < 1)
		{
			Log.e("TalteTraParameterForSetTerminalData", "返回数据长度错误:"+DataDeal.bytesToHexString(inData));
			return false;
		}
		
		
		int offset = 0;
    	ExecResult = inData[offset++];
    	return true;
	}

	public int GetRequestParameterData(byte[] outData)
	{
		// Field widths in order are 24, 20, 20, 8, 15, 3, 3, 1, 1 and 3, giving 98. SigInDate
		// therefore starts at index 95, and outData must hold at least 98 bytes.
		int offset = 0;
    	
		System.arraycopy(DeviceSerialNumber, 0, outData, offset, 24);
		offset += 24;
		
		System.arraycopy(HardwareVersionNumber, 0, outData, offset, 20);
		offset += 20;
		
		System.arraycopy(FirmwareVersionNumber, 0, outData, offset, 20);
		offset += 20;
		
		System.arraycopy(TerminalNumber, 0, outData, offset, 8);
		offset += 8;
		
		System.arraycopy(MerchantNo, 0, outData, offset, 15);
		offset += 15;
		
		System.arraycopy(SerialNumber, 0, outData, offset, 3);
		offset += 3;
		
		System.arraycopy(BatchNumber, 0, outData, offset, 3);
		offset += 3;
		
		// These two status bytes come from SetUpLoadParameterAndPubKeyStatus and SetSigInStatus.
		outData[offset++] = IsUpLoadParameterAndPubKey;
		outData[offset++] = IsSigIn;
		
		System.arraycopy(SigInDate, 0, outData, offset, 3);
		offset += 3;
		
    	return offset;
	}

	
	
	public byte GetExecResult()
	{
		return ExecResult;
	}
	
	//输入
	
	
	public void SetDeviceSerialNumber(byte[] in)
	{
		DeviceSerialNumber = in;
	}
	public void SetHardwareVersionNumber(byte[] in)
	{
		HardwareVersionNumber = in;
	}
	public void SetFirmwareVersionNumber(byte[] in)
	{
		FirmwareVersionNumber = in;
	}
	public void SetTerminalNumber(byte[] in)
	{
		TerminalNumber = in;
	}
	public void SetMerchantNo(byte[] in)
	{
		MerchantNo = in;
	}
	public void SetSerialNumber(byte[] in)
	{
		SerialNumber = in;
	}
	public void SetBatchNumber(byte[] in)
	{
		BatchNumber = in;
	}
	public void SetSigInDate(byte[] in)
	{
		SigInDate = in;
	}
	public void SetUpLoadParameterAndPubKeyStatus(byte in)
	{
		IsUpLoadParameterAndPubKey = in;
	}
	public void SetSigInStatus(byte in)
	{
		IsSigIn = in;
	}
	
	public byte[] GetSigInDate()
	{
		return SigInDate;
	}
	public byte[] GetSerialNumber()
	{
		return SerialNumber;
	}
	public byte[] GetBatchNumber()
	{
		return BatchNumber;
	}
}
