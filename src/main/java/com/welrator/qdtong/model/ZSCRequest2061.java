/*
 * Request holder of seventeen String fields, running from messageDateTime and posId through
 * cardRand, qcMac, orderNo, operId and amount. It is not Serializable and has no constructor
 * logic, so an instance starts with every field null and each one must be filled through its
 * setter. Values are stored exactly as given: nothing here pads, trims, converts to hex or checks
 * length.
 */
package com.welrator.qdtong.model;


public class ZSCRequest2061 {
    private String messageDateTime;
    private String posId;
    private String cityCode;
    private String cardId;
    private String cardMType;
    private String cardSType;
    /**
     * deposit, reloadBal, srcBal and amount are Strings and are never parsed here. If a
     * zero-padded width is wanted, Utils.appendLengthForMessage("500", 8) turns "500" into
     * "00000500" before the setter is called.
     */
    private String deposit;
    private String reloadBal;
    private String srcBal;
    private String cardSeq;
    private String keyVer;
    private String alglnd;
    private String cardRand;
    /**
     * qcMac is stored as supplied. Utils.generateReaderMacKey returns an 8-character hex string,
     * or an empty string on failure, and this class does not check which of the two it holds.
     */
    private String qcMac;
    private String orderNo;
    private String operId;
    private String amount;

    public String getMessageDateTime() {
        return messageDateTime;
    }

    public void setMessageDateTime(String messageDateTime) {
        this.messageDateTime = messageDateTime;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardMType() {
        return cardMType;
    }

    public void setCardMType(String cardMType) {
        this.cardMType = cardMType;
    }

    public String getCardSType() {
        return cardSType;
    }

    public void setCardSType(String cardSType) {
        this.cardSType = cardSType;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getReloadBal() {
        return reloadBal;
    }

    public void setReloadBal(String reloadBal) {
        this.reloadBal = reloadBal;
    }

    public String getSrcBal() {
        return srcBal;
    }

    public void setSrcBal(String srcBal) {
        this.srcBal = srcBal;
    }

    public String getCardSeq() {
        return cardSeq;
    }

    public void setCardSeq(String cardSeq) {
        this.cardSeq = cardSeq;
    }

    public String getKeyVer() {
        return keyVer;
    }

    public void setKeyVer(String keyVer) {
        this.keyVer = keyVer;
    }

    public String getAlglnd() {
        return alglnd;
    }

    public void setAlglnd(String alglnd) {
        this.alglnd = alglnd;
    }

    public String getCardRand() {
        return cardRand;
    }

    public void setCardRand(String cardRand) {
        this.cardRand = cardRand;
    }

    public String getQcMac() {
        return qcMac;
    }

    public void setQcMac(String qcMac) {
        this.qcMac = qcMac;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOperId() {
        return operId;
    }

    public void setOperId(String operId) {
        this.operId = operId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

}
