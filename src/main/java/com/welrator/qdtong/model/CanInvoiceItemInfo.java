/*
 * Describes one transaction item that can be invoiced, with isChecked holding whether the item is
 * selected. It is passed between Android components as a Parcelable. Because a Parcel stores
 * values without names, writeToParcel and the private Parcel constructor must handle the nine
 * strings and the flag in exactly the same order. CREATOR is the static factory Android uses to
 * rebuild instances and arrays.
 */
package com.welrator.qdtong.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CanInvoiceItemInfo implements Parcelable {
	private String cenSeq;
	private String cardId;
	private String posId;
	private String txnTime;
	private String txnType;
	private String catalogCode;
	private String taxRate;
	private String txnAmt;
	private String txnUnit;
	private boolean isChecked;

	public String getCenSeq() {
		return cenSeq;
	}

	public void setCenSeq(String cenSeq) {
		this.cenSeq = cenSeq;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getPosId() {
		return posId;
	}

	public void setPosId(String posId) {
		this.posId = posId;
	}

	public String getTxnTime() {
		return txnTime;
	}

	public void setTxnTime(String txnTime) {
		this.txnTime = txnTime;
	}

	public String getTxnType() {
		return txnType;
	}

	public void setTxnType(String txnType) {
		this.txnType = txnType;
	}

	public String getCatalogCode() {
		return catalogCode;
	}

	public void setCatalogCode(String catalogCode) {
		this.catalogCode = catalogCode;
	}

	public String getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(String taxRate) {
		this.taxRate = taxRate;
	}

	public String getTxnAmt() {
		return txnAmt;
	}

	public void setTxnAmt(String txnAmt) {
		this.txnAmt = txnAmt;
	}

	public String getTxnUnit() {
		return txnUnit;
	}

	public void setTxnUnit(String txnUnit) {
		this.txnUnit = txnUnit;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(cenSeq);
		parcel.writeString(cardId);
		parcel.writeString(posId);
		parcel.writeString(txnTime);
		parcel.writeString(txnType);
		parcel.writeString(catalogCode);
		parcel.writeString(taxRate);
		parcel.writeString(txnAmt);
		parcel.writeString(txnUnit);
		// The flag is written as an int, 1 when checked and 0 otherwise.
		parcel.writeInt(isChecked ? 1 : 0);
	}
	/**
	 * Parcelable requires a public static field named CREATOR; Android looks it up by that name.
	 */
	public static final Parcelable.Creator<CanInvoiceItemInfo> CREATOR = new Parcelable.Creator<CanInvoiceItemInfo>() {
		public CanInvoiceItemInfo createFromParcel(Parcel in) {
			return new CanInvoiceItemInfo(in);
		}

		// Returns an array of the given size filled with nulls.
		public CanInvoiceItemInfo[] newArray(int size) {
			return new CanInvoiceItemInfo[size];
		}
	};
	/**
	 * Reads fields in the order writeToParcel wrote them; a new field must go at the same position
	 * in both methods.
	 */
	private CanInvoiceItemInfo(Parcel in) {
		cenSeq = in.readString();
		cardId = in.readString();
		posId = in.readString();
		txnTime = in.readString();
		txnType = in.readString();
		catalogCode = in.readString();
		taxRate = in.readString();
		txnAmt = in.readString();
		txnUnit = in.readString();
		// Any nonzero int reads back as true, so the 1 written for a checked item restores true.
		isChecked = in.readInt() != 0 ? true : false;
	}

}
