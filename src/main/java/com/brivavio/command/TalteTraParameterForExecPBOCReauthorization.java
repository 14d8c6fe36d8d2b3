/*
 * Serializes a PBOC reauthorization request as four tag-length-value entries and keeps the first
 * four reply bytes as the execution-result TLV. Unset fields are replaced by zero-filled arrays of
 * the expected size before encoding, so a request can be built with only some setters called.
 */
package com.brivavio.command;

import android.util.Log;

import com.brivavio.Bluetooth.DataDeal;

public class TalteTraParameterForExecPBOCReauthorization {
	private byte[] AuthorizationResponseCode;
	private byte[] AdditionalAmounts;
	private byte[] RetrievalReferenceNumber;
	private byte[] AuthIdentificationResponse;
	private byte[] ExecResultTLV;
	
	public boolean setResponseParameter(byte[] data) {
		
		if(data.length < 4)
		{
			Log.e("TalteTraParameterForGetVersion","返回数据长度错误:"+DataDeal.bytesToHexString(data));
			return false;
		}
		// Only four bytes are kept; the rest of the reply is dropped.
		ExecResultTLV = new byte[4];
		System.arraycopy(data, 0, ExecResultTLV, 0, 4);
		return true;
		
	}
	
	public int GetRequestParameterData(byte[] data)
	{
		int len = 0;
		// One 24-byte scratch array is reused for every entry. Each copy takes only the current
		// entry's length, so leftovers from a longer earlier entry never reach data.
		byte[] temp = new byte[6*4];
		
		// Defaults are stored in the fields themselves, so later calls reuse these zero arrays
		// until a setter replaces them.
		if(AuthorizationResponseCode == null)
		{
			AuthorizationResponseCode = new byte[2];
		}
		if(AdditionalAmounts == null)
		{
			AdditionalAmounts =new byte[6]; 
		}
		if(RetrievalReferenceNumber == null)
		{
			RetrievalReferenceNumber = new byte[12];
		}
		if(AuthIdentificationResponse == null)
		{
			AuthIdentificationResponse = new byte[6];
		}
		// Tag 8A with length 2 takes 4 bytes, and the three DF8x entries with two-byte tags take
		// 9, 15 and 9 bytes, so the method returns 37.
		temp[0] = (byte) 0x8A;
		temp[1] = 2;
		// A set array shorter than its expected length makes arraycopy throw; a longer one is cut
		// off.
		System.arraycopy(AuthorizationResponseCode, 0, temp, 2, 2);
		System.arraycopy(temp, 0, data, len, 4);
		len += 4;
		
		temp[0] = (byte) 0xdf;
		temp[1] = (byte) 0x82;
		temp[2] = 6;
		System.arraycopy(AdditionalAmounts, 0, temp, 3, 6);
		System.arraycopy(temp, 0, data, len, 9);
		len += 9;
		
		temp[0] = (byte) 0xdf;
		temp[1] = (byte) 0x84;
		temp[2] = 12;
		System.arraycopy(RetrievalReferenceNumber, 0, temp, 3, 12);
		System.arraycopy(temp, 0, data, len, 15);
		len += 15;
		
		temp[0] = (byte) 0xdf;
		temp[1] = (byte) 0x86;
		temp[2] = 6;
		System.arraycopy(AuthIdentificationResponse, 0, temp, 3, 6);
		System.arraycopy(temp, 0, data, len, 9);
		len += 9;
		
		return len;
	}
	public void SetAuthorizationResponseCode(byte[] authorizationResponseCode) {
		AuthorizationResponseCode = authorizationResponseCode;
	}
	public void SetAdditionalAmounts(byte[] additionalAmounts) {
		AdditionalAmounts = additionalAmounts;
	}
	public void SetRetrievalReferenceNumber(byte[] retrievalReferenceNumber) {
		RetrievalReferenceNumber = retrievalReferenceNumber;
	}
	public void SetAuthIdentificationResponse(byte[] authIdentificationResponse) {
		AuthIdentificationResponse = authIdentificationResponse;
	}
	public byte[] GetExecResultTLV() {
		return ExecResultTLV;
	}
	
	
	
}
