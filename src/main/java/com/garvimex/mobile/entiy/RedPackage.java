/*
 * Serializable record of one red packet held by a user: its names, scope and condition codes with
 * their display texts, validity times, amount and state. The amount and the times are kept as
 * strings.
 */
package com.garvimex.mobile.entiy;

import java.io.Serializable;

public class RedPackage implements Serializable {

	/**
	 * Separate from redPacketId below; the full constructor sets only this one.
	 */
	private long id;

	private String phoneNumber;

	private String imei;

	/**
	 * 红包id
	 */
	private long redPacketId;

	/**
	 * 红包名称
	 */
	private String redPacketName;

	/**
	 * 红包类别
	 */
	private String redPacketType;
	/**
	 * 红包使用范围
	 */
	private String recType;

	/**
	 * 红包使用范围描述
	 */
	private String recTypeMsg;

	/**
	 * 使用条件
	 */
	private int payCondition;

	/**
	 * 使用条件描述
	 */
	private String payConditionMsg;

	/**
	 * 有效时间
	 */
	private String validTime;

	/**
	 * 失效时间
	 */
	private String invalidTime;

	/**
	 * 红包面额
	 */
	private String redPacketAmount;

	/**
	 * 红包状态
	 */
	private int state;

	public String getRecTypeMsg() {
		return recTypeMsg;
	}

	/**
	 * Display text for payCondition; the constructor sets both together.
	 */
	public String getPayConditionMsg() {
		return payConditionMsg;
	}

	public long getId() {
		return id;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getImei() {
		return imei;
	}

	public long getRedPacketId() {
		return redPacketId;
	}

	public String getRedPacketName() {
		return redPacketName;
	}

	public String getRedPacketType() {
		return redPacketType;
	}

	public String getRecType() {
		return recType;
	}

	public String getRedPacketAmount() {
		return redPacketAmount;
	}

	public int getPayCondition() {
		return payCondition;
	}

	public String getValidTime() {
		return validTime;
	}

	public String getInvalidTime() {
		return invalidTime;
	}

	public int getState() {
		return state;
	}

	/**
	 * Leaves every field at 0 or null; the class has no setters.
	 */
	public RedPackage() {

	}

	/**
	 * The int id is widened into the long field. redPacketId, phoneNumber, imei, redPacketType and
	 * recType are not parameters, so they stay 0 or null.
	 */
	public RedPackage(int id, String redPacketName, String recTypeMsg,
			String payConditionMsg, int payCondition, String validTime,
			String invalidTime, String redPacketAmount, int state) {
		super();

		this.id = id;
		this.redPacketName = redPacketName;
		this.recTypeMsg = recTypeMsg;
		this.payCondition = payCondition;
		this.payConditionMsg = payConditionMsg;
		this.validTime = validTime;
		this.invalidTime = invalidTime;
		this.redPacketAmount = redPacketAmount;
		this.state = state;
	}

}
