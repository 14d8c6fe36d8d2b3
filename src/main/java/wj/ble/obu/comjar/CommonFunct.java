/*
 * Static helpers that turn raw OBU and card bytes into display text: hex strings, big-endian
 * amounts, timestamps, GBK plate numbers, and Chinese labels for codes such as card type, vehicle
 * class and entry or exit status. The methods keep no state between calls. The lookup methods map
 * each listed code to one label and give a catch-all label to any other value. The byte readers
 * index from 0 or from the given offsets without checking the array length, so callers must pass
 * enough bytes.
 */
package wj.ble.obu.comjar;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CommonFunct {
	public static ByteBuffer buffer = ByteBuffer.allocate(8);// 8字节，即64位
	/**
	 * 获得版本号
	 */
	public static void getAppVersion(Context context) {
		// Only logs the app's version name, version code and package name; a missing package is
		// caught and printed rather than thrown.
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			Log.i("123", pi.versionName);
			Log.i("123", "versionCode : " + pi.versionCode);
			Log.i("123", "packageNames : " + pi.packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}
    //获取系统时间Date
	 public static int getDate() {

			// Packs the local date as year*10000 + month*100 + day; Calendar.MONTH counts from 0,
			// hence the +1, so the third month's fifth day ends in 0305.
			java.util.Calendar c = java.util.Calendar.getInstance();

			return c.get(Calendar.YEAR) * 10000
					+ (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DATE);

		}
	 
	//获取系统time
	 public static String getCurrentDayOfWeek() {
			SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日  ");
			java.util.Date day = new java.util.Date();
			Calendar c = Calendar.getInstance();
			String today = format.format(day);

			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 1–6 for
			// Monday to Saturday and 0 for Sunday, which falls to the default branch.
			int w = c.get(Calendar.DAY_OF_WEEK) - 1;
			switch (w) {
			case 1:
				today += "星期一";
				break;
			case 2:
				today += "星期二";
				break;
			case 3:
				today += "星期三";
				break;
			case 4:
				today += "星期四";
				break;
			case 5:
				today += "星期五";
				break;
			case 6:
				today += "星期六";
				break;
			default:
				today += "星期日";
				break;
			}
			return today;
		}
	 
	 
	 /**
		 * 将四字节的数组转换成时间，返回 yyyy-MM-dd HH:mm:ss 格式的字符串
		 * 
		 * @param nOffset
		 *            四字节时间在数组中的偏移
		 */
		public static String byte_To_strTime(byte[] b, int index, int nOffset,int Length) {

			// Reads b[nOffset] to b[nOffset+3] as an unsigned big-endian count of seconds; masking
			// with 0xffL keeps each byte positive. The count is scaled to milliseconds and printed
			// as yyyy-MM-dd HH:mm:ss in the default time zone, so bytes 00 00 00 3C give 60
			// seconds after the epoch.
			return String.format(
					"%tF %<tT",
					((b[0 + nOffset] & 0xffL) << 24
							| (b[1 + nOffset] & 0xffL) << 16
							| (b[2 + nOffset] & 0xffL) << 8
							| (b[3 + nOffset] & 0xffL)) * 1000L);
		}
		
		public static String toLocalTime(String time_stamp){
			// The string must hold whole seconds since the epoch; a non-numeric string throws
			// NumberFormatException.
			Long l=Long.parseLong(time_stamp)*1000;
			
			return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(l));
		}
		//时间日期格式
		public static String toLocalTime(String time_stamp,int nStyle){
			Long l=Long.parseLong(time_stamp)*1000;
			
			String date= "";
			
			// Only style 0 produces text, with underscores between every field; any other style
			// returns the empty string.
			switch (nStyle)
			{
				case 0:
					date = new java.text.SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new java.util.Date(l));
					break;
				default:
					break;
			}
			return date;
		}
		
		//查询车牌颜色
		public static String GetObuVehInfo_VehPlateColor(byte[] sourceBytes ,int Offset)
		{
			String  strPlateColor = "";
			
			// Each of the two bytes becomes hex without zero padding and the pieces are joined, so
			// bytes 00 01 give "0"+"1" = "01", which is yellow. Only a first byte of 0 followed by
			// a second byte of 0–4 matches a known label.
			for (int i = 0; i < 2; i++) {
				strPlateColor += Integer.toString(sourceBytes[Offset + i],16);
			}
			
			if(strPlateColor.equals("00")) strPlateColor = "蓝色";
			else
			if(strPlateColor.equals("01")) strPlateColor = "黄色";
			else
			if(strPlateColor.equals("02")) strPlateColor = "黑色";
			else
			if(strPlateColor.equals("03")) strPlateColor = "白色";
			else
			if(strPlateColor.equals("04")) strPlateColor = "出厂默认";
			else strPlateColor = "非法";
			
			return strPlateColor;
		}

		public static String GetObuSysInfo_PlateNum( byte[] sourceBytes,int nOffest ,int nBegin,int nEnd)
		{
			String strPlateNum = "";
			 
			// Copies the half-open range sourceBytes[nBegin, nEnd) and decodes it as GBK; nEnd
			// below nBegin throws NegativeArraySizeException.
			byte[] ArrDest = new byte[nEnd-nBegin];
			//车牌号
			for (int i = 0; i < ArrDest.length; i++) {
				ArrDest[i] = sourceBytes[nBegin+i];
				
			}
			
			try {
				strPlateNum = new String(ArrDest,"GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return strPlateNum;
		}
		
		public static float GetObuSysInfo_Money(byte[] sourceBytes ,int Length)
    	{
    		
    		float temp = 0;
    		
    		// Lifts each byte to 0–255 and shifts it 8 bits per position counted from the end, so
    		// {0x01, 0x2C} with Length 2 gives 256 + 44 = 300.
    		for(int i = 0; i < Length; i++)
    		{
    			if(sourceBytes[i] < 0)
    			{
    				 temp += ((sourceBytes[i]+256) << ((Length - 1)*8 - i*8));
    			}
    			else
    			{
    				 temp += (sourceBytes[i] << ((Length - 1)*8 - i*8));
    			}
    		}
    		return temp ;
    	}
    	 
    	public static int GetObuSysInfo_Moneyfen(byte[] sourceBytes ,int Length)
    	{
    		
    		float temp = 0;
    		
    		for(int i = 0; i < Length; i++)
    		{
    			if(sourceBytes[i] < 0)
    			{
    				 temp += ((sourceBytes[i]+256) << ((Length - 1)*8 - i*8));
    			}
    			else
    			{
    				 temp += (sourceBytes[i] << ((Length - 1)*8 - i*8));
    			}
    		}
    		// This is the same sum as GetObuSysInfo_Money, scaled by 100 and truncated, so bytes
    		// 01 2C return 30000.
    		return (int) (temp*100) ;
    	}
    	// byte[]数组转换成以空格分隔的字符串
    	public static String byte_to_hexstring(byte[] sourceBytes ,int Length)
    	{
    		
    		String strTemp = "";
    		int  i, nTemp;
    		
    		// Negative bytes become 128–255 after adding 256 and already have two hex digits, so
    		// only values below 16 need the leading "0"; {0x0A, (byte)0xFF} gives "0a ff".
    		for(i = 0; i < Length; i ++)
    		{
    			if(i != 0) strTemp += " ";
    			
    			nTemp = sourceBytes[i];
    			if(nTemp < 0 ) nTemp+=256;
    			else
    			{
    				if (nTemp < 16)	strTemp += "0";
    			}
    		
    			strTemp += Integer.toString(nTemp,16);
    			
    		}
    		return strTemp;
    	}
    	
    	//将以字节为单位的数组转换为以SpaceMark分隔的字符串
    	public static String byte_to_hexstring(byte[] sourceBytes ,int Length, int nBegin, int nEnd,String SpaceMark)
    	{
    	    String strTemp = "";
    		int  i;
    		
    		// Bad bounds are logged and give the empty string; the range is half-open, so nBegin
    		// == nEnd also gives an empty string.
    		if ( nBegin < 0   ||
    				nEnd < 0   ||
    				Length < 0 )
    		{
    			Log.i("打印信息","(nBegin < 0) ||(nEnd < 0) ||(Length < 0)");
    			return "";
    		}
    		
    		if( (nBegin > nEnd)    ||
    				(nBegin > Length) ||
    				(nEnd > Length)  )
    		{
    			Log.i("打印信息","(nBegin > nEnd) ||(nBegin > Length) ||(nEnd > Length)");
    			return "";
    		}
    		
    		
    		// The separator goes before every byte except the first, so bytes 01 02 03 over 0..3
    		// with ":" give "01:02:03".
    		for (i = nBegin; i < nEnd; i++)
    		{
    			if (i != nBegin) strTemp += SpaceMark;
    			strTemp += byte_to_hexstring(sourceBytes[i]);
    		}
    		
    		return strTemp;
    	}
    	
    	//将一个字节转换为字符串
    	public static String byte_to_hexstring(byte sourceBytes)
    	{
    	    String strTemp = "";
    	    //将BYTE转换为int
    	    int  nTemp = sourceBytes;

    	    //1.判断BYTE别超过了范围，如果是负数，将负数转换为正正数
    	    if (nTemp < 0 )
    	    	nTemp += 256;
    	    else
    	    {
    	    	//2.如果是正数的话，则级别小于16的前面补“0”
    	    	if (nTemp < 16)
    	    	{
    		    strTemp += "0";
    	    	}
    	    }

    	    //3.转换为字符串
    	    strTemp += Integer.toString(nTemp,16);
    	    
    	    return strTemp;
    	}

    	//连接两个字节
    	public static byte uniteBytes(byte src0, byte src1)
    	{
    		// Each argument is an ASCII hex digit character. Decoding "0x" plus that character
    		// gives its value, and the first value becomes the high nibble. XOR then adds the low
    		// nibble, acting as OR because the two nibbles don't overlap, so '1' and 'F' give
    		// 0x1F. A non-hex character throws NumberFormatException.
    		byte _b0 = Byte.decode("0x" + (new String(new byte[]{ src0 }))).byteValue();
    		_b0 = (byte)(_b0 << 4);
    		byte _b1 = Byte.decode("0x" + new String(new byte[]{ src1})).byteValue();
    		return (byte)(_b0 ^ _b1);
    	}


    	public static String Get0012FileInfo_InOutStatus(byte InOutStatus)
    	{
    		String strInOutStatus = "";
    		switch(InOutStatus)
    		{
    			case 0x01:
    				strInOutStatus = "封闭MTC入口";
    				break;
    			case 0x02:
    				strInOutStatus = "封闭MTC出口";
    				break;
    			case 0x03:
    				strInOutStatus = "封闭ETC入口";
    				break;	
    			case 0x04:
    				strInOutStatus = "封闭ETC出口";
    				break;
    			case 0x05:
    				strInOutStatus = "MTC开放式";
    				break;
    			case 0x06:
    				strInOutStatus = "ETC开放式";
    				break;
    			default:	
    				strInOutStatus = "其它类型";
    				break;
    		}
    		return strInOutStatus;
    	}

    	public static String Get0012FileInfo_VehType(byte VehType)
    	{
    		// The shift keeps the sign, so a byte with its top bit set yields a negative high
    		// nibble and ends at the default label. For example, 0x0B gives 货1 and 0x70 gives 电煤.
    		// With a high nibble of 1–5 the low nibble is ignored, so 0x23 gives 防汛.
    		byte VehType_H = (byte) (VehType >> 4);
    		byte VehType_L = (byte) (VehType & 0x0F);

    		String strVehType = "";
    		
    		if(VehType_H == 0)
    		{
    			switch(VehType_L)
    			{
    			case 1:
    				strVehType = "客1";
    				break;
    			case 2:
    				strVehType = "客2";
    				break;	
    			case 3:
    				strVehType = "客3";
    				break;
    			case 4:
    				strVehType = "客4";
    				break;
    			case 5:
    				strVehType = "集1";
    				break;
    			case 6:
    				strVehType = "集2";
    				break;
    			case 10:
    				strVehType = "货车";
    				break;
    			case 11:
    				strVehType = "货1";
    				break;
    			case 12:
    				strVehType = "货2";
    				break;
    			case 13:
    				strVehType = "货3";
    				break;
    			case 14:
    				strVehType = "货4";
    				break;
    			case 15:
    				strVehType = "货5";
    				break;
    			default:	
    				strVehType = "其它类型";
    				break;
    			}
    		}
    		else if(VehType_H == 7) strVehType = "电煤";
    		else
    		{
    			switch(VehType_H)
    			{
    			case 1:
    				strVehType = "联合收割";
    				break;
    			case 2:
    				strVehType = "防汛";
    				break;	
    			case 3:
    				strVehType = "防火";
    				break;
    			case 4:
    				strVehType = "救灾";
    				break;
    			case 5:
    				strVehType = "临时免费";
    				break;
    			default:	
    				strVehType = "其它类型";
    				break;
    			}
    		}

    		return strVehType;
    	}
    	
    	
    	public static String GetObuSysInfo_CardType(byte CardType)
    	{
    		String strCardType = "";
    		
    		// The case labels are decimal, so 21 is byte 0x15, not 0x21.
    		switch(CardType)
    		{
    		case 0:
    			strCardType = "正常通行卡";
    			break;
    		case 1:
    			strCardType = "测试通行卡";
    			break;	
    		case 2:
    			strCardType = "预编码通行卡";
    			break;
    		case 3:
    			strCardType = "公务卡";
    			break;
    		case 4:
    			strCardType = "预付卡";
    			break;
    		case 5:
    			strCardType = "ETC电子标签";
    			break;
    		case 21:
    			strCardType = "年／月票卡";
    			break;
    		case 22:
    			strCardType = "ETC储值卡";
    			break;
    		case 23:
    			strCardType = "ETC记账卡";
    			break;
    		case 24:
    			strCardType = "PSAM卡";
    			break;
    		case 25:
    			strCardType = "ISAM卡";
    			break;
    		case 26:
    			strCardType = "ETC公务卡";
    			break;
    		case 51:
    			strCardType = "收费员工作卡";
    			break;
    		case 52:
    			strCardType = "值班员工作卡";
    			break;
    		case 53:
    			strCardType = "维修员工作卡";
    			break;
    		case 54:
    			strCardType = "维护员工作卡";
    			break;
    		case 55:
    			strCardType = "高级维护员卡";
    			break;
    		default:	
    			strCardType = "其它类型";
    			break;
    		}
    		
    		return strCardType;
    	}	 
    	
    	 public static String GetObuSysInfo_ICCUserType(byte ICCUserType)
    	 {
    		 String strICCUserType = "";
    		 
    		 switch(ICCUserType)
    		 {
    		 case 0:
    			 strICCUserType = "普通用户";
    			 break;
    		 case 6:
    			 strICCUserType = "鲁通C卡全免用户";
    			 break;
    		 case 7:
    			 strICCUserType = "鲁通C卡区间用户";
    			 break;
    		 default:
    			 strICCUserType = "其它类型";
    			 break;
    		 }
    		 
    		 return strICCUserType;
    	 }
    	 
    	 public static String GetObuSysInfo_TamperFlag(byte TamperFlag)
    	 {
    		 String strTamperFlag = "";
    		 
    		// Only exactly 0x01 counts as activated; 0 and every other value report not activated
    		// or removed.
    		if(TamperFlag == 0x01) 
    		{
    			 strTamperFlag = "已激活";
    		}
    		else strTamperFlag = "未激活或已拆卸";
    		
    		return strTamperFlag;
    	 }
    	 
    	 
    	 public static String GetObuVehInfo_VehClass(byte VehClass)
    	 {
    		 String strClass = "";
    		 
    		 // The value -1 is byte 0xFF, which marks the factory default; only classes 1–13 get a
    		 // class label.
    		 switch(VehClass)
    		 {
    		 case -1:
    			 strClass = "出厂默认";
    			 break;
    		 case 1:
    			 strClass = "一类车";
    			 break;
    		 case 2:
    			 strClass = "二类车";
    			 break;
    		 case 3:
    			 strClass = "三类车";
    			 break;
    		 case 4:
    			 strClass = "四类车";
    			 break;
    		 case 5:
    			 strClass = "五类车";
    			 break;
    		 case 6:
    			 strClass = "六类车";
    			 break;
    		 case 7:
    			 strClass = "七类车";
    			 break;
    		 case 8:
    			 strClass = "八类车";
    			 break;
    		 case 9:
    			 strClass = "九类车";
    			 break;
    		 case 10:
    			 strClass = "十类车";
    			 break;
    		 case 11:
    			 strClass = "十一类车";
    			 break;
    		 case 12:
    			 strClass = "十二类车";
    			 break;
    		 case 13:
    			 strClass = "十三类车";
    			 break;
    		 default:
    			 strClass = "非法";
    			 break;
    		 }
    		 return strClass;
    	 }
    	 //用户类型
    	 public static String GetObuVehInfo_VehUserType(byte VehUserType)
    	 {
    		 String strUserType = "";
    		 switch(VehUserType)
    		 {
    		 case -1:
    			 strUserType = "出厂默认";
    			 break;
    		 case 0:
    			 strUserType = "公务车车卡绑定用户";
    			 break;
    		 case 1:
    			 strUserType = "商业运营车辆车卡绑定用户";
    			 break;
    		 default:
    			 strUserType = "非法";
    			 break;
    		 }
    		 return strUserType;
    	 }

}
