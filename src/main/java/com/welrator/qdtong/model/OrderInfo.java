/*
 * Serializable order record with twelve fields, every one a String except amount. Values pass
 * straight through the setters without validation, so the holder accepts any combination of
 * status, payType, orderType and the rest that the caller sets, and unset strings stay null.
 */
package com.welrator.qdtong.model;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    private String orderNo;
    /**
     * amount is an int, so it defaults to 0 when never set and cannot carry a fraction. Any
     * conversion to a decimal display value happens outside this class.
     */
    private int amount;
    private String payType;
    private String status;
    private String accountType;
    private String cardId;
    private String orderType;
    private String orderSource;
    private String userId;
    private String showCard;
    /**
     * orderDate is plain text; no date type or format is enforced here.
     */
    private String orderDate;
    /**
     * macCode is stored as given; this class neither computes nor checks it.
     */
    private String macCode;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getShowCard() {
        return showCard;
    }

    public void setShowCard(String showCard) {
        this.showCard = showCard;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getMacCode() {
        return macCode;
    }

    public void setMacCode(String macCode) {
        this.macCode = macCode;
    }

}
