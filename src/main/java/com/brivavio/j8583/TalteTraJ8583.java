/*
 * Builds and parses messages made of a two-byte message type, an eight-byte primary bitmap and
 * field data, keeping all state in static fields shared by every instance. To build one, a caller
 * runs Init8583DataField, then SetMessageType and the SetFIELDnnn methods, and finally
 * Encode8583package. Each setter marks its field in a 64-character '0'/'1' string and appends its
 * raw value to a 2048-byte buffer, and Encode8583package packs the string into eight bytes and
 * returns type, bitmap and data. To parse, Decode8583package walks the bitmap of incoming bytes,
 * slices each known field into its own array, and the GetFIELDnnn methods hand those arrays back.
 * Building and parsing share only the message type, so the getters report the last decoded
 * message, never the one being built.
 */
package com.brivavio.j8583;

import com.brivavio.Bluetooth.DataDeal;

import java.io.UnsupportedEncodingException;

public class TalteTraJ8583 {
	/**
	 * Each constant is a field number n, and its bit sits at index n-1 of the 64-character bitmap
	 * string, so FIELD002 is index 1 and FIELD064 is index 63.
	 */
	private static final int FIELD002=2;//FIELD-002（主帐号）
	private static final int FIELD003=3;//FIELD-003（交易处理码）
	private static final int FIELD004=4;//FIELD-004（交易金额）
	private static final int FIELD011=11;//FIELD-011（系统跟踪号）
	private static final int FIELD012=12;//FIELD-012（交易当地时间）
	private static final int FIELD013=13;//FIELD-013（交易当地日期）
	private static final int FIELD014=14;//FIELD-014（卡有效期）
	private static final int FIELD015=15;//FIELD-015（清算日期）
	private static final int FIELD022=22;//FIELD-022（服务点输入方式码）
	private static final int FIELD023=23;//FIELD-023（卡序列号）
	private static final int FIELD025=25;//FIELD-025（服务点条件码）
	private static final int FIELD026=26;//FIELD-026（服务点PIN获取码）
	private static final int FIELD032=32;//FIELD-032（受理机构标识码）
	private static final int FIELD035=35;//FIELD-035（2磁道数据）
	private static final int FIELD036=36;//FIELD-036（3磁道数据）
	private static final int FIELD037=37;//FIELD-037（检索参考号）
	private static final int FIELD038=38;//FIELD-038（授权标识应答码）
	private static final int FIELD039=39;//FIELD-039（应答码）
	private static final int FIELD041=41;//FIELD-041（受卡机终端标识码）
	private static final int FIELD042=42;//FIELD-042（受卡机标识码）
	private static final int FIELD044=44;//FIELD-044（附加响应数据）
	private static final int FIELD048=48;//FIELD-048（附加数据-私有）
	private static final int FIELD049=49;//FIELD-049（交易货币代码）
	private static final int FIELD052=52;//FIELD-052（个人标识码数据）
	private static final int FIELD053=53;//FIELD-053（安全控制信息）
	private static final int FIELD054=54;//FIELD-054（附加金额）
	private static final int FIELD055=55;//FIELD-055（IC卡系统相关数据）
	private static final int FIELD058=58;//FIELD-058（PBOC电子钱包/电子存折数据）
	private static final int FIELD060=60;//FIELD-060（保留使用域-私有）
	private static final int FIELD061=61;//FIELD-061（原始信息域）
	private static final int FIELD062=62;//FIELD-062（保留使用域-私有）
	private static final int FIELD063=63;//FIELD-063（保留使用域-私有）
	private static final int FIELD064=64;//FIELD-064（报文鉴别码字段）

	
	/**
	 * Charset that get16BitByteFromStr uses to turn the bitmap string into bytes; that conversion
	 * expects one byte per character with '0' as 48 and '1' as 49, which UTF-8 gives for a string
	 * of 0s and 1s.
	 */
	public  static String packet_encoding="UTF-8";

	
	/**
	 * Write offset into TalteTra8583Data: each setter copies its value at this offset and then
	 * adds the value's length, and Encode8583package copies exactly this many bytes.
	 */
	private static int TalteTra8583DataLength;
	/**
	 * Field bytes in the order the setters were called, with no separators or prefixes added; it
	 * is null until Init8583DataField gives it a fresh 2048-byte array.
	 */
	private static byte []TalteTra8583Data;
	/**
	 * One '0' or '1' character per field, index n-1 for field n; it stays empty until InitBitMap
	 * sets 64 zeros, and changeBitMapFlag only ever turns characters to '1'.
	 */
	private static String TalteTraBitMap="";
	
	/**
	 * MessageType is written by both SetMessageType and Decode8583package, so encoding after a
	 * decode reuses the decoded type unless SetMessageType runs again. The other arrays below are
	 * filled only by Decode8583package and read only by the getters.
	 */
	private static byte []MessageType;
	private static byte []PrimaryAccountNumber;
	private static byte []ProcessingCode;
	private static byte []AmountOfTransaction;
	private static byte []SystemTraceAuditNumber;
	private static byte []TimeLocalTransaction;
	private static byte []DateLocalTransaction;
	private static byte []DateExpiration;
	private static byte []DateSettlement;
	private static byte []PointOfServiceEntryMode;
	private static byte []CardSequenceNumber;
	private static byte []PointOfServiceConditionCode;
	private static byte []PointOfServicePinCaptureCode;
	private static byte []AcquirerInstitutionIdCode;
	private static byte []Track2Data;
	private static byte []Track3Data;
	private static byte []RetrievalReferenceNumber;
	private static byte []AuthIdentificationResponse;
	private static byte []ResponseCode;
	private static byte []CardAcceptorTerminalId;
	private static byte []CardAcceptorIdentificationCode;
	private static byte []AdditionalResponseData;
	private static byte []AdditionalDataPrivate;
	private static byte []CurrencyCodeTransaction;
	private static byte []PersonalIdentificationNumberData;
	private static byte []SecurityRelatedControlInformation;
	private static byte []AdditionalAmounts;
	private static byte []IntergratedCircuitCardSystemRelatedData;
	private static byte []PbocElectronicData;
	private static byte []ReservedPrivate60;
	private static byte []OriginalMessage;
	private static byte []ReservedPrivate62;
	private static byte []ReservedPrivate63;
	private static byte []MessageAuthenticationCode;
	
	public byte[] Encode8583package()
	{
		int length=0;
		// This is null unless TalteTraBitMap holds exactly 64 characters. Its initial value is "",
		// so encoding before Init8583DataField fails here.
		byte[] bitmapbyte=get16BitByteFromStr(TalteTraBitMap);
		// Staging buffer of 2048 bytes; the header takes 10 of them, so more than 2038 bytes of
		// field data makes the copy below throw ArrayIndexOutOfBoundsException.
		byte[] data=new byte[2048];
		// MessageType is null until SetMessageType or Decode8583package sets it, and in that case
		// this copy throws NullPointerException.
		System.arraycopy(MessageType, 0, data, 0, 2);
		length+=2;
		System.arraycopy(bitmapbyte, 0, data, length, bitmapbyte.length);
		length+=bitmapbyte.length;
		
		// Field bytes keep the order in which the setters ran, so a receiver that reads fields by
		// ascending bit number, as Decode8583package does, needs the setters called in ascending
		// field order.
		System.arraycopy(TalteTra8583Data, 0, data, length, TalteTra8583DataLength);
		length+=TalteTra8583DataLength;
		
		// Trims to the used length. Example: with FIELD003 (3 bytes) and FIELD004 (6 bytes) set,
		// length is 2 + 8 + 3 + 6 = 19 and the first bitmap byte is 0x30.
		byte[] Tdata=new byte[length];
		System.arraycopy(data, 0, Tdata, 0, length);
		return Tdata;
	}
	/**
	 * Parses the message type, the 8-byte primary bitmap and every field the switch knows into the
	 * static fields. It returns 0 on success. It returns 0x0D on any exception, such as input too
	 * short for the declared lengths or a length prefix that is not all digits. Fields absent from
	 * this message are cleared to null.
	 */
	public int Decode8583package(byte[] package8583Data)
	{
		try {
					byte[] lenData=null;
					int length=0;
					int startpos=0;
					// Clearing comes before any bytes are read, so after a failed call the getters
					// show only what was parsed before the failure, never values left from an
					// earlier message.
					PrimaryAccountNumber=ProcessingCode=AmountOfTransaction=SystemTraceAuditNumber=null;
					TimeLocalTransaction=DateLocalTransaction=DateExpiration=DateSettlement=null;
					PointOfServiceEntryMode=CardSequenceNumber=PointOfServiceConditionCode=null;
					PointOfServicePinCaptureCode=AcquirerInstitutionIdCode=Track2Data=Track3Data=null;
					RetrievalReferenceNumber=AuthIdentificationResponse=ResponseCode=null;
					CardAcceptorTerminalId=CardAcceptorIdentificationCode=AdditionalResponseData=null;
					AdditionalDataPrivate=CurrencyCodeTransaction=PersonalIdentificationNumberData=null;
					SecurityRelatedControlInformation=AdditionalAmounts=null;
					IntergratedCircuitCardSystemRelatedData=PbocElectronicData=ReservedPrivate60=null;
					OriginalMessage=ReservedPrivate62=ReservedPrivate63=MessageAuthenticationCode=null;
					// MessageType gets a fresh array here, replacing any value a caller gave
					// through SetMessageType for a message being built.
					MessageType=new byte[2];
					System.arraycopy(package8583Data, 0, MessageType, 0, 2);
					startpos+=2;
					
					// Only the eight-byte primary bitmap is read, so fields above 64 have no path
					// through this method.
					byte[] mapdata=new byte[8];
					System.arraycopy(package8583Data, startpos, mapdata, 0, 8);
					startpos+=8; 
					
					// Character i of the 64-character result stands for field i+1.
					String mapDataStr=TalteTraJ8583.get8BitMapStr(mapdata);
					
					// Starting at index 1 means bit 1 never consumes bytes. Fields are read in
					// ascending number and startpos moves past each one, so every case relies on
					// all earlier cases having consumed exactly their own bytes.
					for(int i=1;i<mapDataStr.length();i++) {
						
						if(mapDataStr.charAt(i)=='1')
						{		int fileid=i+1;
							switch(fileid)
							{
							// Field 2 has a one-byte length that counts digits, not bytes; digits
							// are packed two per byte, so an odd count is rounded up first.
							// Example: a length of 19 becomes 20 and 10 bytes are read.
							case FIELD002:  									
			   					 	 lenData=new byte[1];														//数据长度 ll
									 System.arraycopy(package8583Data, startpos, lenData, 0, 1);					
									 startpos+=1;
									 // Integer.valueOf parses the string from DataDeal.bcd2Str as
									 // a decimal number; a string that is not all digits throws
									 // NumberFormatException, which the catch turns into 0x0D.
									 length=Integer.valueOf(DataDeal.bcd2Str(lenData));
									 if(length%2==0){
										 PrimaryAccountNumber=new byte[length/2];
										 System.arraycopy(package8583Data, startpos, PrimaryAccountNumber, 0, length/2);
										 startpos+=length/2;
									 }
									 else{
									 	length+=1;
									 	PrimaryAccountNumber=new byte[length/2];
										System.arraycopy(package8583Data, startpos, PrimaryAccountNumber, 0, length/2);
										startpos+=length/2;
									 }									 
									 break;
							// Fixed-length fields read a set number of bytes with no prefix, here
							// 3 bytes for field 3 and 6 for field 4.
							case FIELD003:	 								 
									 ProcessingCode=new byte[3];
									 System.arraycopy(package8583Data, startpos, ProcessingCode, 0, 3);
									 startpos+=3;
									 break;
							case FIELD004:								 
									 AmountOfTransaction=new byte[6];
									 System.arraycopy(package8583Data, startpos, AmountOfTransaction, 0, 6);
									 startpos+=6;
									 break;

							case FIELD011:								 
									 SystemTraceAuditNumber=new byte[3];
									 System.arraycopy(package8583Data, startpos, SystemTraceAuditNumber, 0, 3);
									 startpos+=3;
									 break;
								
							case FIELD012:
									TimeLocalTransaction=new byte[3];
							        System.arraycopy(package8583Data, startpos, TimeLocalTransaction, 0, 3);
							        startpos+=3;						
									break;
							case FIELD013:
									DateLocalTransaction=new byte[2];
								    System.arraycopy(package8583Data, startpos, DateLocalTransaction, 0, 2);
								    startpos+=2;
									break;
							case FIELD014:
									DateExpiration=new byte[2];
								    System.arraycopy(package8583Data, startpos, DateExpiration, 0, 2);
									startpos+=2;
									break;
							case FIELD015:	
									DateSettlement=new byte[2];
								    System.arraycopy(package8583Data, startpos, DateSettlement, 0, 2);
								    startpos+=2;
									break;
							case FIELD022:
									PointOfServiceEntryMode=new byte[2];
								    System.arraycopy(package8583Data, startpos, PointOfServiceEntryMode, 0, 2);
								    startpos+=2;
									break;
							case FIELD023:
									CardSequenceNumber=new byte[2];
								    System.arraycopy(package8583Data, startpos, CardSequenceNumber, 0, 2);
									startpos+=2;
									break;
							case FIELD025:
									PointOfServiceConditionCode=new byte[1];
								    System.arraycopy(package8583Data, startpos, PointOfServiceConditionCode, 0, 1);
									startpos+=1;
									break;
							case FIELD026:
									PointOfServicePinCaptureCode=new byte[1];
								    System.arraycopy(package8583Data, startpos, PointOfServicePinCaptureCode, 0, 1);
								    startpos+=1;
									break;
							// Field 32 follows the same digit-count rule as field 2: a one-byte
							// length, then length/2 bytes after rounding an odd count up.
							case FIELD032:						
									lenData=new byte[1];														//数据长度 ll
									System.arraycopy(package8583Data, startpos, lenData, 0, 1);					
									startpos+=1;
									length=Integer.valueOf(DataDeal.bcd2Str(lenData));
									if(length%2==0){
										AcquirerInstitutionIdCode=new byte[length/2];
										System.arraycopy(package8583Data, startpos, AcquirerInstitutionIdCode, 0, length/2);
										startpos+=length/2;
									}
									else{
									  	length+=1;
									    AcquirerInstitutionIdCode=new byte[length/2];
										System.arraycopy(package8583Data, startpos, AcquirerInstitutionIdCode, 0, length/2);
										startpos+=length/2;
									}						
									break;
							case FIELD035:								 											
									lenData=new byte[1];														//数据长度 ll
								    System.arraycopy(package8583Data, startpos, lenData, 0, 1);					
									startpos+=1;
									length=Integer.valueOf(DataDeal.bcd2Str(lenData));
									if(length%2==0){
										Track2Data=new byte[length/2];
										System.arraycopy(package8583Data, startpos, Track2Data, 0, length/2);
										startpos+=length/2;
									}
									else{
										length+=1;
										Track2Data=new byte[length/2];
										System.arraycopy(package8583Data, startpos, Track2Data, 0, length/2);
										startpos+=length/2;
									}
									break;
							// Field 36 has a two-byte length prefix but still counts digits, so a
							// length of 104 reads 52 bytes.
							case FIELD036:								 
									lenData=new byte[2];														//数据长度 lll
								    System.arraycopy(package8583Data, startpos, lenData, 0, 2);					
									startpos+=2;
									length=Integer.valueOf(DataDeal.bcd2Str(lenData));
									if(length%2==0){
										Track3Data=new byte[length/2];
										System.arraycopy(package8583Data, startpos, Track3Data, 0, length/2);
										startpos+=length/2;
									}
									else{
										length+=1;
										Track3Data=new byte[length/2];
										System.arraycopy(package8583Data, startpos, Track3Data, 0, length/2);
										startpos+=length/2;
									}
									break;    
							// Twelve bytes with no prefix, the same exact length SetFIELD037
							// demands.
							case FIELD037:
									RetrievalReferenceNumber=new byte[12];
								    System.arraycopy(package8583Data, startpos, RetrievalReferenceNumber, 0, 12);
									startpos+=12;
									break;
																						
							case FIELD038:									
									AuthIdentificationResponse=new byte[6];
								    System.arraycopy(package8583Data, startpos, AuthIdentificationResponse, 0, 6);
									startpos+=6;
									break;								
							case FIELD039:
									ResponseCode=new byte[2];
								    System.arraycopy(package8583Data, startpos, ResponseCode, 0, 2);
									startpos+=2;
									break;
							case FIELD041:
									CardAcceptorTerminalId=new byte[8];
								    System.arraycopy(package8583Data, startpos, CardAcceptorTerminalId, 0, 8);
									startpos+=8;
									break;
							case FIELD042:
									CardAcceptorIdentificationCode=new byte[15];
								    System.arraycopy(package8583Data, startpos, CardAcceptorIdentificationCode, 0, 15);
									startpos+=15;
									break;
							// Unlike the digit-count fields, field 44's one-byte length is used
							// directly as a byte count, so a length of 25 reads 25 bytes with no
							// halving.
							case FIELD044:
									lenData=new byte[1];														//数据长度 ll
								    System.arraycopy(package8583Data, startpos, lenData, 0, 1);					
									startpos+=1;
									length=Integer.valueOf(DataDeal.bcd2Str(lenData));
									AdditionalResponseData=new byte[length];
								    System.arraycopy(package8583Data, startpos, AdditionalResponseData, 0, length);
									startpos+=length;
									break;
							// Field 48 uses a two-byte length counted in digits and halved like
							// field 36, so a length of 7 reads 4 bytes.
							case FIELD048:									  
									lenData=new byte[2];														//数据长度 lll
								    System.arraycopy(package8583Data, startpos, lenData, 0, 2);					
									startpos+=2;
									length=Integer.valueOf(DataDeal.bcd2Str(lenData));
									if(length%2==0){
										AdditionalDataPrivate=new byte[length/2];
										System.arraycopy(package8583Data, startpos, AdditionalDataPrivate, 0, length/2);
										startpos+=length/2;
									}
									else{
									  	length+=1;
									    AdditionalDataPrivate=new byte[length/2];
										System.arraycopy(package8583Data, startpos, AdditionalDataPrivate, 0, length/2);
										startpos+=length/2;
									}
									break;
							case FIELD049:
									CurrencyCodeTransaction=new byte[3];
								    System.arraycopy(package8583Data, startpos, CurrencyCodeTransaction, 0, 3);
									startpos+=3;
									break;
							case FIELD052:
									PersonalIdentificationNumberData=new byte[8];
								    System.arraycopy(package8583Data, startpos, PersonalIdentificationNumberData, 0, 8);
									startpos+=8;
									break;
							case FIELD053:
									SecurityRelatedControlInformation=new byte[8];
								    System.arraycopy(package8583Data, startpos, SecurityRelatedControlInformation, 0, 8);
									startpos+=8;
									break;
							// Fields 54, 55, 58, 62 and 63 take their two-byte length directly as
							// a byte count: a prefix whose digits read 255 makes 255 bytes be
							// read.
							case FIELD054:
									lenData=new byte[2];														//数据长度 lll
								    System.arraycopy(package8583Data, startpos, lenData, 0, 2);					
									startpos+=2;
									length=Integer.valueOf(DataDeal.bcd2Str(lenData));
									AdditionalAmounts=new byte[length];
								    System.arraycopy(package8583Data, startpos, AdditionalAmounts, 0, length);
									startpos+=length;
									break;																				
							case FIELD055:
									lenData=new byte[2];														//数据长度 lll
								    System.arraycopy(package8583Data, startpos, lenData, 0, 2);					
									startpos+=2;
									length=Integer.valueOf(DataDeal.bcd2Str(lenData));
									IntergratedCircuitCardSystemRelatedData=new byte[length];
								    System.arraycopy(package8583Data, startpos, IntergratedCircuitCardSystemRelatedData, 0, length);
									startpos+=length;
									break;

							case FIELD058:
									lenData=new byte[2];														//数据长度 lll
								    System.arraycopy(package8583Data, startpos, lenData, 0, 2);					
									startpos+=2;
									length=Integer.valueOf(DataDeal.bcd2Str(lenData));
									PbocElectronicData=new byte[length];
								    System.arraycopy(package8583Data, startpos, PbocElectronicData, 0, length);
									startpos+=length;
									break;
							// Fields 60 and 61 go back to counting digits, halved with odd counts
							// rounded up, so a length of 13 reads 7 bytes.
							case FIELD060:
									lenData=new byte[2];														//数据长度 lll
								    System.arraycopy(package8583Data, startpos, lenData, 0, 2);					
									startpos+=2;
									length=Integer.valueOf(DataDeal.bcd2Str(lenData));
									if(length%2==0){
										ReservedPrivate60=new byte[length/2];
										System.arraycopy(package8583Data, startpos, ReservedPrivate60, 0, length/2);
										startpos+=length/2;
									}
									else{
									  	length+=1;
										ReservedPrivate60=new byte[length/2];
										System.arraycopy(package8583Data, startpos, ReservedPrivate60, 0, length/2);
										startpos+=length/2;
									}
									break;
									
							case FIELD061:
									lenData=new byte[2];														//数据长度 lll
								    System.arraycopy(package8583Data, startpos, lenData, 0, 2);					
									startpos+=2;
									length=Integer.valueOf(DataDeal.bcd2Str(lenData));
									if(length%2==0){
										OriginalMessage=new byte[length/2];
										System.arraycopy(package8583Data, startpos, OriginalMessage, 0, length/2);
										startpos+=length/2;
									}
									else{
									  	length+=1;
									  	OriginalMessage=new byte[length/2];
										System.arraycopy(package8583Data, startpos, OriginalMessage, 0, length/2);
										startpos+=length/2;
									}
									break;
									
							case FIELD062:
									lenData=new byte[2];														//数据长度 lll
								    System.arraycopy(package8583Data, startpos, lenData, 0, 2);					
									startpos+=2;
									length=Integer.valueOf(DataDeal.bcd2Str(lenData));
									ReservedPrivate62=new byte[length];
								    System.arraycopy(package8583Data, startpos, ReservedPrivate62, 0, length);
									startpos+=length;
									break;
									
							case FIELD063:
									lenData=new byte[2];														//数据长度 lll
								    System.arraycopy(package8583Data, startpos, lenData, 0, 2);					
									startpos+=2;
									length=Integer.valueOf(DataDeal.bcd2Str(lenData));
									ReservedPrivate63=new byte[length];
								    System.arraycopy(package8583Data, startpos, ReservedPrivate63, 0, length);
									startpos+=length;									
									break;
									
							// Field 64 is a fixed 8 bytes; as it is the highest bit, nothing after
							// it is read and any trailing input bytes are ignored.
							case FIELD064:	
									MessageAuthenticationCode=new byte[8];//报文认证码
								    System.arraycopy(package8583Data, startpos, MessageAuthenticationCode, 0, 8);
									startpos+=8;
									break;															
			     
							// A set bit for a field with no case, such as field 5, consumes no
							// bytes, so any later field is read from where that field's data
							// begins.
							default:
							}
						}
					}							
		} 
		catch (Exception e) { 
			// The stack trace is printed to standard error and the caller gets only the code, with
			// no position or cause.
			e.printStackTrace();
			return 0x0D; 
		}
		
		return 0;
	}
	public static String getNumThree(int a)
	{
		// Left-pads the decimal form to three digits, so 7 gives "007" and 42 gives "042"; a
		// number with four or more digits comes back unpadded because strCopy returns an empty
		// string for a count of zero or less.
		String b=String.valueOf(a);
		b=strCopy("0",3-b.length())+b;
		return b;
	}
	public static void printHexString( byte[] b) 
	{
		// Writes each byte to standard output as two uppercase hex digits, with no separator and
		// no trailing newline; the padding below makes 0x0A print as 0A rather than A.
		for (int i = 0; i < b.length; i++) 
		{ 
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) 
			{ 
				hex = '0' + hex; 
			}
			System.out.print(hex.toUpperCase() );
		} 
		
	}
	
	/*
	 * 初始话变量
	*/
	public void Init8583DataField()
	{
		// Must run before the first setter and before Encode8583package, because the setters index
		// into the bitmap string and copy into this buffer. It leaves MessageType and the decoded
		// fields as they are.
		InitBitMap();
		TalteTra8583Data=new byte[2048];
		TalteTra8583DataLength=0;
	}
	/*
	 * 初始话位表
	*/
	private static void InitBitMap()
	{
		// Sixty-four zeros, one per field, the exact length get16BitByteFromStr accepts.
		TalteTraBitMap="0000000000000000000000000000000000000000000000000000000000000000";			
	}
	/*
	 * 改变位表
	*/
	public static void changeBitMapFlag(int fileid)
	{
		// Rebuilds the string with index fileid-1 set to '1': for fileid 3 that is the first two
		// characters, then "1", then everything from index 3 on. fileid must be 1 to 64 and the
		// string 64 long, otherwise substring throws StringIndexOutOfBoundsException.
		TalteTraBitMap=TalteTraBitMap.substring(0, fileid-1)+"1"+TalteTraBitMap.substring(fileid);
	}
	public static String strCopy(String inputStr,int len)
	{
		// Concatenates inputStr len times; a len of zero or less gives an empty string.
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<len;i++)
		{
			sb.append(inputStr);
		}
		return sb.toString();
	}
	/**
	 * 将位图byte数组 转成 每字节8个字符的二进制字符串
	 * @param byte8
	 * @return
	 */
	public static String get8BitMapStr(byte[] byte8){
		String str="";
		 for (int i = 0; i < byte8.length; i++) {
	       // Java bytes are signed, so adding 256 maps a negative byte to its unsigned value:
	       // 0x80, read as -128, becomes 128 and prints as 10000000.
	       int j=byte8[i];
	       if(j<0){
	    	   j+=256;
	       }
	       String  temp=Integer.toBinaryString(j);
	       // toBinaryString drops leading zeros, so zeros are put in front to make eight
	       // characters: 5 gives "101", padded to "00000101". Values stay within 0 to 255, so the
	       // output is always eight characters per input byte.
	       temp=strCopy("0", Math.abs(8-temp.length()))+temp;//补齐字节位
	       str+=temp;
		}
		
		return str;
	}
	/**
	 * 将64个字符的二进制字符串表示的位图 转成8位1byte长的byte数组
	 * @param inputStr 必须为64个二进制字符
	 * @return
	 */
	public static byte[] get16BitByteFromStr( String inputStr){
		byte[] result=new byte[8];
		// Only a string of exactly 64 characters is converted; any other length, null included,
		// returns null instead of an array.
		if(inputStr==null|| inputStr.length()!=64) return null;
		byte[] intstr=null;
		try {
			intstr = inputStr.getBytes(packet_encoding);
			byte [] temByteData=new byte[64];
			int index=0;
			for(int i=0;i<8;i++){
				int bitvalue=0x80;
				for(int j=0;j<8;j++){
					// Subtracting 48 turns '0' and '1' into 0 and 1, and bitvalue steps from 0x80
					// down to 0x01, so the first character of each group of eight is the high bit.
					// Adding 0x80 to a byte wraps it to -128, which still has the intended bit
					// pattern. Example: "00110000" sums 0x20 + 0x10 = 0x30.
					temByteData[i]+=((intstr[index]-48))*bitvalue;
					bitvalue/=2;
					index++;
				}
				result[i]=temByteData[i];
			}
		} catch (UnsupportedEncodingException e) {
			// If packet_encoding names a charset the runtime lacks, the exception is printed and
			// the all-zero result array is returned, not null.
			e.printStackTrace();
		}
		return result;
	}
	
	//FIELD-002（主帐号）
	public int SetFIELD002_PrimaryAccountNumber(byte[] value)
	{
		// Every setter follows this pattern: reject null or a bad length with 0x04, otherwise set
		// the bit, append the raw bytes at the current offset and return 0. Nothing is prefixed or
		// padded, so a variable-length value must already carry whatever length prefix
		// Decode8583package reads, such as the one BCD length byte of field 2.
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		// Up to 0x0B, that is 11, bytes are accepted, and the count covers the whole array,
		// including any length byte the caller placed inside it.
		if(dataLength>0x0B)
		{
			return 0x04;
		}
		// The bit is set before the copy, so if the copy throws because the 2048-byte buffer is
		// full, the bit stays set without any data behind it.
		changeBitMapFlag(FIELD002);
		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}
	
	//FIELD-003（交易处理码）
	public int SetFIELD003_ProcessingCode(byte[] value)
	{
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		if(dataLength!=3)
		{
			return 0x04;
		}
		// Calling a setter twice for one field leaves its bit at 1 but appends the bytes twice, so
		// the buffer then holds more data than the bitmap describes.
		changeBitMapFlag(FIELD003);
		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}
	
	//FIELD-004（交易金额）
	public int SetFIELD004_AmountOfTransaction(byte[] value)
	{
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		if(dataLength!=6)
		{
			return 0x04;
		}
		// Field 4 is accepted only at exactly 6 bytes, the same width Decode8583package reads for
		// it.
		changeBitMapFlag(FIELD004);
		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}
	
	//FIELD-011（系统跟踪号）
	public int SetFIELD011_SystemTraceAuditNumber(byte[] value)
	{
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		if(dataLength!=3)
		{
			return 0x04;
		}
		changeBitMapFlag(FIELD011);
		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}
	
	//FIELD-012（交易当地时间）
	public int SetFIELD012_TimeLocalTransaction(byte[] value)
	{
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		if(dataLength!=3)
		{
			return 0x04;
		}
		changeBitMapFlag(FIELD012);
		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}
	
	//FIELD-013（交易当地日期）
	public int SetFIELD013_DateLocalTransaction(byte[] value)
	{
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		if(dataLength!=2)
		{
			return 0x04;
		}
		changeBitMapFlag(FIELD013);
		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}
	
	//FIELD-014（卡有效期）
	public int SetFIELD014_DateExpiration(byte[] value)
	{
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		if(dataLength!=2)
		{
			return 0x04;
		}
		changeBitMapFlag(FIELD014);
		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}
	
	//FIELD-015（清算日期）
	public int SetFIELD015_DateSettlement(byte[] value)
	{
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		if(dataLength!=2)
		{
			return 0x04;
		}
		changeBitMapFlag(FIELD015);
		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}
		
	//FIELD-022（服务点输入方式码）
	public int SetFIELD022_PointOfServiceEntryMode(byte[] value)
	{
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		if(dataLength!=2)
		{
			return 0x04;
		}
		changeBitMapFlag(FIELD022);
		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}
	
	//FIELD-023（卡序列号）
	public int SetFIELD023_CardSequenceNumber(byte[] value)
	{
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		if(dataLength!=2)
		{
			return 0x04;
		}
		changeBitMapFlag(FIELD023);
		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}
	
	//FIELD-025（服务点条件码）
	public int SetFIELD025_PointOfServiceConditionCode(byte[] value)
	{
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		if(dataLength!=1)
		{
			return 0x04;
		}
		// Fields 25 and 26 each take exactly one byte.
		changeBitMapFlag(FIELD025);
		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}
	
	//FIELD-026（服务点PIN获取码）
	public int SetFIELD026_PointOfServicePinCaptureCode(byte[] value)
	{
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		if(dataLength!=1)
		{
			return 0x04;
		}
		changeBitMapFlag(FIELD026);
		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}
	
	//FIELD-032（受理机构标识码）
	public int SetFIELD032_AcquirerInstitutionIdCode(byte[] value)
	{
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		// Field 32 accepts 0 to 6 bytes; an empty array still sets the bit while appending
		// nothing.
		if(dataLength>6)
		{
			return 0x04;
		}

		changeBitMapFlag(FIELD032);

		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}

	//FIELD-035（2磁道数据）
	public int SetFIELD035_Track2Data(byte[] value)
	{
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		// Track 2 data is capped at 20 bytes, counted over the whole array as given.
		if(dataLength>20) 
			return 0x04;
		changeBitMapFlag(FIELD035);
		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}

	//FIELD-036（3磁道数据）
	public int SetFIELD036_Track3Data(byte[] value)
	{
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		// Track 3 data is capped at 54 bytes.
		if(dataLength>54) 
			return 0x04;
		changeBitMapFlag(FIELD036);
		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}
	
	//FIELD-037（检索参考号）
	public int SetFIELD037_RetrievalReferenceNumber(byte[] value)
	{
		// Null and the exact 12-byte length are checked in one condition here, giving the same
		// 0x04 as the two-step checks in the other setters.
		if(value==null || value.length!=12)
		{
			return 0x04;
		}
		int dataLength=value.length;
		changeBitMapFlag(FIELD037);
		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}
	
	//FIELD-038（授权标识应答码）
	public int SetFIELD038_AuthIdentificationResponse(byte[] value)
	{
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		if(dataLength!=6)
		{
			return 0x04;
		}
		changeBitMapFlag(FIELD038);
		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}
	
	//FIELD-039（应答码）
	public int SetFIELD039_ResponseCode(byte[] value)
	{
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		if(dataLength!=2)
		{
			return 0x04;
		}
		changeBitMapFlag(FIELD039);
		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}
	
	//FIELD-041（受卡机终端标识码）
	public int SetFIELD041_CardAcceptorTerminalId(byte[] value)
	{
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		if(dataLength!=8)
		{
			return 0x04;
		}
		changeBitMapFlag(FIELD041);
		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}
	
	//FIELD-042（受卡机标识码）
	public int SetFIELD042_CardAcceptorIdentificationCode(byte[] value)
	{
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		if(value==null || value.length!=15)
		{
			return 0x04;
		}
		changeBitMapFlag(FIELD042);
		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}
	
	//FIELD-044（附加响应数据）
	public int SetFIELD044_AdditionalResponseData(byte[] value)
	{
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		if(dataLength!=25)
		{
			return 0x04;
		}
		changeBitMapFlag(FIELD044);
		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}
	
	//FIELD-048（附加数据-私有）
	public int SetFIELD048_AdditionalDataPrivate(byte[] value)
	{
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		// Fields 48 and 63 share the same 163-byte cap.
		if(dataLength>163)
		{
			return 0x04;
		}
		changeBitMapFlag(FIELD048);
		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}
	
	//FIELD-049（交易货币代码）
	public int SetFIELD049_CurrencyCodeTransaction(byte[] value)
	{
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		if(dataLength!=3)
		{
			return 0x04;
		}
		changeBitMapFlag(FIELD049);
		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}
	
	//FIELD-052（个人标识码数据）
	public int SetFIELD052_PersonalIdentificationNumberData(byte[] value)
	{
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		if(dataLength!=8)
		{
			return 0x04;
		}
		changeBitMapFlag(FIELD052);
		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}
	
	//FIELD-053（安全控制信息）
	public int SetFIELD053_SecurityRelatedControlInformation(byte[] value)
	{
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		if(dataLength!=8)
		{
			return 0x04;
		}
		changeBitMapFlag(FIELD053);
		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}
	
	//FIELD-054（附加金额）
	public int SetFIELD054_AdditionalAmounts(byte[] value)
	{
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		if(dataLength>20)
		{
			return 0x04;
		}
		changeBitMapFlag(FIELD054);
		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}
	
	//FIELD-055（IC卡系统相关数据）
	public int SetFIELD055_IntergratedCircuitCardSystemRelatedData(byte[] value)
	{
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		// The largest caps are 257 bytes for field 55 and 512 for field 62; every value shares the
		// one 2048-byte buffer, so the total of all values set since Init8583DataField must stay
		// within 2048 bytes.
		if(dataLength>257)
		{
			return 0x04;
		}
		changeBitMapFlag(FIELD055);
		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}

	//FIELD-058（PBOC电子钱包/电子存折数据）
	public int SetFIELD058_PbocElectronicData(byte[] value)
	{
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		if(dataLength>100)
		{
			return 0x04;
		}
		changeBitMapFlag(FIELD058);
		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}
	//FIELD-060（保留使用域-私有）
	public int SetFIELD060_ReservedPrivate60(byte[] value)
	{
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		// The test is >= 10, so field 60 accepts 0 to 9 bytes and rejects exactly 10.
		if(dataLength>=10){
			return 0x04;
		}
		changeBitMapFlag(FIELD060);
		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}
	
	//FIELD-061（原始信息域）
	public int SetFIELD061_OriginalMessage(byte[] value)
	{
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		if(dataLength>15)
		{
			return 0x04;
		}
		changeBitMapFlag(FIELD061);
		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}
	
	//FIELD-062（保留使用域-私有）
	public int SetFIELD062_ReservedPrivate62(byte[] value)
	{
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		if(dataLength>512)
		{
			return 0x04;
		}
		changeBitMapFlag(FIELD062);
		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}
	
	//FIELD-063（保留使用域-私有）
	public int SetFIELD063_ReservedPrivate63(byte[] value)
	{
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		if(dataLength>163)
		{
			return 0x04;
		}
		changeBitMapFlag(FIELD063);
		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}
	
	//FIELD-064（报文鉴别码字段）
	public int SetFIELD064_MessageAuthenticationCode(byte[] value)
	{
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		if(dataLength!=8)
		{
			return 0x04;
		}
		// Field 64 needs exactly 8 bytes; as the highest field, its bytes have to come last in the
		// buffer for a decoder that reads in bit order.
		changeBitMapFlag(FIELD064);
		System.arraycopy(value,0, TalteTra8583Data,TalteTra8583DataLength, dataLength);
		TalteTra8583DataLength+=dataLength;
		return 0;
	}
	
	//消息类型
	public int SetMessageType(byte[] value) 
	{
		if(value==null)
		{
			return 0x04;
		}
		int dataLength=value.length;
		if(dataLength!=2)
		{
			return 0x04;
		}
		// Copies value into a new array, so later changes to the caller's array don't alter the
		// encoded type. Unlike the field setters, this touches neither the bitmap nor the data
		// buffer, so it can run at any point before encoding.
		MessageType=new byte[2];
		System.arraycopy(value, 0, MessageType, 0, dataLength);
		return 0;
	}

	//取 主帐号
	public byte[] GetFIELD002_PrimaryAccountNumber()
	{
		// The getters return the stored array itself. A caller that modifies it changes the shared
		// decoded state. They return null for a field never decoded or absent from the latest
		// message.
		return PrimaryAccountNumber;
	}
	
	//取 交易处理码
	public byte[] GetFIELD003_ProcessingCode()
	{
		return ProcessingCode;
	}
	
	//取 交易金额
	public byte[] GetFIELD004_AmountOfTransaction()
	{
		return AmountOfTransaction;
	}
	
	//取 系统跟踪号
	public byte[] GetFIELD011_SystemTraceAuditNumber()
	{
		return SystemTraceAuditNumber;
	}
	
	//取 交易当地时间
	public byte[] GetFIELD012_TimeLocalTransaction()
	{
		return TimeLocalTransaction;
	}
	
	//取 交易当地日期
	public byte[] GetFIELD013_DateLocalTransaction()
	{
		return DateLocalTransaction;
	}
	
	//取 卡有效期
	public byte[] GetFIELD014_DateExpiration()
	{
		return DateExpiration;
	}
	
	//取 清算日期
	public byte[] GetFIELD015_DateSettlement()
	{
		return DateSettlement;
	}
	
	//取 服务点输入方式码
	public byte[] GetFIELD022_PointOfServiceEntryMode()
	{
		return PointOfServiceEntryMode;
	}
	
	//取 卡序列号
	public byte[] GetFIELD023_CardSequenceNumber()
	{
		return CardSequenceNumber;
	}
	
	//取 服务点条件码
	public byte[] GetFIELD025_PointOfServiceConditionCode()
	{
		return PointOfServiceConditionCode;
	}
	
	//取 服务点PIN获取码
	public byte[] GetFIELD026_PointOfServicePinCaptureCode()
	{
		return PointOfServicePinCaptureCode;
	}
	
	//取 受理机构标识码
	public byte[] GetFIELD032_AcquirerInstitutionIdCode()
	{
		return AcquirerInstitutionIdCode;
	}
	
	//取 2磁道数据
	public byte[] GetFIELD035_Track2Data()
	{
		return Track2Data;
	}
	
	//取 3磁道数据
	public byte[] GetFIELD036_Track3Data()
	{
		return Track3Data;
	}
	
	//取 检索参考号
	public byte[] GetFIELD037_RetrievalReferenceNumber()
	{
		return RetrievalReferenceNumber;
	}
	
	//取 授权标识应答码
	public byte[] GetFIELD038_AuthIdentificationResponse()
	{
		// Unlike the other getters, this one never returns null: when field 38 is absent it stores
		// and returns six zero bytes, and later calls return that same array until the next decode
		// clears it.
		if(AuthIdentificationResponse==null)
		{
			AuthIdentificationResponse=new byte[6];
		}
		return AuthIdentificationResponse;
	}
	
	//取 应答码
	public byte[] GetFIELD039_ResponseCode()
	{
		return ResponseCode;
	}

	//取 受卡机终端标识码
	public byte[] GetFIELD041_CardAcceptorTerminalId()
	{
		return CardAcceptorTerminalId;
	}
	
	//取 受卡机标识码
	public byte[] GetFIELD042_CardAcceptorIdentificationCode()
	{
		return CardAcceptorIdentificationCode;
	}
	
	//取 附加响应数据
	public byte[] GetFIELD044_AdditionalResponseData()
	{
		return AdditionalResponseData;
	}
	
	//取 附加数据-私有
	public byte[] GetFIELD048_AdditionalDataPrivate()
	{
		return AdditionalDataPrivate;
	}
	
	//取 交易货币代码
	public byte[] GetFIELD049_CurrencyCodeTransaction()
	{
		return CurrencyCodeTransaction;
	}
	
	//取 个人标识码数据
	public byte[] GetFIELD052_PersonalIdentificationNumberData()
	{
		return PersonalIdentificationNumberData;
	}
	
	//取 安全控制信息
	public byte[] GetFIELD053_SecurityRelatedControlInformation()
	{
		return SecurityRelatedControlInformation;
	}
	
	//取 附加金额
	public byte[] GetFIELD054_AdditionalAmounts()
	{
		return AdditionalAmounts;
	}
	
	//取 IC卡系统相关数据
	public byte[] GetFIELD055_IntergratedCircuitCardSystemRelatedData()
	{
		return IntergratedCircuitCardSystemRelatedData;
	}
	
	//取 PBOC电子钱包/电子存折数据
	public byte[] GetFIELD058_PbocElectronicData()
	{
		return PbocElectronicData;
	}
	
	//取 保留使用域-私有
	public byte[] GetFIELD060_ReservedPrivate60()
	{
		return ReservedPrivate60;
	}
	
	//取 原始信息域
	public byte[] GetFIELD061_OriginalMessage()
	{
		return OriginalMessage;
	}
	
	//取 保留使用域-私有
	public byte[] GetFIELD062_ReservedPrivate62()
	{
		return ReservedPrivate62;
	}
	
	//取 保留使用域-私有
	public byte[] GetFIELD063_ReservedPrivate63()
	{
		return ReservedPrivate63;
	}
	
	//取 报文鉴别码字段 MAC
	public byte[] GetFIELD064_MessageAuthenticationCode()
	{
		return MessageAuthenticationCode;
		
	}
	
	//取 消息类型
	public byte[] GetMessageType()
	{
		// Returns whichever type was set last, by SetMessageType or by Decode8583package, or null
		// if neither has run.
		return MessageType;
	}

}
