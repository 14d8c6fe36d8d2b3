/*
 * Parses a terminal's fixed-layout reply buffer into separate fields and exposes each one through
 * a getter. setResponseParameter must succeed before the getters are useful: until then every
 * array getter returns null and every byte getter returns 0. Each successful call replaces all
 * fields with fresh copies cut from the given buffer.
 */
package com.taltetra.command;

import android.util.Log;

import com.taltetra.Bluetooth.DataDeal;

public class TalteTraParameterForGetTerminalData
{
    private byte[] DeviceSerialNumber;		// 设备串号     长度 24
    private byte[] HardwareVersionNumber;	// 硬件版本号   长度 20
    private byte[] FirmwareVersionNumber;	// 固件版本号 	长度 20
    private byte[] TerminalNumber;			// 终端编号 	   长度 8
    private byte[] MerchantNo;				// 商户号    长度 15
    private byte   IsWriteinMasterKey;		// 是否下载主密钥
    private byte   IsUpLoadParameterAndPubKey;	// 是否上来参数和公钥
    private byte   IsSigIn;                 // 是否签到
    private byte[] SerialNumber;            // 流水号
    private byte[] BatchNumber;             // 批次号
    private byte[] SigInDate;               // 签到日期

    public int GetRequestParameterData(byte[] param)
    {
        return 0;
    }

    /**
     * Returns false and keeps the previous field values when the buffer is shorter than 99 bytes.
     * Longer buffers are accepted, and any bytes from offset 99 on are ignored.
     */
    public Boolean setResponseParameter(byte[] param)
    {

        Log.e("TalteTraParameterForGetVersion", "数据显示确认指令返回数据:" + DataDeal.bytesToHexString(param));
        // 最后一个字段 SigInDate 结束于偏移 99
        if(param.length < 99)
        {
            Log.e("TalteTraParameterForGetVersion", "数据长度错误，数据显示确认指令返回数据:" + DataDeal.bytesToHexString(param));
            return false;
        }

        // The wire layout does not follow the declaration order: the master-key flag is byte 0,
        // the identity fields fill offsets 1 to 87, the two counters fill 88 to 93, and two more
        // flags sit at 94 and 95.
        IsWriteinMasterKey = param[0];

        DeviceSerialNumber = new byte[24];
        // Each copy starts where the previous field ended, for example 1 + 24 = 25 for the
        // hardware version, so changing one length shifts every later offset.
        System.arraycopy(param, 1, DeviceSerialNumber, 0, 24);
        HardwareVersionNumber = new byte[20];
        System.arraycopy(param, 25, HardwareVersionNumber, 0, 20);
        FirmwareVersionNumber = new byte[20];
        System.arraycopy(param, 45, FirmwareVersionNumber, 0, 20);
        TerminalNumber = new byte[8];
        System.arraycopy(param, 65, TerminalNumber, 0, 8);
        MerchantNo = new byte[15];
        System.arraycopy(param, 73, MerchantNo, 0, 15);
        SerialNumber = new byte[3];
        System.arraycopy(param, 88, SerialNumber, 0, 3);
        BatchNumber = new byte[3];
        System.arraycopy(param, 91, BatchNumber, 0, 3);
        IsUpLoadParameterAndPubKey = param[94];
        IsSigIn = param[95];
        SigInDate = new byte[3];
        System.arraycopy(param, 96, SigInDate, 0, 3);

        return true;
    }

    public byte[] GetDeviceSerialNumber()
    {
        return DeviceSerialNumber;
    }

    public byte[] GetHardwareVersionNumber()
    {
        return HardwareVersionNumber;
    }

    public byte[] GetFirmwareVersionNumber()
    {
        return FirmwareVersionNumber;
    }

    public byte[] GetTerminalNumber()
    {
        return TerminalNumber;
    }

    public byte[] GetMerchantNo()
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

    public byte[] GetSerialNumber()
    {
        return SerialNumber;
    }

    public byte[] GetBatchNumber()
    {
        return BatchNumber;
    }

    public byte[] GetSigInDate()
    {
        return SigInDate;
    }
}
