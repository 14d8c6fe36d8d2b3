/*
 * Serializable holder of six string fields for one card: id, city, type, name, colour and creation
 * time. All are stored as given, so createTime keeps whatever text format the caller supplied and
 * no date parsing happens here. Unset fields remain null.
 */
package com.welrator.qdtong.model;

import java.io.Serializable;

public class ElectronicCardInfo implements Serializable {
    /**
     * cardid and cardcity keep a lower-case second word, unlike cardName, and each accessor name
     * follows its field name exactly.
     */
    private String cardid;
    private String cardcity;
    private String cardtype;
    private String cardName;
    private String cardColor;
    private String createTime;

    public String getCardid() {
        return cardid;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public String getCardcity() {
        return cardcity;
    }

    public void setCardcity(String cardcity) {
        this.cardcity = cardcity;
    }

    public String getCardtype() {
        return cardtype;
    }

    public void setCardtype(String cardtype) {
        this.cardtype = cardtype;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardColor() {
        return cardColor;
    }

    public void setCardColor(String cardColor) {
        this.cardColor = cardColor;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

}
