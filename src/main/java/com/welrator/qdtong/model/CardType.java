/*
 * A Serializable holder for a card type string, exposed through a getter and a setter.
 */
package com.welrator.qdtong.model;

import java.io.Serializable;

public class CardType implements Serializable {

	private static final long serialVersionUID = 1L;
	private long id;
	private String cardType;

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
}
