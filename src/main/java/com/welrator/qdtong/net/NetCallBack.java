/*
 * Reports a network result: the received text on success, or an error text and an int type.
 */
package com.welrator.qdtong.net;

public interface NetCallBack {
	
	public abstract void successCallBack(String receivedStr);
	
	public abstract void failedCallBack(String errorStr,int type);

}
