/*
 * Empty-bodied callback class that every TalteTraInterfaceInf method receives, so a caller
 * subclasses it and overrides only the success or error handlers it cares about. Any handler left
 * alone silently does nothing.
 */
package com.brivavio.TalteTraInterface;

import java.util.HashMap;

public class TalteTraInterfaceCallBack {
	public void onTalteTraConnectBluetoothSuc() {
		
	}
	public void onTalteTraSignInSuc() {
		
	}
	public void onTalteTraGetSignInStateSuc(int State) {
		
	}
	/**
	 * Consumption, revocation and settlement results arrive as string key/value maps whose keys
	 * are not fixed by this class.
	 */
	public void onTalteTraCardConsumptionSuc(HashMap<String, String> SuccessMsg) {
		
	}
	public void onTalteTraWalletConsumptionSuc(HashMap<String, String> SuccessMsg) {
		
	}
	public void onTalteTraConsumptionRevocationSuc(HashMap<String, String> SuccessMsg) {
		
	}
	public void onTalteTraSettlementSuc(HashMap<String, String> SuccessMsg) {
		
	}
	public void onTalteTraSignOutSuc() {
		
	}
	public void onTalteTraCardBalanceSuc(String balance) {
		
	}
	public void onTalteTraWalletBalanceSuc(String eCashBalance) {
		
	}
	public void onTalteTraGetErr(int errorCode) {
		
	}
	public void onTalteTraGetOperationMessage(String message) {
		
	}
}
