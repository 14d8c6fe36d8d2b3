/*
 * Serializable holder for one bound card: an id, a card number and a balance, all strings.
 * EtcCardList carries a list of these in its obj field.
 */
package com.welrator.qdtong.model;

import java.io.Serializable;

public class EtcBindedCardInfo implements Serializable {
    private String id;
    private String cardNo;
    private String balance;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

}
