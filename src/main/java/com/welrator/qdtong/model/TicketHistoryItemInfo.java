/*
 * Read-only holder of five String values for one ticket entry: a code, a total amount, two URLs
 * and a generation time. With no setters, each field stays null unless set through reflection.
 */
package com.welrator.qdtong.model;

import java.io.Serializable;

public class TicketHistoryItemInfo implements Serializable {

	private String code;
	private String totalAmount;
	private String pdfUnsignedUrl;
	private String viewUrl;
	private String generateTime;

	public TicketHistoryItemInfo() {
	}

	public String getCode() {
		return code;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public String getPdfUnsignedUrl() {
		return pdfUnsignedUrl;
	}

	public String getViewUrl() {
		return viewUrl;
	}

	public String getGenerateTime() {
		return generateTime;
	}

}
