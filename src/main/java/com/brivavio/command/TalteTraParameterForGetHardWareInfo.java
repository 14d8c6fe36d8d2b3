/*
 * Turns one tag-length-value record that the terminal reports about its hardware into a readable
 * Chinese display string. TLVDataResolve takes the tag from byte 1 and reads the value from byte 3
 * onward; it never reads byte 0 or the length byte 2, so the caller must pass a record long enough
 * for that tag. Most tags map one value byte to a fixed label, or treat it as a bit mask whose set
 * bits are joined with commas. Resolution, row/column counts and storage sizes are decoded as
 * numbers. The class keeps no state.
 */
package com.brivavio.command;

import com.brivavio.Bluetooth.DataDeal;

public class TalteTraParameterForGetHardWareInfo
{
    /**
     * Tag codes are compared against byte 1 of a record. Values 0x60–0x77 are covered except
     * 0x6A–0x6F, which fall through to the default error label.
     */
    public static final int TALTETRA_TAG_BLUETOOTH_VERSION = 0x64;
    public static final int TALTETRA_TAG_SUPPORT_COMMUNICATION_MODE = 0x65;
    public static final int TALTETRA_TAG_CONTACT_ICCARD_SUPPORT_CARD_VOLTAGE = 0x66;
    public static final int TALTETRA_TAG_CONTACT_ICCARD_SUPPORT_SITUATION = 0x67;
    public static final int TALTETRA_TAG_NOT_CONTACT_ICCARD_SUPPORT_SITUATION = 0x68;
    public static final int TALTETRA_TAG_HANDWRITTEN_SIGN_SUPPORT_SITUATION = 0x69;
    public static final int TALTETRA_TAG_PRINTER_SUPPORT_SITUATION = 0x70;
    public static final int TALTETRA_TAG_MAGNETIC_STRIPE_CARD = 0x71;
    public static final int TALTETRA_TAG_SCREEN_TYPE = 0x72;
    public static final int TALTETRA_TAG_SCREEN_RESOLUTION = 0x73;
    public static final int TALTETRA_TAG_SHOW_RANKS = 0x74;
    public static final int TALTETRA_TAG_FONT_SUPPORT = 0x75;
    public static final int TALTETRA_TAG_SAFE_CHIP_SUPPORT_ALGORITHM = 0x76;
    public static final int TALTETRA_TAG_RSA_ALGORITHM_SECRET_KEY_LENGTH = 0x77;
	public static final int TALTETRA_TAG_MASTER_CONTROL_CHIP_BUS_WIDTH = 0x60;
	public static final int TALTETRA_TAG_MASTER_CONTROL_CHIP_NOT_VOLATILE_STORAGE = 0x61;
    public static final int TALTETRA_TAG_MASTER_CONTROL_CHIP_VOLATILE_STORAGE = 0x62;
    public static final int TALTETRA_TAG_MEMORY_SIZE = 0x63;

    
    /**
     * Needs at least 4 bytes for one-byte values, 5 for storage sizes and row/column counts, and
     * 11 for screen resolution; a shorter array throws an index exception. Value bytes are signed,
     * so in the equality chains any value above 0x7F never equals the small constants and gets the
     * reserved label.
     */
    public static String TLVDataResolve(byte[] tmpbytes)
    {
    	String showstr = new String();
		// Every int case constant lies below 0x80, so each one fits the byte switch and matches
		// the tag byte directly.
		switch(tmpbytes[1])
       {
       case TALTETRA_TAG_BLUETOOTH_VERSION:
           if(tmpbytes[3] == 0x00)
               showstr = "V2.1";
           else if(tmpbytes[3] == 0x01)
               showstr = "V3.0";
           else if(tmpbytes[3] == 0x02)
               showstr = "V4.0";
           else
               showstr = "保留";
           break;
       case TALTETRA_TAG_SUPPORT_COMMUNICATION_MODE:
           // Each bit stands for one interface (0x01 Bluetooth, 0x02 USB, 0x04 audio jack), and a
           // combined value lists every set one. For example, 0x05 gives Bluetooth plus audio
           // jack. Values above 0x07 are reserved.
           if(tmpbytes[3] == 0x01)
               showstr = "蓝牙";
           else  if(tmpbytes[3] == 0x02)
               showstr = "USB";
           else  if(tmpbytes[3] == 0x04)
               showstr = "音频口";
           else if(tmpbytes[3] == 0x03)
               showstr = "蓝牙,USB";
           else if(tmpbytes[3] == 0x05)
               showstr = "蓝牙,音频口";
           else if(tmpbytes[3] == 0x06)
               showstr = "USB,音频口";
           else if(tmpbytes[3] == 0x07)
               showstr = "蓝牙,USB,音频口";
           else
               showstr = "保留";
           break;
        case TALTETRA_TAG_CONTACT_ICCARD_SUPPORT_CARD_VOLTAGE:
             // Same three-bit scheme applied to card voltages: 0x01 is 1.8V, 0x02 is 3V and 0x04
             // is 5V, so 0x06 yields "3V,5V".
             if(tmpbytes[3] == 0x01)
                 showstr = "1.8V";
             else  if(tmpbytes[3] == 0x02)
                 showstr = "3V";
             else if(tmpbytes[3] == 0x04)
                 showstr = "5V";
             else if(tmpbytes[3] == 0x03)
                 showstr = "1.8V,3V";
             else if(tmpbytes[3] == 0x05)
                 showstr = "1.8V,5V";
             else if(tmpbytes[3] == 0x06)
                 showstr = "3V,5V";
             else if(tmpbytes[3] == 0x07)
                 showstr = "1.8V,3V,5V";
             else
                 showstr = "保留";
           break;
        case TALTETRA_TAG_CONTACT_ICCARD_SUPPORT_SITUATION:
           // Zero means unsupported; otherwise the same three-bit combination is applied to
           // ISO7816, PBOC/EMV and MIFARE.
           if(tmpbytes[3] == 0x00)
               showstr = "不支持";
           else if(tmpbytes[3] == 0x01)
               showstr = "ISO7816";
           else  if(tmpbytes[3] == 0x02)
               showstr = "Pboc或EMV规范";
           else  if(tmpbytes[3] == 0x04)
               showstr = "MIFARE卡";
           else if(tmpbytes[3] == 0x03)
               showstr = "ISO7816,Pboc或EMV规范";
           else if(tmpbytes[3] == 0x05)
               showstr = "ISO7816,MIFARE卡";
           else if(tmpbytes[3] == 0x06)
               showstr = "Pboc或EMV规范,MIFARE卡";
           else if(tmpbytes[3] == 0x07)
               showstr = "ISO7816,Pboc或EMV规范,MIFARE卡";
           else
               showstr = "保留";
          break;
        case TALTETRA_TAG_NOT_CONTACT_ICCARD_SUPPORT_SITUATION:
           if(tmpbytes[3] == 0x00)
              showstr = "不支持";
          else if(tmpbytes[3] == 0x01)
              showstr = "ISO14443 Type A/B";
          else  if(tmpbytes[3] == 0x02)
              showstr = "ISO18092";
          else  if(tmpbytes[3] == 0x04)
              showstr = "MIFARE卡";
          else if(tmpbytes[3] == 0x03)
              showstr = "ISO14443 Type A/B,ISO18092";
          else if(tmpbytes[3] == 0x05)
              showstr = "ISO14443 Type A/B,MIFARE卡";
          else if(tmpbytes[3] == 0x06)
              showstr = "ISO18092,MIFARE卡";
          else if(tmpbytes[3] == 0x07)
              showstr = "ISO14443 Type A/B,ISO18092,MIFARE卡";
          else
              showstr = "保留";
          break;
        case TALTETRA_TAG_HANDWRITTEN_SIGN_SUPPORT_SITUATION:
          // Only single values are listed here, so a combined mask such as 0x03 falls into
          // reserved.
          if(tmpbytes[3] == 0x00)
              showstr = "不支持";
          else  if(tmpbytes[3] == 0x01)
              showstr = "电容屏";
          else  if(tmpbytes[3] == 0x02)
              showstr = "电阻屏";
          else  if(tmpbytes[3] == 0x04)
              showstr = "电磁屏";
          else
              showstr = "保留";
          break;
        case TALTETRA_TAG_PRINTER_SUPPORT_SITUATION:
          if(tmpbytes[3] == 0x00)
              showstr = "不支持";
          else  if(tmpbytes[3] == 0x01)
              showstr = "支持";
          else
              showstr = "保留";
          break;
        case TALTETRA_TAG_MAGNETIC_STRIPE_CARD:
            // Each of the low four bits is tested on its own and every outcome is appended, so the
            // text always names all four features. For example, 0x05 gives track 1 supported,
            // track 2 not, track 3 supported and bidirectional decoding not.
            if((tmpbytes[3] & (byte)0x01) == (byte)0x01)
               showstr = "1磁道:支持,";
        	else
              showstr = "1磁道:不支持,";
        	if((tmpbytes[3] & (byte)0x02) == (byte)0x02)
               showstr = showstr + "2磁道:支持,";
        	else
              showstr = showstr + "2磁道:不支持,";

        	if((tmpbytes[3] & (byte)0x04) == (byte)0x04)
               showstr = showstr + "3磁道:支持,";
        	else
        	   showstr = showstr + "3磁道:不支挿,";
        	
        	if((tmpbytes[3] & (byte)0x08) == (byte)0x08)
                showstr = showstr + "双向解码:支持";
         	else
               showstr = showstr + "双向解码:不支持";
          break;
        case TALTETRA_TAG_SCREEN_TYPE:
        	  // A clear bit 0x01 means grayscale, a set one means colour. Bit 0x02 marks LCD and
        	  // bit 0x04 marks a touch screen.
        	  if((tmpbytes[3] & 0x01) == 0x00)
        	      showstr = "（黑白）灰度屏,";  
        	  else
        		  showstr = "彩屏";  
        	  if((tmpbytes[3] & 0x02) == 0x02)
        		  showstr = showstr + "液晶屏,";  
        	  else
        		  showstr = showstr + "非液晶屏,";  
        	  if((tmpbytes[3] & 0x04) == 0x04)
        	  {
        		  showstr = showstr + "触摸屏:";
        		  // Bits 0x70 carry the touch technology: 0x10 electromagnetic, 0x20 resistive,
        		  // 0x30 capacitive, 0x00 reserved, and 0x40–0x70 append nothing. For example,
        		  // 0x26 gives grayscale, LCD, touch, resistive.
        		  if((tmpbytes[3] & 0x70) == 0x10)
        		  {
        			  showstr = showstr + "电磁屏,";
        		  }
        		  else if((tmpbytes[3] & 0x70) == 0x20)
        		  {
        			  showstr = showstr + "电阻屏,";
        		  }
        		  else if((tmpbytes[3] & 0x70) == 0x30)
        		  {
        			  showstr = showstr + "电容屏,";
        		  }
        		  else if((tmpbytes[3] & 0x70) == 0x00)
        		  {
        			  showstr = showstr + "触摸屏种类保留，";
        		  } 
        	  }
        	  else
        	  {
        		  showstr = showstr + "非触摸屏,"; 
        	  }
        	  
        	  if((tmpbytes[3] & 0x04) == 0x04)
        	  {
        		  showstr = showstr + "多点触控";
        	  }
        	  else
        	  {
        		  showstr = showstr + "单点触控";
        	  }
          break;
        case TALTETRA_TAG_SCREEN_RESOLUTION:
        	// Width and height each occupy four BCD bytes, at offsets 3–6 and 7–10. Each group is
        	// decoded by DataDeal.bcd2Str, and the two results are joined with "*".
        	byte []bcdByte = new byte[4];
        	System.arraycopy(tmpbytes, 3, bcdByte, 0, 4);
        	String bcdstr = DataDeal.bcd2Str(bcdByte);
        	
	    	byte []bcdByte1 = new byte[4];
	    	System.arraycopy(tmpbytes, 7, bcdByte1, 0, 4);
	    	String bcdstr1 = DataDeal.bcd2Str(bcdByte1);
        
	    	showstr = bcdstr + "*" + bcdstr1;
          break;
        case TALTETRA_TAG_SHOW_RANKS:
        	// Rows sit at byte 3 and columns at byte 4, one BCD byte each.
        	byte []bcdByte2 = new byte[1];
        	System.arraycopy(tmpbytes, 3, bcdByte2, 0, 1);
        	String bcdstr2 = DataDeal.bcd2Str(bcdByte2);
        	
	    	byte []bcdByte3 = new byte[1];
	    	System.arraycopy(tmpbytes, 4, bcdByte3, 0, 1);
	    	String bcdstr3 = DataDeal.bcd2Str(bcdByte3);
        
	    	showstr = bcdstr2 + "行，" + bcdstr3 +"列";
          break;
        case TALTETRA_TAG_FONT_SUPPORT:
            // Only a single encoding bit is recognised; any combination is reported as reserved.
            if(tmpbytes[3] == 0x01)
                showstr = "GB2312";
            else  if(tmpbytes[3] == 0x02)
                showstr = "GBK";
            else  if(tmpbytes[3] == 0x04)
                showstr = "GB18030-2000";
            else if(tmpbytes[3] == 0x08)
                showstr = "GB18030-2005强制部分";
            else
                showstr = "保留";
          break;
        case TALTETRA_TAG_SAFE_CHIP_SUPPORT_ALGORITHM:
   	        // Flags are appended in bit order from 0x01 up to 0x40. When bit 0x01 is clear,
   	        // nothing is written here.
   	        if ((tmpbytes[3] & (byte)0x01) == (byte)0x01)
   	        {
                showstr = "3DES算法:支持,";
	        }
   	        if ((tmpbytes[3] & (byte)0x02) == (byte)0x02)
   	        {
                showstr = showstr + "RSA算法:支持,";
	        }
   	        else
   	        {
                showstr = showstr + "RSA算法:支持,";
   	        }
   	        if ((tmpbytes[3] & (byte)0x04) == (byte)0x04)
   	        {
                showstr = showstr + "SHA-256:支持,";
	        }
	        else
	        {
	        	showstr = showstr + "SHA-256:支持,";
	        }
		        
	        if ((tmpbytes[3] & (byte)0x08) == (byte)0x08)
	        {
	        	showstr = showstr + "SM1:支持";
	        }
	        else
	        {
	        	showstr = showstr + "SM1:不支持，";
	        }
		        
	        if ((tmpbytes[3] & (byte)0x10) == (byte)0x10)
	        {
                showstr = showstr + "SM2:支持";
	        }
	        else
	        {
	        	showstr = showstr + "SM2:不支持，";
	        }
	        
		        
	        if ((tmpbytes[3] & (byte)0x20) == (byte)0x20)
	        {
                showstr = showstr + "SM3:支持";
	        }
	        else
	        {
	        	showstr = showstr + "SM3:不支持，";
	        }
	        if ((tmpbytes[3] & (byte)0x40) == (byte)0x40)
	        {
                showstr = showstr + "SM4:支持";
	        }

            // Prepending keeps the 3DES entry first in the text even though its unsupported case
            // is decided last.
            if((tmpbytes[3] & (byte)0x01) != (byte)0x01)
                showstr = "3DES算法:不支持," + showstr;
          break;
        case TALTETRA_TAG_RSA_ALGORITHM_SECRET_KEY_LENGTH:
            // Zero means no RSA; otherwise one bit selects one key length.
            if(tmpbytes[3] == 0x00)
                showstr = "不支持RSA";
            else if(tmpbytes[3] == 0x01)
                showstr = "1024bit";
            else  if(tmpbytes[3] == 0x02)
                showstr = "2048bit";
            else  if(tmpbytes[3] == 0x04)
                showstr = "3072bit";
            else  if(tmpbytes[3] == 0x08)
                showstr = "7680bit";
            else
                showstr = "保留";
          break;
		case TALTETRA_TAG_MASTER_CONTROL_CHIP_BUS_WIDTH:
            // Bus width is an enumerated value from 0 to 3, not a bit mask.
            if(tmpbytes[3] == 0x00)
                showstr = "8位";
            else if(tmpbytes[3] == 0x01)
                showstr = "16位";
            else  if(tmpbytes[3] == 0x02)
                showstr = "32位";
            else if(tmpbytes[3] == 0x03)
                showstr = "64位";
            else
                showstr = "保留";
			break;
		case TALTETRA_TAG_MASTER_CONTROL_CHIP_NOT_VOLATILE_STORAGE:
			int k;
			// Reads a big-endian unsigned 16-bit count of KB. Masking with 0xFF stops sign
			// extension, so bytes 0x01 0x80 give 256+128 = 384KB rather than 128.
			k = (tmpbytes[3] & 0xFF) * 256 + (tmpbytes[4] & 0xFF);
			showstr = String.valueOf(k) + "KB";
			break;
		case TALTETRA_TAG_MASTER_CONTROL_CHIP_VOLATILE_STORAGE:
			int k1;
			// Same two-byte big-endian decoding as the non-volatile size.
			k1 = (tmpbytes[3] & 0xFF) * 256 + (tmpbytes[4] & 0xFF);
			showstr = String.valueOf(k1) + "KB";
			break;
		case TALTETRA_TAG_MEMORY_SIZE:
			int k2;
			// Same two-byte big-endian decoding as the storage sizes above.
			k2 = (tmpbytes[3] & 0xFF) * 256 + (tmpbytes[4] & 0xFF);
			showstr = String.valueOf(k2) + "KB";
			break;
        default:
            // Any tag outside the listed codes yields a parameter-tag error label.
            showstr = "参数TAG值错误";
            break;
        }
    	return showstr;
	}  

	public int GetRequestParameterData(byte[] returndata)
	{
		return 0;
	}
}
