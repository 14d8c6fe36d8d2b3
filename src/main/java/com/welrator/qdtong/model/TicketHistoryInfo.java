/*
 * Read-only holder of a status, a message and a TicketHistoryItemInfo list; having no setters, its
 * private fields get values only through reflection.
 */
package com.welrator.qdtong.model;

import java.io.Serializable;
import java.util.List;

public class TicketHistoryInfo implements Serializable {

	private int status;
	private String message;
	private List<TicketHistoryItemInfo> ticketInfo;

	public TicketHistoryInfo() {
	}

	public String getMessage() {
		return message;
	}

	public int getStatus() {
		return status;
	}

	public List<TicketHistoryItemInfo> getTicketInfo() {
		return ticketInfo;
	}

}
