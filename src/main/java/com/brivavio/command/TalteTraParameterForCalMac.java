/*
 * Request and reply codec for a MAC calculation. The setters supply algorithm type, work key index
 * and packet data, and GetRequestParameterData packs them into a caller-supplied buffer.
 * setResponseParameter keeps the first 8 reply bytes as the MAC returned by GetMAC.
 */
package com.brivavio.command;

import android.util.Log;

import com.brivavio.Bluetooth.DataDeal;

public class TalteTraParameterForCalMac {
	private byte AlgorithmType;
	private byte WorkKeyIndex;
	private int PacketDataLength;
	private byte[] PacketData;
	private byte[] MAC;
	
	public boolean setResponseParameter(byte[] data) {
		Log.e("TalteTraParameterForGetVersion","数据显示确认指令返回数据:"+DataDeal.bytesToHexString(data));
		if(data.length < 8)
		{
			Log.e("TalteTraParameterForGetVersion","返回数据长度错误:"+DataDeal.bytesToHexString(data));
			return false;
		}
		// Reply bytes past the eighth are ignored.
		MAC = new byte[8];
		System.arraycopy(data, 0, MAC, 0, 8);
		return true;
	}
	/**
	 * Layout is algorithm byte, key index byte, 2-byte big-endian length, then the data; e.g.
	 * length 300 gives 0x01 0x2C and a return of 304. The buffer must hold 4+PacketDataLength
	 * bytes, and PacketData at least PacketDataLength bytes.
	 */
	public int GetRequestParameterData(byte[] data)
	{
		data[0] = AlgorithmType;
		data[1] = WorkKeyIndex;
		byte[] length = new byte[2];
		length[0] = (byte) ((PacketDataLength>>8) & 0xff);
		length[1] = (byte) (PacketDataLength & 0xff);
		System.arraycopy(length, 0, data, 2, length.length);
		System.arraycopy(PacketData, 0, data, 4, PacketDataLength);
		return 4+PacketDataLength;
	}
	public byte[] GetMAC() {
		return MAC;
	}
	public void SetAlgorithmType(byte algorithmType) {
		AlgorithmType = algorithmType;
	}
	public void SetWorkKeyIndex(byte workKeyIndex) {
		WorkKeyIndex = workKeyIndex;
	}
	public void SetPacketDataLength(int packetDataLength) {
		PacketDataLength = packetDataLength;
	}
	public void SetPacketData(byte[] packetData) {
		PacketData = packetData;
	}
	
}
