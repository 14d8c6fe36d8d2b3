/*
 * Serializable bean that carries card data from the reader layer to callers through
 * OptionCallBack. It holds the fields read from the card's 0015 file, the balance and transaction
 * sequence, and the values returned by load initialization, plus mac and tac. Every field is a
 * String that stays null until its setter is called. The getters and setters only store and return
 * values, with no parsing, conversion or checking, so callers must agree among themselves on each
 * field's text format.
 */
package com.welrator.bsitblesdk.model;

import java.io.Serializable;

/**
 * 卡片信息：0015 文件各字段、余额和圈存初始化的返回
 */
public class CardInfo implements Serializable {
    /**
     * Field names and types make up the serialized form of this class, so renaming, retyping or
     * removing one changes what serialized instances contain and what can be read back.
     */
    private String issuerCode;
    private String cityCode;
    private String industryCode;
    private String deposit;
    private String cardIdentifier;
    private String cardVersion;
    private String interconnectionIdentifier;
    private String cardNo;
    private String startdate;
    private String avoidDate;
    private String mCardType;
    private String sCardType;
    /**
     * The balance and sequence are stored as text like every other field, so any arithmetic or
     * comparison needs the caller to parse them first.
     */
    private String cardBlance;
    private String cardTranSeq;
    private String macVersion;
    private String alglnd;
    /**
     * randomNum, mac1, mac and tac are kept exactly as the setter received them; nothing here
     * converts them between hex text and bytes.
     */
    private String randomNum;
    private String mac1;
    private String mac;
    private String tac;

    public String getIssuerCode() {
        return issuerCode;
    }

    public void setIssuerCode(String issuerCode) {
        this.issuerCode = issuerCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getIndustryCode() {
        return industryCode;
    }

    public void setIndustryCode(String industryCode) {
        this.industryCode = industryCode;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getCardIdentifier() {
        return cardIdentifier;
    }

    public void setCardIdentifier(String cardIdentifier) {
        this.cardIdentifier = cardIdentifier;
    }

    public String getCardVersion() {
        return cardVersion;
    }

    public void setCardVersion(String cardVersion) {
        this.cardVersion = cardVersion;
    }

    public String getInterconnectionIdentifier() {
        return interconnectionIdentifier;
    }

    public void setInterconnectionIdentifier(String interconnectionIdentifier) {
        this.interconnectionIdentifier = interconnectionIdentifier;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getAvoidDate() {
        return avoidDate;
    }

    public void setAvoidDate(String avoidDate) {
        this.avoidDate = avoidDate;
    }

    /**
     * These accessors keep the field's lowercase m and s prefixes, so name-based bean tooling
     * derives the properties mCardType and sCardType from them, not CardType.
     */
    public String getmCardType() {
        return mCardType;
    }

    public void setmCardType(String mCardType) {
        this.mCardType = mCardType;
    }

    public String getsCardType() {
        return sCardType;
    }

    public void setsCardType(String sCardType) {
        this.sCardType = sCardType;
    }

    public String getCardBlance() {
        return cardBlance;
    }

    public void setCardBlance(String cardBlance) {
        this.cardBlance = cardBlance;
    }

    public String getCardTranSeq() {
        return cardTranSeq;
    }

    public void setCardTranSeq(String cardTranSeq) {
        this.cardTranSeq = cardTranSeq;
    }

    public String getMacVersion() {
        return macVersion;
    }

    public void setMacVersion(String macVersion) {
        this.macVersion = macVersion;
    }

    public String getAlglnd() {
        return alglnd;
    }

    public void setAlglnd(String alglnd) {
        this.alglnd = alglnd;
    }

    public String getRandomNum() {
        return randomNum;
    }

    public void setRandomNum(String randomNum) {
        this.randomNum = randomNum;
    }

    public String getMac1() {
        return mac1;
    }

    public void setMac1(String mac1) {
        this.mac1 = mac1;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getTac() {
        return tac;
    }

    public void setTac(String tac) {
        this.tac = tac;
    }

}
