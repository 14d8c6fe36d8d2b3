/*
 * Parses the card-number reply into fields and sends no request parameters. The reply is a chain
 * of parts: 7 time bytes, 8 random bytes, three length-prefixed ciphertexts and an 8-byte MAC. The
 * three ciphertexts are copied into arrays the caller must supply through the setters beforehand,
 * while the time, random number and MAC get new objects. Parsing stops silently at the first part
 * that does not fit, so earlier fields stay updated and later ones stay unchanged.
 */
package com.brivavio.command;

import android.util.Log;

import com.brivavio.Bluetooth.DataDeal;

public class TalteTraParameterForReadCardNo
{
	private String TerminalTransactionTime;//终端交易时间
	private byte[] RandomNumber;//随机数
	private byte EncDataLength;//密文长度
	private byte[] EncData;//密文数据
	private byte CustomDisplayContentCiphertextLength;//显示内容密文长度：0无该域
	private byte[] CustomDisplayContentCiphertext;//显示内容密文
	private byte CustomCiphertextEncDataLength;//自定义加密内容密文长度
	private byte[] CustomCiphertextEncData;//自定义加密内容密文，
	private byte[] CustomDataMAC;//自定义内容MAC
	
	public String GetTerminalTransactionTime()
	{
		return TerminalTransactionTime;
	}
	public byte[] GetRandomNumber()
	{
		return RandomNumber;
	}
	public byte GetEncDataLength()
	{
		return EncDataLength;
	}
	public byte[] GetEncData()
	{
		return EncData;
	}
	public byte GetCustomDisplayContentCiphertextLength()
	{
		return CustomDisplayContentCiphertextLength;
	}
	public byte[] GetCustomDisplayContentCiphertext()
	{
		return CustomDisplayContentCiphertext;
	}
	public byte GetCustomCiphertextEncDataLength()
	{
		return CustomCiphertextEncDataLength;
	}
	public byte[] GetCustomCiphertextEncData()
	{
		return CustomCiphertextEncData;
	}
	public byte[] GetCustomDataMAC()
	{
		return CustomDataMAC;
	}
	
	public void SetTerminalTransactionTime(String in)
	{
		TerminalTransactionTime = in;
	}
	public void SetRandomNumber(byte[] in)
	{
		RandomNumber = in;
	}
	public void SetEncDataLength(byte in)
	{
		EncDataLength = in;
	}
	public void SetEncData(byte[] in)
	{
		EncData = in;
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
	
	public void setResponseParameter(byte[] inData)// 返回接收参数
	{
		Log.e("TalteTraParameterForGetVersion", "数据显示确认指令返回数据:"+DataDeal.bytesToHexString(inData));
		
		int offset = 0;
		
		// 16 is the fixed prefix: 7 time bytes, 8 random bytes and the first length byte.
		if(inData.length < 16)
		{
			return;
		}
		
		byte[] timeBcd = new byte[7];
		System.arraycopy(inData, offset, timeBcd, 0, 7);
		offset += 7;
		
		TerminalTransactionTime = (DataDeal.bcd2Str(timeBcd));
		
		RandomNumber = new byte[8];
		
		System.arraycopy(inData, offset, RandomNumber, 0, 8);
		offset += 8;
		
		EncDataLength = inData[offset];
		offset += 1;
		
		// Masking reads the length as unsigned, 0 to 255. The check needs the ciphertext plus the
		// next length byte to be present, and the preset EncData buffer to be at least that long.
		// Only the first encLength bytes of that buffer are overwritten.
		int encLength = EncDataLength & 0xFF;
		if(inData.length - offset < encLength + 1 || !fits(EncData, encLength))
		{
			return;
		}
		System.arraycopy(inData, offset, EncData, 0, encLength);
		offset += encLength;
		
		
		CustomDisplayContentCiphertextLength = inData[offset];
		offset += 1;
		
		int displayLength = CustomDisplayContentCiphertextLength & 0xFF;
		if(inData.length - offset < displayLength + 1
				|| !fits(CustomDisplayContentCiphertext, displayLength))
		{
			return;
		}
		System.arraycopy(inData, offset, CustomDisplayContentCiphertext, 0, displayLength);
		offset += displayLength;
		
		
		CustomCiphertextEncDataLength = inData[offset];
		offset += 1;
		
		int customEncLength = CustomCiphertextEncDataLength & 0xFF;
		// Here the remaining bytes must cover the ciphertext plus the 8-byte MAC. For example, an
		// encrypted length of 8 and both custom lengths of 0 give a 34-byte reply, and the MAC is
		// then read from offsets 26 to 33.
		if(inData.length - offset < customEncLength + 8
				|| !fits(CustomCiphertextEncData, customEncLength))
		{
			return;
		}
		System.arraycopy(inData, offset, CustomCiphertextEncData, 0, customEncLength);
		offset += customEncLength;
		
		
		CustomDataMAC = java.util.Arrays.copyOfRange(inData, offset, offset + 8);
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
