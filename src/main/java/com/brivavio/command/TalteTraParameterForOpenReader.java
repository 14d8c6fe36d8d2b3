/*
 * Holds the open-reader request fields set by the caller and packs some of them into a
 * fixed-length request buffer. Setters only store values or array references, and nothing is
 * checked until GetRequestParameterData runs, so every field it reads must be set first. The
 * custom data, display and encrypted-content fields can be set and read back through their
 * accessors, but they are never written into the request.
 */
package com.brivavio.command;

public class TalteTraParameterForOpenReader {

	//打开读卡器入参
	private byte CardFlag;//0：读卡并选择应用（含IC卡、磁条卡电子现金、射频、手输卡） 01：只读磁条卡信息 
	private byte ReadCardMode;//读卡模式
	private byte OperationTimeout;//读卡超时时间
	private byte PIKIndex;//PIK索引
	private byte MAKIndex;//MAK索引
	private byte TDKIndex;//TDK索引
	private byte TransactionType;//交易类型
	private byte[] TransactionAmount;//交易金额
	private byte CustomDataLength;//自定义内容长度，若无，请置为0
	private byte[] CustomData;//自定义内容
	private byte TransactionDisplayMode;//交易信息显示方式
	private byte CustomDisplayContentLength;//用户自定义显示内容长度
	private byte[] CustomDisplayContent;//用户自定义显示内容
	private byte CustomEncDataLength;//对自定义内容加密的密文长度
	private byte[] CustomEncDataLengthContent;//自定义加密内容
	private byte ResultRemindWay;//交易结果提示方式
	
	public byte GetCardFlag()
	{
		return CardFlag;
	}
	public byte GetReadCardMode()
	{
		return ReadCardMode;
	}
	public byte GetOperationTimeout()
	{
		return OperationTimeout;
	}
	public byte GetPIKIndex()
	{
		return PIKIndex;
	}
	public byte GetMAKIndex()
	{
		return MAKIndex;
	}
	public byte GetTDKIndex()
	{
		return TDKIndex;
	}
	public byte GetTransactionType()
	{
		return TransactionType;
	}
	public byte[] GetTransactionAmount()
	{
		return TransactionAmount;
	}
	public byte GetCustomDataLength()
	{
		return CustomDataLength;
	}
	public byte[] GetCustomData()
	{
		return CustomData;
	}
	public byte GetTransactionDisplayMode()
	{
		return TransactionDisplayMode;
	}
	public byte GetCustomDisplayContentLength()
	{
		return CustomDisplayContentLength;
	}
	public byte[] GetCustomDisplayContent()
	{
		return CustomDisplayContent;
	}
	public byte GetCustomEncDataLength()
	{
		return CustomEncDataLength;
	}
	public byte[] GetCustomEncDataLengthContent()
	{
		return CustomEncDataLengthContent;
	}
	public byte GetResultRemindWay()
	{
		return ResultRemindWay;
	}
	
	public void SetCardFlag(byte in)
	{
		CardFlag = in;
	}
	public void SetReadCardMode(byte in)
	{
		ReadCardMode = in;
	}
	public void SetOperationTimeout(byte in)
	{
		OperationTimeout = in;
	}
	public void SetPIKIndex(byte in)
	{
		PIKIndex = in;
	}
	public void SetMAKIndex(byte in)
	{
		MAKIndex = in;
	}
	public void SetTDKIndex(byte in)
	{
		TDKIndex = in;
	}
	public void SetTransactionType(byte in)
	{
		TransactionType = in;
	}
	public void SetTransactionAmount(byte[] in)
	{
		TransactionAmount = in;
	}
	
	public void SetCustomDataLength(byte in)
	{
		CustomDataLength = in;
	}
	public void SetCustomData(byte[] in)
	{
		CustomData = in;
	}
	public void SetTransactionDisplayMode(byte in)
	{
		TransactionDisplayMode = in;
	}
	public void SetCustomDisplayContentLength(byte in)
	{
		CustomDisplayContentLength = in;
	}
	public void SetCustomDisplayContent(byte[] in)
	{
		CustomDisplayContent = in;
	}
	public void SetCustomEncDataLength(byte in)
	{
		CustomEncDataLength = in;
	}
	public void SetCustomEncDataLengthContent(byte[] in)
	{
		CustomEncDataLengthContent = in;
	}
	public void SetResultRemindWay(byte in)
	{
		ResultRemindWay = in;
	}
	
	
	
	/**
	 * Writes 14 bytes in a fixed order and returns 14 as the used length. The order is six
	 * one-byte fields (card flag, read mode, timeout, PIK, MAK and TDK indexes), then the
	 * transaction type, 6 amount bytes and the result-prompt byte. outData must hold at least 14
	 * bytes.
	 */
	public int GetRequestParameterData(byte[] outData)
	{     
		int offset = 0;
		outData[offset++] = CardFlag;
    	outData[offset++] = ReadCardMode;
    	outData[offset++] = OperationTimeout;
    	outData[offset++] = PIKIndex;
    	outData[offset++] = MAKIndex;
    	outData[offset++] = TDKIndex;
    	
    	outData[offset++] = TransactionType;
    	
    	// Only the first 6 bytes of TransactionAmount are copied, and any bytes past the sixth are
    	// dropped. A null array, or one shorter than 6, makes System.arraycopy throw. After this
    	// step offset is 13, so ResultRemindWay lands at index 13.
    	System.arraycopy(TransactionAmount, 0, outData, offset, 6);
    	offset += 6;
    	
    	//自定义内容及显示字段不随请求发送
    	outData[offset++] = ResultRemindWay;
    	
    	// The returned count of written bytes is the request parameter length the caller gets
    	// back.
    	return offset;
	}

}
