/*
 * Parses the track-read reply into account, time, random number, cardholder name, track
 * ciphertext, custom ciphertexts and a MAC, and sends no request parameters. The first 60 bytes
 * are fixed-width fields, followed by three length-prefixed blocks and an 8-byte MAC. The fixed
 * fields and the track data are newly allocated. The display ciphertext, custom ciphertext and MAC
 * are copied into arrays that must already be set through the setters. A false return can come
 * after some fields have already been replaced.
 */
package com.brivavio.command;

import android.util.Log;

import com.brivavio.Bluetooth.DataDeal;

public class TalteTraParameterForReadTrack
{
	private byte[] PrimaryAccount;//主账号
	private byte[] TerminalTransactionTime;//终端交易时间
	private byte[] RandomNumber;//随机数
	private byte[] CardholderName;//持卡人姓名
	private byte AmountAnd2_3TrackDataLength;//磁道1与磁道2、磁道3密文连同长度
	private byte[] AmountAnd2_3TrackData;//磁道1与磁道2、磁道3密文完整数据
	
	private byte CustomDisplayContentCiphertextLength;//显示内容密文长度：0无该域
    private byte[]  CustomDisplayContentCiphertext;//显示内容密文
    private byte  CustomCiphertextEncDataLength;//自定义加密内容密文长度
    private byte[] CustomCiphertextEncData;//自定义加密内容密文，
    private byte[] CustomDataMAC;//自定义内容MAC
	
	
	
	public byte[] GetPrimaryAccount()
	{
		return PrimaryAccount;
	}
	public byte[] GetTerminalTransactionTime()
	{
		return TerminalTransactionTime;
	}
	public byte[] GetRandomNumber()
	{
		return RandomNumber;
	}
	public byte[] GetCardholderName()
	{
		return CardholderName;
	}
	public byte GetAmountAnd2_3TrackDataLength()
	{
		return AmountAnd2_3TrackDataLength;
	}
	public byte[] GetAmountAnd2_3TrackData()
	{
		return AmountAnd2_3TrackData;
	}
	public byte GetCustomDisplayContentCiphertextLength()
	{
		return CustomDisplayContentCiphertextLength;
	}
	
	public	byte[] GetCustomDisplayContentCiphertext()
	{
		return CustomDisplayContentCiphertext;
	}
	public      byte  GetCustomCiphertextEncDataLength()
	{
		return CustomCiphertextEncDataLength;
	}
	public     byte[] GetCustomCiphertextEncData()
	{
		return CustomCiphertextEncData;
	}
	public    byte[] GetCustomDataMAC()
	{
		return CustomDataMAC;
	}
	
	
	public void SetPrimaryAccount(byte[] in)
	{
		PrimaryAccount = in;
	}
	public void SetTerminalTransactionTime(byte[] in)
	{
		TerminalTransactionTime = in;
	}
	public void SetRandomNumber(byte[] in)
	{
		RandomNumber = in;
	}
	public void SetCardholderName(byte[] in)
	{
		CardholderName = in;
	}
	public void SetAmountAnd2_3TrackDataLength(byte in)
	{
		AmountAnd2_3TrackDataLength = in;
	}
	public void SetAmountAnd2_3TrackData(byte[] in)
	{
		AmountAnd2_3TrackData = in;
	}
	public void SetCustomDisplayContentCiphertextLength(byte in)
	{
		CustomDisplayContentCiphertextLength = in;
	}
	
	public void SetCustomDisplayContentCiphertext(byte[] in)
	{
		CustomDisplayContentCiphertext = in;
	}
	public void SetCustomCiphertextEncDataLength(byte in)
	{
		CustomCiphertextEncDataLength = in;
	}
	public void SetCustomCiphertextEncData(byte[] in)
	{
		CustomCiphertextEncData = in;
	}
	public void SetCustomDataMAC(byte[] in)
	{
		CustomDataMAC = in;
	}
	

	public boolean setResponseParameter(byte[] inData)// 返回接收参数
	{
		Log.e("TalteTraParameterForGetVersion", "数据显示确认指令返回数据长度:"+inData.length);
		
		
		int offset = 0;
		
		// 61 is the fixed prefix of 19 + 7 + 8 + 26 bytes plus the track length byte. The log line
		// above records only the reply length, not its contents.
		if(inData.length < 61)
		{
			return false;
		}
		
		PrimaryAccount = new byte[19];
    	System.arraycopy(inData, offset, PrimaryAccount, 0, 19);
    	offset += 19;
    	
    	TerminalTransactionTime = new byte[7];
    	System.arraycopy(inData, offset, TerminalTransactionTime, 0, 7);
    	offset += 7;
    	
    	RandomNumber = new byte[8];
    	System.arraycopy(inData, offset, RandomNumber, 0, 8);
    	offset += 8;
    	
    	CardholderName = new byte[26];
    	System.arraycopy(inData, offset, CardholderName, 0, 26);
    	offset += 26;
    	
    	AmountAnd2_3TrackDataLength = inData[offset];
    	offset += 1;
    	
    	// The length is read unsigned, and the check also needs the next length byte to follow the
    	// track data.
    	int trackDataLength = AmountAnd2_3TrackDataLength & 0xFF;
    	if(inData.length - offset < trackDataLength + 1)
    	{
    		return false;
    	}
    	AmountAnd2_3TrackData = new byte[trackDataLength];
    	System.arraycopy(inData, offset, AmountAnd2_3TrackData, 0, trackDataLength);
    	offset += trackDataLength;
		
		
		CustomDisplayContentCiphertextLength = inData[offset];
		offset += 1;
		
		// The display ciphertext goes into the preset buffer, and a null or too-short buffer
		// returns false. Buffer bytes past displayLength keep their earlier contents.
		int displayLength = CustomDisplayContentCiphertextLength & 0xFF;
		if(inData.length - offset < displayLength + 1
				|| !fits(CustomDisplayContentCiphertext, displayLength))
		{
			return false;
		}
		System.arraycopy(inData, offset, CustomDisplayContentCiphertext, 0, displayLength);
		offset += displayLength;
		
		
		CustomCiphertextEncDataLength = inData[offset];
		offset += 1;
		
		int encDataLength = CustomCiphertextEncDataLength & 0xFF;
		// The remaining bytes must cover the custom ciphertext and the 8-byte MAC. For example, a
		// track length of 40 and both custom lengths of 0 give a 111-byte reply: track data at 61
		// to 100, length bytes at 101 and 102, and the MAC at 103 to 110.
		if(inData.length - offset < encDataLength + 8
				|| !fits(CustomCiphertextEncData, encDataLength))
		{
			return false;
		}
		System.arraycopy(inData, offset, CustomCiphertextEncData, 0, encDataLength);
		offset += encDataLength;
		
		
		// CustomDataMAC must already hold at least 8 bytes. A null or shorter array makes
		// System.arraycopy throw instead of returning false.
		System.arraycopy(inData, offset, CustomDataMAC, 0, 8);
		
		return true;
	}
	
	private static boolean fits(byte[] target, int length)
	{
		return target != null && target.length >= length;
	}

	public int GetRequestParameterData(byte[] outData)
	{
		return 0;
	}
}
