/*
 * Holder for a saved card entry: etc number, card number, name and uid. Both constructors leave id
 * at 0.
 */
package com.garvimex.mobile.etcsdk.entity;

/**
 * 输入过的 ETC 卡号（本地历史记录）
 */
public class EtcNoObj {
    private int id;
    private String etcNo;
    private String cardNo;
    private String name;
    private String uid;

    public EtcNoObj() {
    }

    public EtcNoObj(String etcNo, String cardNo, String name, String uid) {
        this.etcNo = etcNo;
        this.cardNo = cardNo;
        this.name = name;
        this.uid = uid;
    }

    public String getEtcNo() {
        return etcNo;
    }

    /**
     * Returns cardNo, the second constructor value, not etcNo.
     */
    public String getEtcCardNo() {
        return cardNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
