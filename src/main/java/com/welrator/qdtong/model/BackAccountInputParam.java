/*
 * Carries the request parameters for an account operation, sent through ksoap2 as eight string
 * properties. getProperty, setProperty and getPropertyInfo share the index order posId, cardId,
 * txnAmt, pinBlock, oldPosSeq, logFlag, orderNo, encryptCode, and that is the order in which the
 * properties are written. encryptCode is declared first but serialized last, at index 7. The
 * SoapObject constructor fills fields by position in this same order.
 */
package com.welrator.qdtong.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class BackAccountInputParam implements KvmSerializable {
	private static final long serialVersionUID = 2L;

	private String encryptCode;// 签名字段
	private String posId;
	private String cardId;
	private String txnAmt;
	private String pinBlock;
	private String oldPosSeq;
	private String logFlag;
	private String orderNo;

	public String getEncryptCode() {
		return encryptCode;
	}

	public void setEncryptCode(String encryptCode) {
		this.encryptCode = encryptCode;
	}

	public String getPosId() {
		return posId;
	}

	public void setPosId(String posId) {
		this.posId = posId;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getTxnAmt() {
		return txnAmt;
	}

	public void setTxnAmt(String txnAmt) {
		this.txnAmt = txnAmt;
	}

	public String getPinBlock() {
		return pinBlock;
	}

	public void setPinBlock(String pinBlock) {
		this.pinBlock = pinBlock;
	}

	public String getOldPosSeq() {
		return oldPosSeq;
	}

	public void setOldPosSeq(String oldPosSeq) {
		this.oldPosSeq = oldPosSeq;
	}

	public String getLogFlag() {
		return logFlag;
	}

	public void setLogFlag(String logFlag) {
		this.logFlag = logFlag;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	@Override
	public Object getProperty(int index) {
		// The position order differs from the declaration order; keep it identical to setProperty
		// and getPropertyInfo.
		switch (index) {
		case 0:
			return posId;
		case 1:
			return cardId;
		case 2:
			return txnAmt;
		case 3:
			return pinBlock;
		case 4:
			return oldPosSeq;
		case 5:
			return logFlag;
		case 6:
			return orderNo;
		case 7:
			return encryptCode;
		}
		// Indices outside 0 to 7 yield null.
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 8;
	}

	@Override
	public void setProperty(int index, Object value) {
		// Values are cast rather than converted. A non-String value throws ClassCastException,
		// while null is stored as null.
		switch (index) {
		case 0:
			posId = (String) value;
			break;
		case 1:
			cardId = (String) value;
			break;
		case 2:
			txnAmt = (String) value;
			break;
		case 3:
			pinBlock = (String) value;
			break;
		case 4:
			oldPosSeq = (String) value;
			break;
		case 5:
			logFlag = (String) value;
			break;
		case 6:
			orderNo = (String) value;
			break;
		case 7:
			encryptCode = (String) value;
			break;
		// Indices beyond 7 are ignored, so extra reply properties are dropped.
		default:
			break;
		}
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// All eight properties are typed as strings. For an unknown index only the type is set and
		// the name is left untouched.
		info.type = PropertyInfo.STRING_CLASS;
		switch (index) {
		case 0:
			info.name = "posId";
			break;
		case 1:
			info.name = "cardId";
			break;
		case 2:
			info.name = "txnAmt";
			break;
		case 3:
			info.name = "pinBlock";
			break;
		case 4:
			info.name = "oldPosSeq";
			break;
		case 5:
			info.name = "logFlag";
			break;
		case 6:
			info.name = "orderNo";
			break;
		case 7:
			info.name = "encryptCode";
			break;
		default:
			break;
		}
	}
	public BackAccountInputParam() {
		super();
	}

	/**
	 * Copies each reply property into the field at the same position. Fields without a matching
	 * property stay null.
	 */
	public BackAccountInputParam(SoapObject soapObject) {
		int count = soapObject.getPropertyCount();
		for(int i = 0; i <count; i++) {
			setProperty(i, soapObject.getProperty(i));
		}
	}

}
