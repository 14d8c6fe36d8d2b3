/*
 * Serializable record of one ETC card: card number, plate number, name, note, default flag and
 * verification state.
 */
package com.garvimex.mobile.entiy;

import java.io.Serializable;

public class ObjETC implements Serializable {

	/**
	 * Fixed so that serialized instances can still be read back after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = -6998484921930615368L;
	/**
	 * ETC卡号
	 */
	private String etcCode;

	/**
	 * 车牌号
	 */
	private String plateNum;
	/**
	 * ETC卡名称
	 */
	private String name;

	/**
	 * 备注
	 */
	private String note;

	/**
	 * 是否为默认卡
	 */
	private boolean isDefault;

	/**
	 * 审核状态
	 */
	private int verifyState;

	public String getetcCode() {
		return etcCode;
	}

	public String getPlateNum() {
		return plateNum;
	}

	public String getName() {
		return name;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public ObjETC() {
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * verifyState is not a parameter and stays 0 until setVerifyState is called; only note and
	 * verifyState can change after construction.
	 */
	public ObjETC(String etcCode, String plateNum, String name, String note,
			boolean isDefault) {
		super();
		this.etcCode = etcCode;
		this.plateNum = plateNum;
		this.name = name;
		this.note = note;
		this.isDefault = isDefault;
	}

	public int getVerifyState() {
		return verifyState;
	}

	public void setVerifyState(int verifyState) {
		this.verifyState = verifyState;
	}
}
