/*
 * Response to a card list request, pairing the response message with the user's cards and a card
 * type. rspMsg and userCard have both getters and setters. The list is stored and returned by
 * reference.
 */
package com.welrator.qdtong.model;

import com.welrator.bsitblesdk.model.CardInfo;

import java.io.Serializable;
import java.util.List;

public class ListCardRespond implements Serializable {


	private static final long serialVersionUID = 1L;
	private BaseResponse rspMsg;
	private List<CardInfo> userCard;
	private CardType cardType;
	public BaseResponse getRspMsg() {
		return rspMsg;
	}
	public void setRspMsg(BaseResponse rspMsg) {
		this.rspMsg = rspMsg;
	}
	public List<CardInfo> getUserCard() {
		return userCard;
	}

	public void setUserCard(List<CardInfo> userCard) {
		this.userCard = userCard;
	}
	/**
	 * There is no setter for cardType, so it stays null unless it is filled by deserialization.
	 */
	public CardType getCardType() {
		return cardType;
	}

}
