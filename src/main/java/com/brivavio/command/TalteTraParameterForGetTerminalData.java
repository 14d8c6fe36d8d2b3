/*
 * Holds the fields of a terminal status response after setResponseParameter splits a fixed-layout
 * byte array into them; the getters then hand out the parsed values. Until a successful parse,
 * every getter returns null or 0. A too-short array returns false and leaves earlier values in
 * place.
 */
package com.brivavio.command;

import android.util.Log;

import com.brivavio.Bluetooth.DataDeal;

public class TalteTraParameterForGetTerminalData
{
    private byte[] SerialNumber;

	private byte[] DeviceSerialNumber;
	private byte[] HardwareVersionNumber;

	private byte[] FirmwareVersionNumber;

	private byte[] TerminalNumber;
    
    private byte IsWriteinMasterKey;
    
    private byte IsUpLoadParameterAndPubKey;

    private byte[] BatchNumber;

    private byte IsSigIn;

    private byte[]SigInDate;
    
    private byte[]MerchantNo;

    /**
     * Requires at least 99 bytes because the last field, the 3-byte sign-in date, ends at index
     * 98; extra bytes are ignored and a null array throws. Layout: 0 master-key flag, 1–24 device
     * serial, 25–44 hardware version, 45–64 firmware version, 65–72 terminal number, 73–87
     * merchant number, 88–90 serial number, 91–93 batch number, 94 upload flag, 95 sign-in flag,
     * 96–98 sign-in date.
     */
    public Boolean setResponseParameter(byte[] returndata)
    {
    	Log.e("TalteTraParameterForGetVersion", "数据显示确认指令返回数据:" + DataDeal.bytesToHexString(returndata));
    	if(returndata.length < 99) 
    	{
    		Log.e("TalteTraParameterForGetVersion", "数据长度错误，数据显示确认指令返回数据:" + DataDeal.bytesToHexString(returndata));
    		return false;
    	}
    	
    	IsWriteinMasterKey = returndata[0];
    	// Each field gets a fresh array, so the parsed values do not share storage with
    	// returndata.
    	DeviceSerialNumber =  new byte[24];
    	System.arraycopy(returndata, 1, DeviceSerialNumber, 0, 24);

    	HardwareVersionNumber =  new byte[20];
    	System.arraycopy(returndata, 25, HardwareVersionNumber, 0, 20);

    	FirmwareVersionNumber =  new byte[20];
    	System.arraycopy(returndata, 45, FirmwareVersionNumber, 0, 20);
    	TerminalNumber =  new byte[8];
    	System.arraycopy(returndata, 65, TerminalNumber, 0, 8);
    	MerchantNo =  new byte[15];
    	System.arraycopy(returndata, 73, MerchantNo, 0, 15);
    	SerialNumber =  new byte[3];
    	System.arraycopy(returndata, 88, SerialNumber, 0, 3);
    	BatchNumber =  new byte[3];
    	System.arraycopy(returndata, 91, BatchNumber, 0, 3);
    	IsUpLoadParameterAndPubKey = returndata[94];
    	IsSigIn = returndata[95];
    	SigInDate =  new byte[3];
    	System.arraycopy(returndata, 96, SigInDate, 0, 3);

        return true;
    }
    
    /**
     * Getters return the stored arrays themselves, so a caller's changes show up in later calls.
     */
    public byte [] GetDeviceSerialNumber()
    {
            return DeviceSerialNumber;
    }

    public byte [] GetHardwareVersionNumber()
    {
            return HardwareVersionNumber;
    }

    public byte [] GetFirmwareVersionNumber()
    {
            return FirmwareVersionNumber;
    }

    public byte [] GetTerminalNumber()
    {
        return TerminalNumber;
    }
    
    public byte [] GetMerchantNo()
    {
    	return MerchantNo;
    }
    
    public byte GetIsWriteinMasterKey()
    {
            return IsWriteinMasterKey;
    }

    public byte GetIsUpLoadParameterAndPubKey()
    {
            return IsUpLoadParameterAndPubKey;
    }

    public byte GetIsSigIn()
    {
            return IsSigIn;
    }

    public byte [] GetSerialNumber()
    {
            return SerialNumber;
    }

    public byte [] GetBatchNumber()
    {
        return BatchNumber;
    }
    public byte [] GetSigInDate()
    {
        return SigInDate;
    }

	public int GetRequestParameterData(byte[] returndata)
	{
		return 0;
	}
}
