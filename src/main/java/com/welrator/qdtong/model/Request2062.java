/*
 * Serializable holder for the fields of one request, every value kept as a String with no parsing
 * or checks. It is filled either through the setters or through the 15-argument constructor, which
 * leaves cityCode null, so callers using that constructor need a separate setCityCode call. An
 * instance has no behaviour of its own and is read back field by field through the getters.
 */
package com.welrator.qdtong.model;

import java.io.Serializable;

public class Request2062 implements Serializable {

	/**
	 * Declared explicitly so the serialized form does not depend on the compiler-computed default;
	 * keep the value unchanged when adding fields if older serialized instances must still load.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Not a constructor parameter, so it stays null unless setCityCode is called.
	 */
	private String cityCode;
	private String deposit;
	
	private String cardId;
	private String cardMType;
	private String cardSType;
	private String txnAmt;
	private String befBalance;
	private String cardCnt;
	private String messageDateTime;
	private String txnDate;
	private String txnTime;
	private String cardValDate;
	private String posId;
	private String cardVerNo;
	private String tac ;
	private String orderNo;
	
	/**
	 * Leaves every field null, for callers that fill values one by one through the setters.
	 */
	public Request2062(){}
	
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public String getDeposit() {
		return deposit;
	}
	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}
	public String getCardId() {
		return cardId;
	}
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	public String getCardMType() {
		return cardMType;
	}
	public void setCardMType(String cardMType) {
		this.cardMType = cardMType;
	}
	public String getCardSType() {
		return cardSType;
	}
	public void setCardSType(String cardSType) {
		this.cardSType = cardSType;
	}
	public String getTxnAmt() {
		return txnAmt;
	}
	public void setTxnAmt(String txnAmt) {
		this.txnAmt = txnAmt;
	}
	public String getBefBalance() {
		return befBalance;
	}
	public void setBefBalance(String befBalance) {
		this.befBalance = befBalance;
	}
	public String getCardCnt() {
		return cardCnt;
	}
	public void setCardCnt(String cardCnt) {
		this.cardCnt = cardCnt;
	}
	public String getMessageDateTime() {
		return messageDateTime;
	}
	public void setMessageDateTime(String messageDateTime) {
		this.messageDateTime = messageDateTime;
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
	public String getCardValDate() {
		return cardValDate;
	}
	public void setCardValDate(String cardValDate) {
		this.cardValDate = cardValDate;
	}
	public String getPosId() {
		return posId;
	}
	public void setPosId(String posId) {
		this.posId = posId;
	}
	public String getCardVerNo() {
		return cardVerNo;
	}
	public void setCardVerNo(String cardVerNo) {
		this.cardVerNo = cardVerNo;
	}
	public String getTac() {
		return tac;
	}
	public void setTac(String tac) {
		this.tac = tac;
	}

	/**
	 * Takes fifteen Strings in a fixed order, so swapped arguments compile without error; for
	 * example, a txnAmt value passed in the befBalance slot is not caught. cityCode is not a
	 * parameter and remains null.
	 */
	public Request2062(String deposit, String cardId,
			String cardMType, String cardSType, String txnAmt,
			String befBalance, String cardCnt, String messageDateTime,
			String txnDate, String txnTime, String cardValDate, String posId,
			String cardVerNo, String tac,String orderNo) {
		super();
		this.deposit = deposit;
		this.cardId = cardId;
		this.cardMType = cardMType;
		this.cardSType = cardSType;
		this.txnAmt = txnAmt;
		this.befBalance = befBalance;
		this.cardCnt = cardCnt;
		this.messageDateTime = messageDateTime;
		this.txnDate = txnDate;
		this.txnTime = txnTime;
		this.cardValDate = cardValDate;
		this.posId = posId;
		this.cardVerNo = cardVerNo;
		this.tac = tac;
		this.orderNo = orderNo;
	}
}
