/*
 * Command set for a card terminal driven asynchronously. Every method returns void and takes a
 * TalteTraCmdCallback, so results come back only through callbacks. Input is given as nothing, as
 * a parameter object that serializes itself, or as raw byte arrays and ints passed through
 * unchanged.
 */
package com.brivavio.command;

/**
 * Each command here has a same-named onMPOS...Suc handler in TalteTraCmdCallback. Where a parameter
 * object is taken, its GetRequestParameterData writes the request bytes and its
 * setResponseParameter reads the reply.
 */
public interface TalteTraCmdinf {
	
	public void MPOSGetVersion(TalteTraCmdCallback callback);
	public void MPOSDisPlay(TalteTraParameterForDisPlay param,TalteTraCmdCallback callback);
	
	public void MPOSGetTerminalData(TalteTraParameterForGetTerminalData param,TalteTraCmdCallback callback);
	public void MPOSSetTerminalData(TalteTraParameterForSetTerminalData param,TalteTraCmdCallback callback);
	/**
	 * OpenReader's success handler receives raw bytes, not the TalteTraParameterForOpenReader
	 * passed in.
	 */
	public void MPOSOpenReader(TalteTraParameterForOpenReader param,TalteTraCmdCallback callback);
	/**
	 * Card number and track reads take no parameter object, yet their success handlers receive
	 * TalteTraParameterForReadCardNo and TalteTraParameterForReadTrack instances, so those objects
	 * must be built from the reply alone.
	 */
	public void MPOSReadCardNo(TalteTraCmdCallback callback);
	public void MPOSReadTrack(TalteTraCmdCallback callback);
	public void MPOSTerminalDisplay(TalteTraParameterForTerminalDisplay param,TalteTraCmdCallback callback);
	public void MPOSRequestInputPin(TalteTraParameterForRequestInputPin param,TalteTraCmdCallback callback);
	public void MPOSWriteinMasterKey(TalteTraParameterForWriteinMasterKey param,TalteTraCmdCallback callback);
	public void MPOSGetHardWareInfo(int flag,TalteTraCmdCallback callback);
	/**
	 * CalMac also reports raw bytes to onMPOSCalMacSuc, even though TalteTraParameterForCalMac can
	 * pick an 8-byte MAC out of a reply itself.
	 */
	public void MPOSCalMac(TalteTraParameterForCalMac param,TalteTraCmdCallback callback);
	public void MPOSVerifyMac(TalteTraParameterForVerifyMac param,TalteTraCmdCallback callback);
	public void MPOSUpDateWorkKey(TalteTraParameterForUpDateWorkKey param,TalteTraCmdCallback callback);	
	public void MPOSGetTime(TalteTraCmdCallback callback);
	/**
	 * SetTime, 8583 transfer and app download take ready-made byte arrays, so the caller builds
	 * the exact bytes sent.
	 */
	public void MPOSSetTime(byte[] param,TalteTraCmdCallback callback);	
	public void MPOSEndProcess(TalteTraParameterForEndProcess param,TalteTraCmdCallback callback);
	public void MPOSUpdateAID(TalteTraParameterForUpdateAID param,TalteTraCmdCallback callback);
	public void MPOSUpdatePubKey(TalteTraParameterForUpdatePubKey param,TalteTraCmdCallback callback);
	public void MPOSExecPBOCStandardProcess(TalteTraParameterForExecPBOCStandardProcess param,TalteTraCmdCallback callback);
	public void MPOSExecPBOCReauthorization(TalteTraParameterForExecPBOCReauthorization param,TalteTraCmdCallback callback);
	public void MPOSPrintData(TalteTraParameterForPrintData param,TalteTraCmdCallback callback);
	public void MPOSReset(TalteTraCmdCallback callback);
	public void MPOS8583DataTrans(byte[] param,TalteTraCmdCallback callback);
	public void MPOSDownLoadApp(byte[] param,TalteTraCmdCallback callback);
	/**
	 * The offline detail read takes an int and a RecoveryIndex byte array directly rather than a
	 * parameter object.
	 */
	public void MPOSReadECashOfflinTransactionDetails(int param,byte[] RecoveryIndex,TalteTraCmdCallback callback);
	public void MPOSReadOfflineTransactionDetailsInfo(TalteTraParameterForReadOfflineTransactionDetailsInfo param,TalteTraCmdCallback callback);
	public void MPOSDeleteECashOfflinTransactionDetails(TalteTraParameterForDeleteECashOfflinTransactionDetails param,TalteTraCmdCallback callback);
	public void MPOSPrintOfflineTransaction(TalteTraParameterForPrintOfflineTransaction param,TalteTraCmdCallback callback);
}
