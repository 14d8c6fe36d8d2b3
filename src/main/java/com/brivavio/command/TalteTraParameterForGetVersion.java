/*
 * Parses a fixed-width device version response into text fields and keeps them for the getters,
 * with setters for filling the same fields directly. setResponseParameter slices the array at
 * fixed offsets and turns each text slice into a String using the platform default charset. It
 * logs every field and copies the last 8 bytes as raw module status flags. A short array returns
 * false and leaves earlier values untouched.
 */
package com.brivavio.command;

import android.util.Log;

import com.brivavio.Bluetooth.DataDeal;

public class TalteTraParameterForGetVersion
{
    private String SecurityCertificateNo;
	private String UnionpayNetworkAccessLicenseNo;
	private String DeviceModel;
	private String HardwareVer;
	private String FirmwareVer;
	private String TerminalAPPSource;
	private String TerminalAPPVerNo;
	private String DeviceSN;
	private int UploadFlag;
	private byte[] HardwareModulesStatus;

    /**
     * Needs 100 bytes, since the module status ends at index 99. Offsets: 0–5 certificate number,
     * 6–10 licence number, 11–18 model, 19–38 hardware version, 39–58 firmware version, 59–60 app
     * source, 61–66 app version, 67–90 serial number, 91 upload flag, 92–99 module status. Strings
     * keep any padding bytes because nothing is trimmed.
     */
    public boolean setResponseParameter(byte[] returndata)
    {
    	byte[] recdata;
    	if(returndata.length < 100)
    	{
    		Log.e("TalteTraParameterForGetVersion", "返回数据长度错误:" + DataDeal.bytesToHexString(returndata));
    		return false;
    	}
        // recdata is reallocated for each field because each String is built from the whole array,
        // so the array's size must equal the field width.
        recdata = new byte[6];
        System.arraycopy(returndata, 0, recdata, 0, 6);
        SecurityCertificateNo = new String(recdata);

        Log.e("MPOSVersion", "解析出安全认证编号:" + SecurityCertificateNo);

        recdata = new byte[5];
        System.arraycopy(returndata, 6, recdata, 0, 5);
        UnionpayNetworkAccessLicenseNo = new String(recdata);
        Log.e("MPOSVersion", "解析出银联入网许可号:" + UnionpayNetworkAccessLicenseNo);

        recdata = new byte[8];
        System.arraycopy(returndata, 11, recdata, 0, 8);
        DeviceModel = new String(recdata);
        Log.e("MPOSVersion", "解析出设备型号:" + DeviceModel);

        recdata = new byte[20];
        System.arraycopy(returndata, 19, recdata, 0, 20);
        HardwareVer = new String(recdata);
    	Log.e("MPOSVersion", "解析出硬件版本号" + HardwareVer);

        recdata = new byte[20];
        System.arraycopy(returndata, 39, recdata, 0, 20);
        FirmwareVer = new String(recdata);
    	Log.e("MPOSVersion", "解析出固件版本号:" + FirmwareVer);
    	
        recdata = new byte[2];
        System.arraycopy(returndata, 59, recdata, 0, 2);
        TerminalAPPSource = new String(recdata);
    	Log.e("MPOSVersion", "解析出终端应用版本来源:" + TerminalAPPSource);

        recdata = new byte[6];
        System.arraycopy(returndata, 61, recdata, 0, 6);
        TerminalAPPVerNo = new String(recdata);
    	Log.e("MPOSVersion", "解析出终端应用版本号:" + TerminalAPPVerNo);

        recdata = new byte[24];
        System.arraycopy(returndata, 67, recdata, 0, 24);
        DeviceSN = new String(recdata);
    	Log.e("MPOSVersion", "解析出设备序列号:" + DeviceSN);

        // The byte is sign-extended into the int, so 0x80 becomes -128 and logs as ffffff80.
        UploadFlag = returndata[91];
    	Log.e("MPOSVersion", "批上送指示" + Integer.toHexString(UploadFlag));

        HardwareModulesStatus = new byte[8];
        System.arraycopy(returndata, 92, HardwareModulesStatus, 0, 8);
    	Log.e("MPOSVersion", "解析出硬件模块状态:" + DataDeal.bytesToHexString(HardwareModulesStatus));

            return true;
    }

    public String GetSecurityCertificateNo()
    {
        return SecurityCertificateNo;
    }

    public String GetUnionpayNetworkAccessLicenseNo()
    {
        return UnionpayNetworkAccessLicenseNo;
    }

   public String GetDeviceModel()
   {
       return DeviceModel;
   }

   public String GetHardwareVer()
   {
       return HardwareVer;
   }

   public String GetFirmwareVer()
   {
       return FirmwareVer;
   }

   public String GetTerminalAPPSource()
   {
       return TerminalAPPSource;
   }
   public String GetTerminalAPPVerNo()
   {
       return TerminalAPPVerNo;
   }

   public String GetDeviceSN()
   {
       return DeviceSN;
   }

   public int GetUploadFlag()
   {
       return UploadFlag;
   }

    /**
     * Returns the stored array rather than a copy; the matching setter likewise stores the
     * caller's array itself.
     */
    public byte[] GetHardwareModulesStatus()
   {
       return HardwareModulesStatus;
   }

   public void SetSecurityCertificateNo(String value)
   {
	   SecurityCertificateNo = value;
   }

   public void SetUnionpayNetworkAccessLicenseNo(String value)
   {
	   UnionpayNetworkAccessLicenseNo = value;
   }

   public void SetDeviceModel(String value)
   {
	   DeviceModel = value;
   }

   public void SetHardwareVer(String value)
   {
	   HardwareVer = value;
   }

   public void SetFirmwareVer(String value)
   {
	   FirmwareVer = value;
   }

   public void SetTerminalAPPSource(String value)
   {
	   TerminalAPPSource = value;
   }

   public void SetTerminalAPPVerNo(String value)
   {
	   TerminalAPPVerNo = value;
   }

   public void SetDeviceSN(String value)
   {
	   DeviceSN = value;
   }

   public void SetUploadFlag(int value)
   {
	   UploadFlag = value;
   }
   public void SetHardwareModulesStatus(byte[] value)
   {
	   HardwareModulesStatus = value;
   }

	public int GetRequestParameterData(byte[] returndata)
	{
		return 0;
	}
}
