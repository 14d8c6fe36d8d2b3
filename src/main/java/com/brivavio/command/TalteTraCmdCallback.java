/*
 * Handlers for the low-level device commands declared in TalteTraCmdinf, one onMPOS...Suc method
 * per command plus a single error handler. Since no method is abstract, a subclass overrides only
 * the handlers for the commands it sends. Each handler receives a parsed parameter object, raw
 * reply bytes, or nothing, depending on the command.
 */
package com.brivavio.command;

/**
 * 命令回调类
 */
public abstract class TalteTraCmdCallback {
	public void onMPOSGetVersionSuc(TalteTraParameterForGetVersion res) {
		
	}
	
	public void onMPOSDisPlaySuc(TalteTraParameterForDisPlay res) {
		
	}
	
	public void onMPOSGetTerminalDataSuc(TalteTraParameterForGetTerminalData res) {
		
	}
	
	public void onMPOSSetTerminalDataSuc(TalteTraParameterForSetTerminalData res) {
		
	}
	
	/**
	 * Open reader, hardware info, MAC, time, 8583, download and e-cash detail replies are
	 * delivered as raw bytes, leaving decoding to the handler.
	 */
	public void onMPOSOpenReaderSuc(byte[] res) {
		
	}
	
	public void onMPOSReadCardNoSuc(TalteTraParameterForReadCardNo res) {
		
	}
	
	public void onMPOSReadTrackSuc(TalteTraParameterForReadTrack res) {
		
	}
	
	public void onMPOSTerminalDisplaySuc(TalteTraParameterForTerminalDisplay res) {
		
	}
	
	public void onMPOSRequestInputPinSuc(TalteTraParameterForRequestInputPin res) {
		
	}
	
	public void onMPOSWriteinMasterKeySuc(TalteTraParameterForWriteinMasterKey res) {
		
	}
	
	public void onMPOSGetHardWareInfoSuc(byte[] res) {
		
	}
	
	public void onMPOSCalMacSuc(byte[] res) {
		
	}
	
	public void onMPOSVerifyMacSuc(TalteTraParameterForVerifyMac res) {
		
	}	
	
	/**
	 * Work-key update, set-time and reset success carry no payload.
	 */
	public void onMPOSUpDateWorkKeySuc() {
		
	}
	
	public void onMPOSGetTimeSuc(byte[] res) {
		
	}
	
	public void onMPOSSetTimeSuc() {
		
	}
	public void onMPOSEndProcessSuc(TalteTraParameterForEndProcess res) {
		
	}
	
	public void onMPOSUpdateAIDSuc(TalteTraParameterForUpdateAID res) {
		
	}
	
	public void onMPOSUpdatePubKeySuc(TalteTraParameterForUpdatePubKey res) {
		
	}
	
	public void onMPOSExecPBOCStandardProcessSuc(TalteTraParameterForExecPBOCStandardProcess res) {
		
	}
	
	public void onMPOSExecPBOCReauthorizationSuc(TalteTraParameterForExecPBOCReauthorization res) {
		
	}
	
	public void onMPOSPrintDataSuc(TalteTraParameterForPrintData res) {
		
	}
	public void onMPOSResetSuc() {
		
	}
	public void onMPOS8583DataTransSuc(byte[] res) {
		
	}
	
	public void onMPOSDownLoadAppSuc(byte[] res) {
		
	}
	
	public void onMPOSReadECashOfflinTransactionDetailsSuc(byte[] res) {
		
	}
	
	public void onMPOSReadOfflineTransactionDetailsInfoSuc(TalteTraParameterForReadOfflineTransactionDetailsInfo res) {
		
	}
	
	public void onMPOSDeleteECashOfflinTransactionDetailsSuc(TalteTraParameterForDeleteECashOfflinTransactionDetails res) {
		
	}
	
	public void onMPOSPrintOfflineTransactionSuc(TalteTraParameterForPrintOfflineTransaction res) {
		
	}
	
	/**
	 * This is the only success handler without a matching MPOS command in TalteTraCmdinf.
	 */
	public void onLoopReadsDetailsSendUnionPaySuc() {
		
	}
	/**
	 * This is the only error handler and it carries just an int code, so a callback shared by
	 * several commands cannot tell from this call alone which one failed.
	 */
	public void onMPOSGetErr(int errorCode) {
		
	}
	
	
}
