/*
 * Holds the result of an account balance query as ten ksoap2 properties, indexed 0 to 9 in the
 * same order and with the same names and types as BackAccountBalance. The SoapObject constructor
 * copies the reply's properties by position through setProperty. getProperty and getPropertyInfo
 * must use that same index order so the serializer pairs each name with its value. Status is
 * parsed to an int; all other fields stay as text.
 */
package com.welrator.qdtong.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class BackAccountBlance implements KvmSerializable {
	private static final long serialVersionUID = 2L;
	/**
	 * 账户名
	 */
	private String accountName;
	/**
	 * 账户类型
	 */
	private String accountType;
	/**
	 * 账户余额
	 */
	private String balance;
	/**
	 * 账户存款
	 */
	private String deposit;
	/**
	 * 商户号
	 */
	private String merchID;
	/**
	 * 订单号
	 */
	private String referenceNum;
	/**
	 * 返回码
	 */
	private int status = -1;
	/**
	 * 终端号
	 */
	private String termID;
	/**
	 * 交易日期
	 */
	private String txnDate;
	/**
	 * 交易时间
	 */
	private String txnTime;

	public BackAccountBlance() {
	}

	/**
	 * Fills fields by position from the reply. Missing trailing properties leave null strings and
	 * status -1. A null value throws, because setProperty calls toString on it.
	 */
	public BackAccountBlance(SoapObject soapObject) {
		int count = soapObject.getPropertyCount();
		for(int i = 0; i <count; i++) {
			setProperty(i, soapObject.getProperty(i));
		}
	}


	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getDeposit() {
		return deposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	public String getMerchID() {
		return merchID;
	}

	public void setMerchID(String merchID) {
		this.merchID = merchID;
	}

	public String getReferenceNum() {
		return referenceNum;
	}

	public void setReferenceNum(String referenceNum) {
		this.referenceNum = referenceNum;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTermID() {
		return termID;
	}

	public void setTermID(String termID) {
		this.termID = termID;
	}

	public String getTxnDate() {
		return txnDate;
	}

	public void setTxnDate(String txnDate) {
		this.txnDate = txnDate;
	}

	public String getTxnTime() {
		return txnTime;
	}

	public void setTxnTime(String txnTime) {
		this.txnTime = txnTime;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	@Override
	public Object getProperty(int index) {
		// This index order is shared with setProperty and getPropertyInfo; moving a field means
		// changing all three together.
		switch(index){
		case 0:return accountName;
		case 1:return accountType;
		case 2:return balance;
		case 3:return deposit;
		case 4:return merchID;
		case 5:return referenceNum;
		case 6:return status;
		case 7:return termID;
		case 8:return txnDate;
		case 9:return txnTime;
		}
		// Indices outside 0 to 9 yield null.
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 10;
	}

	@Override
	public void setProperty(int index, Object value) {
		switch(index){
		case 0:accountName = value.toString();break;
		case 1:accountType = value.toString();break;
		case 2:balance = value.toString();break;
		case 3:deposit = value.toString();break;
		case 4:merchID = value.toString();break;
		case 5:referenceNum = value.toString();break;
		// Parses text such as "1" to the int 1. Non-numeric text throws NumberFormatException and
		// leaves status unchanged.
		case 6:status = Integer.parseInt(value.toString());break;
		case 7:termID = value.toString();break;
		case 8:txnDate = value.toString();break;
		case 9:txnTime = value.toString();break;
		// Indices beyond 9 are ignored.
		default:break;
		}
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties,
			PropertyInfo info) {
		// String is the default type; only index 6, status, is switched to integer.
		info.type = PropertyInfo.STRING_CLASS;
		switch(index){
		case 0:info.name = "accountName";break;
		case 1:info.name = "accountType";break;
		case 2:info.name = "balance";break;
		case 3:info.name = "deposit";break;
		case 4:info.name = "merchID";break;
		case 5:info.name = "referenceNum";break;
		case 6:info.type = PropertyInfo.INTEGER_CLASS;info.name = "status";break;
		case 7:info.name = "termID";break;
		case 8:info.name = "txnDate";break;
		case 9:info.name = "txnTime";break;
		}

	}

}
