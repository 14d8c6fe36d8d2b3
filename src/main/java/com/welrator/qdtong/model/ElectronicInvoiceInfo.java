/*
 * Groups an electronic invoice reply: a status code and message, plus the user details, a list of
 * invoice headers and a list of cards. The setters store references as given, so the caller and
 * this object share the same lists. For Java serialization to succeed, every referenced object
 * must itself be Serializable.
 */
package com.welrator.qdtong.model;

import java.io.Serializable;
import java.util.List;

public class ElectronicInvoiceInfo implements Serializable {
	private String message;
	/**
	 * Stays 0 until it is set.
	 */
	private int status;
	private ElectronicUserInfo userInfo;
	private List<ElectronicHeadInfo> headInfo;
	private List<ElectronicCardInfo> cardInfo;
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public ElectronicUserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(ElectronicUserInfo userInfo) {
		this.userInfo = userInfo;
	}
	public List<ElectronicHeadInfo> getHeadInfo() {
		return headInfo;
	}
	public void setHeadInfo(List<ElectronicHeadInfo> headInfo) {
		this.headInfo = headInfo;
	}

	public List<ElectronicCardInfo> getCardInfo() {
		return cardInfo;
	}

	public void setCardInfo(List<ElectronicCardInfo> cardInfo) {
		this.cardInfo = cardInfo;
	}

}
