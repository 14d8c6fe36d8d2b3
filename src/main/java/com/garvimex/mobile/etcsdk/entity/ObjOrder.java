/*
 * Immutable order record built through one of two constructors and read through getters. Every
 * field starts as an empty string, so a value not passed in reads back as "" rather than null. The
 * short constructor fills the amounts, card code, plate and state; the long one calls it first and
 * then adds id, sequence number, type and creation time. Amounts stay as text and are never parsed
 * here.
 */
package com.garvimex.mobile.etcsdk.entity;

import java.io.Serializable;

/**
 * 订单
 */
public class ObjOrder implements Serializable {
    private String id = "";
    private String seqNo = "";
    private String state = "";
    private String paidAmount = "";
    private String payableAmount = "";
    private String discountAmount = "";
    private String type = "";
    private String createTime = "";
    private String ETCCode = "";
    private String plateNum = "";

    public ObjOrder(String paidAmount, String payableAmount, String discountAmount, String ETCCode,
                    String plateNum, String state) {
        this.paidAmount = paidAmount;
        this.payableAmount = payableAmount;
        this.discountAmount = discountAmount;
        this.ETCCode = ETCCode;
        this.plateNum = plateNum;
        this.state = state;
    }

    public ObjOrder(String id, String seqNo, String state, String paidAmount, String payableAmount,
                    String discountAmount, String type, String description, String userRedPacket,
                    String createTime, String ETCCode, String plateNum) {
        // Delegating first keeps the six shared fields set in one place; the remaining four are
        // assigned after it returns.
        this(paidAmount, payableAmount, discountAmount, ETCCode, plateNum, state);
        this.id = id;
        this.seqNo = seqNo;
        this.type = type;
        this.createTime = createTime;
    }

    public String getId() {
        return id;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public String getState() {
        return state;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public String getPayableAmount() {
        return payableAmount;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getType() {
        return type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getETCCode() {
        return ETCCode;
    }

    public String getPlateNum() {
        return plateNum;
    }
}
