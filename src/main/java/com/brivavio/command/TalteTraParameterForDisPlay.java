/*
 * Parameter object for a display-confirmation command. The setters fill key index, timeout, and
 * title and content texts with their length bytes, and GetRequestParameterData serializes them
 * into a caller-supplied buffer. setResponseParameter parses the reply into an 8-byte random
 * number and a length-prefixed encrypted block, read back through the getters.
 */
package com.brivavio.command;

import android.util.Log;

import com.brivavio.Bluetooth.DataDeal;

public class TalteTraParameterForDisPlay {
	
	
	private byte KeyIndex; 
	private byte Timeout;
	private byte DisplayTitleLength;
	private String DisplayTitle;
	private byte DisplayContentLength;
	private String DisplayContent;
	
	
	private byte[] RandomNumber;
	private byte EncrypteInformationLength;
	private byte[] EncrypteInformation;

	public byte GetKeyIndex() 
	{
		return KeyIndex;
	}
	public byte GetTimeout()
	{
		return Timeout;
	}
	public byte GetDisplayTitleLength()
	{
		return DisplayTitleLength;
	}
	public String GetDisplayTitle()
	{
		return DisplayTitle;
	}
	public byte GetDisplayContentLength()
	{
		return DisplayContentLength;
	}
	public String GetDisplayContent()
	{
		return DisplayContent;
	}
	
	public byte[] GetRandomNumber(){
		return RandomNumber;
	}
	public byte GetEncrypteInformationLength()
	{
		return EncrypteInformationLength;
	}
	public byte[] GetEncrypteInformation()
	{
		return EncrypteInformation;
	}
	
	
	public void SetKeyIndex(byte keyIndex)
	{
		KeyIndex = keyIndex;
	}
	public void SetTimeout(byte timeout)
	{
		Timeout = timeout;
	}
	public void SetDisplayTitleLength(byte displayTitleLength)
	{
		DisplayTitleLength = displayTitleLength;
	}
	public void SetDisplayTitle(String displayTitle)
	{
		DisplayTitle = displayTitle;
	}
	public void SetDisplayContentLength(byte displayContentLength)
	{
		DisplayContentLength = displayContentLength;
	}
	public void SetDisplayContent(String displayContent)
	{
		DisplayContent = displayContent;
	}
	
	public void SetRandomNumber(byte[] randomNumber){
		RandomNumber = randomNumber;
	}
	public void SetEncrypteInformationLength(byte encrypteInformationLength)
	{
		EncrypteInformationLength = encrypteInformationLength;
	}
	public void SetEncrypteInformation(byte[] encrypteInformation)
	{
		EncrypteInformation = encrypteInformation;
	}
	/**
	 * Layout is key index, timeout, title length, title bytes, content length, content bytes; e.g.
	 * title "AB" and content "XYZ" return 3+2+1+3 = 9.
	 */
	public int GetRequestParameterData(byte[] data)
	{
		int len = 0;
		data[0] = KeyIndex;
		len++;
		data[1] = Timeout;
		len++;
		// The length byte is written as set, not computed from the text, so it has to match the
		// encoded title for the receiver to split the fields correctly.
		data[2] = DisplayTitleLength;
		len++;
		// getBytes() uses the platform default charset, so the byte count of non-ASCII text
		// depends on that charset.
		byte[] display_title = DisplayTitle.getBytes();
		System.arraycopy(display_title, 0, data, len, display_title.length);
		len += display_title.length;
		data[len] = DisplayContentLength;
		len++;
		byte[] display_context = DisplayContent.getBytes();
		System.arraycopy(display_context, 0, data, len, display_context.length);
		len += display_context.length;
		return len;
	}
	
	
	/**
	 * Reply layout is 8 random bytes, a length byte, then that many encrypted bytes. At least 9
	 * bytes are required so that the length byte exists.
	 */
	public boolean setResponseParameter(byte[] data) {
		Log.e("TalteTraParameterForGetVersion","数据显示确认指令返回数据:"+DataDeal.bytesToHexString(data));
		int len = 0;
		if(data.length < 9)
		{
			Log.e("TalteTraParameterForGetVersion","返回数据长度错误:"+DataDeal.bytesToHexString(data));
			return false;
		}
		RandomNumber = new byte[8];
		System.arraycopy(data, 0, RandomNumber, 0, 8);
		len += 8;
		EncrypteInformationLength = data[len];
		len++;
		// Masked to 0..255, so a length byte such as 0x90 counts as 144 rather than a negative
		// number.
		int encLen = EncrypteInformationLength & 0xff;
		// A declared length running past the reply is rejected, e.g. length 10 with 5 bytes left;
		// RandomNumber has already been replaced by then. Extra trailing bytes are ignored.
		if(encLen > data.length - len)
		{
			Log.e("TalteTraParameterForGetVersion","返回数据长度错误:"+DataDeal.bytesToHexString(data));
			return false;
		}
		EncrypteInformation = new byte [encLen];
		System.arraycopy(data, len, EncrypteInformation, 0, encLen);
		return true;
	}
	
	
}
