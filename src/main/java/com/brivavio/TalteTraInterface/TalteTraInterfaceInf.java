/*
 * Operations of a higher-level terminal facade. Each method returns void and takes a
 * TalteTraInterfaceCallBack, so results reach the caller only through that callback's Suc handlers
 * or onTalteTraGetErr.
 */
package com.brivavio.TalteTraInterface;

public interface TalteTraInterfaceInf {
	public void TalteTraConnectBluetooth(TalteTraInterfaceCallBack callBack);
	public void TalteTraSignIn(TalteTraInterfaceCallBack callBack);
	public void TalteTraGetSignInState(TalteTraInterfaceCallBack callBack);
	/**
	 * Amounts travel as strings, not numbers, so their formatting is left to the implementation.
	 */
	public void TalteTraCardConsumption(String amount,String other,TalteTraInterfaceCallBack callBack);
	public void TalteTraWalletConsumption(String amount,TalteTraInterfaceCallBack callBack);
	public void TalteTraConsumptionRevocation(String serial,TalteTraInterfaceCallBack callBack);
	public void TalteTraSettlement(TalteTraInterfaceCallBack callBack);
	public void TalteTraSignOut(TalteTraInterfaceCallBack callBack);
	public void TalteTraCardBalance(TalteTraInterfaceCallBack callBack);
	public void TalteTraWalletBalance(TalteTraInterfaceCallBack callBack);
}
