/*
 * Encodes the input for a PBOC standard-process command as a chain of TLV entries and splits the
 * reply by card type. GetRequestParameterData left-pads both amounts to 12 digits and stores them
 * in 6-byte values, then appends the transaction type and five single-byte flag tags.
 * setResponseParameter reads a result, a read flag and a card type, then keeps the rest either as
 * one TLV block or as an IC card data block followed by other TLV data.
 */
package com.brivavio.command;

import android.util.Log;

import com.brivavio.Bluetooth.DataDeal;

public class TalteTraParameterForExecPBOCStandardProcess {

	private String AuthorizedAmount;
	private String CashbackAmount;
	private byte TransactionType;
	private byte CustomTransactionType;
	private byte PBOCProcessInstruction;
	private byte ForcedOnlineFlag;
	private byte AccountSelectFlag;
	private byte BankBackstageSelectFlag;


	private byte ExecResult;
	private byte CardReadFlag;
	private byte CardType;
	private byte[] ICCardData55Domain;
	private byte[] OtherTLVData;
	private byte[] TLVData;
	
	public boolean setResponseParameter(byte[] data) {
		
		
		// At least 50 bytes are demanded before any field is read, although the fixed header is
		// only 4 bytes.
		if(data.length < 50)
		{
			Log.e("TalteTraParameterForExecPBOCStandardProcess","返回数据长度错误:"+DataDeal.bytesToHexString(data));
			return false;
		}
		int len = 0;
		ExecResult = data[len];
		// the byte after the result is skipped
		len += 2;
		CardReadFlag = data[len];
		len++;
		CardType = data[len];
		len++;
		// Card type 0 stores everything after the 4-byte header in TLVData. Any other value reads
		// a length byte and splits the rest; e.g. length 0x20 puts 32 bytes into
		// ICCardData55Domain and the remainder into OtherTLVData.
		if(CardType == 0)
		{
			TLVData = new byte[data.length-len];
			System.arraycopy(data, len, TLVData, 0, data.length-len);
		}
		else
		{
			// Masked so that a length byte above 127 reads as 128..255.
			int iccLen = data[len] & 0xff;
			len++;
			if(iccLen > data.length - len)
			{
				Log.e("TalteTraParameterForExecPBOCStandardProcess","返回数据长度错误:"+DataDeal.bytesToHexString(data));
				return false;
			}
			ICCardData55Domain = new byte[iccLen];
			System.arraycopy(data, len, ICCardData55Domain, 0, iccLen);
			len += iccLen;
			// A reply with nothing after the IC data is rejected, although ICCardData55Domain is
			// already filled at this point.
			if(data.length - len <= 0)
			{
				return false;
			}
			OtherTLVData = new byte[data.length - len];
			System.arraycopy(data, len, OtherTLVData, 0, data.length - len);
		}
		
		return true;
	}
	
	public int GetRequestParameterData(byte[] data)
	{
		int len = 0;
		// Nine bytes fit the largest entry, a 3-byte header plus 6 amount bytes; shorter entries
		// copy only their own prefix.
		byte[] temp = new byte[9];
		
		// Both amounts must be set, since a null makes length() throw. An amount over 12
		// characters returns -1; for the cashback amount, 9 bytes have already been written by
		// then.
		int amoutLength = AuthorizedAmount.length();
		if(amoutLength > 12)
		{
			return -1;
		}
		// Pads in place, so the field keeps the padded value; e.g. "150" becomes "000000000150".
		// The first 6 bytes of DataDeal.str2Bcd for that string become the value.
		for(int i = 0;i < (12-amoutLength);i++)
		{
			AuthorizedAmount = "0"+AuthorizedAmount;
		}
		temp[0] = (byte) 0x9F;
		// Literals such as 02 and 06 are octal, but single digits have the same value in octal.
		temp[1] = 02;
		temp[2] = 06;
		System.arraycopy(DataDeal.str2Bcd(AuthorizedAmount),0,temp, 3, 6);
		System.arraycopy(temp, 0, data, len, 9);
		len += 9;
		
		amoutLength = CashbackAmount.length();
		if(amoutLength > 12)
		{
			return -1;
		}
		for(int i = 0;i < (12-amoutLength);i++)
		{
			CashbackAmount = "0"+CashbackAmount;
		}
		temp[0] = (byte) 0x9F;
		temp[1] = 03;
		temp[2] = 06;
		System.arraycopy(DataDeal.str2Bcd(CashbackAmount),0,temp, 3, 6);
		System.arraycopy(temp, 0, data, len, 9);
		len += 9;
		
		// From here on each entry carries one value byte. Tag 9C takes 3 bytes and each two-byte
		// DF tag takes 4, so a full request is 9+9+3+5*4 = 41 bytes.
		temp[0] = (byte) 0x9C;
		temp[1] = 01;
		temp[2] = TransactionType;
		System.arraycopy(temp, 0, data, len, 3);
		len += 3;
		
		temp[0] = (byte) 0xdf;
		temp[1] = (byte) 0x7c;
		temp[2] = 01;
		temp[3] = CustomTransactionType;
		System.arraycopy(temp, 0, data, len, 4);
		len += 4;
		
		temp[0] = (byte) 0xdf;
		temp[1] = (byte) 0x71;
		temp[2] = 01;
		temp[3] = PBOCProcessInstruction;
		System.arraycopy(temp, 0, data, len, 4);
		len += 4;
		
		temp[0] = (byte) 0xdf;
		temp[1] = (byte) 0x72;
		temp[2] = 01;
		temp[3] = ForcedOnlineFlag;
		System.arraycopy(temp, 0, data, len, 4);
		len += 4;
		
		temp[0] = (byte) 0xdf;
		temp[1] = (byte) 0x73;
		temp[2] = 01;
		temp[3] = AccountSelectFlag;
		System.arraycopy(temp, 0, data, len, 4);
		len += 4;
		
		temp[0] = (byte) 0xdf;
		temp[1] = (byte) 0x87;
		temp[2] = 01;
		temp[3] = BankBackstageSelectFlag;
		System.arraycopy(temp, 0, data, len, 4);
		len += 4;		
		return len;
	}
	public void SetAuthorizedAmount(String authorizedAmount) {
		AuthorizedAmount = authorizedAmount;
	}
	public void SetCashbackAmount(String cashbackAmount) {
		CashbackAmount = cashbackAmount;
	}
	public void SetTransactionType(byte transactionType) {
		TransactionType = transactionType;
	}
	public void SetCustomTransactionType(byte customTransactionType) {
		CustomTransactionType = customTransactionType;
	}
	public void SetPBOCProcessInstruction(byte pBOCProcessInstruction) {
		PBOCProcessInstruction = pBOCProcessInstruction;
	}
	public void SetForcedOnlineFlag(byte forcedOnlineFlag) {
		ForcedOnlineFlag = forcedOnlineFlag;
	}
	public void SetAccountSelectFlag(byte accountSelectFlag) {
		AccountSelectFlag = accountSelectFlag;
	}
	public void SetBankBackstageSelectFlag(byte bankBackstageSelectFlag) {
		BankBackstageSelectFlag = bankBackstageSelectFlag;
	}
	public byte GetExecResult() {
		return ExecResult;
	}
	public byte[] GetICCardData55Domain() {
		return ICCardData55Domain;
	}
	public byte[] GetOtherTLVData() {
		return OtherTLVData;
	}
	public byte[] GetTLVData() {
		return TLVData;
	}
	public byte GetCardReadFlag() {
		return CardReadFlag;
	}
	public byte GetCardType() {
		return CardType;
	}
	
	
}
