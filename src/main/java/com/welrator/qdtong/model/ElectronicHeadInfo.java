/*
 * Serializable holder for one header record: an id, a headType and six customer fields covering
 * name, code, address, bank name, bank account and telephone. Every field is a String stored
 * exactly as set, with no trimming, format check or default, so unset fields read null.
 */
package com.welrator.qdtong.model;

import java.io.Serializable;

public class ElectronicHeadInfo implements Serializable {
    private String id;
    /**
     * headType is free text here; nothing in this class restricts it to particular values or ties
     * it to which customer fields must be filled.
     */
    private String headType;
    private String customerName;
    private String customerCode;
    private String customerAddress;
    private String customerBankName;
    /**
     * The bank account is kept as text rather than a number, so leading zeros survive.
     */
    private String customerBankAccount;
    private String customerTel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeadType() {
        return headType;
    }

    public void setHeadType(String headType) {
        this.headType = headType;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getCustomerBankName() {
        return customerBankName;
    }

    public void setCustomerBankName(String customerBankName) {
        this.customerBankName = customerBankName;
    }

    public String getCustomerBankAccount() {
        return customerBankAccount;
    }

    public void setCustomerBankAccount(String customerBankAccount) {
        this.customerBankAccount = customerBankAccount;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

}
