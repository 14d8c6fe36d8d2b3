/*
 * Serializable record of one load, with amounts and balances stored as strings and an int status.
 * Every field comes from the full constructor, and etcCode also has a setter. The no-argument
 * constructor leaves everything null or 0.
 */
package com.garvimex.mobile.etcsdk.entity;

import java.io.Serializable;

/**
 * 圈存记录（上传失败时存本地数据库）
 */
public class ObjEtcRecord implements Serializable {
    private int id;
    private String loadNo;
    private String etcCode;
    private String terminalType;
    private String terminalNo;
    /**
     * Amounts are strings, so the record keeps them exactly as given, with no numeric conversion
     * or rounding.
     */
    private String loadAmount;
    private String balanceBeforeLoad;
    private String balance;
    private int status;
    private String loadTime;
    private String appKey;
    private String userId;
    private String failReason;

    public ObjEtcRecord() {
    }

    /**
     * Arguments follow the field order. Ten of them are Strings, so swapped arguments still
     * compile.
     */
    public ObjEtcRecord(String loadNo, String etcCode, String terminalType, String terminalNo, String loadAmount,
                        String balanceBeforeLoad, String balance, int status, String loadTime, String appKey,
                        String userId, String failReason) {
        this.loadNo = loadNo;
        this.etcCode = etcCode;
        this.terminalType = terminalType;
        this.terminalNo = terminalNo;
        this.loadAmount = loadAmount;
        this.balanceBeforeLoad = balanceBeforeLoad;
        this.balance = balance;
        this.status = status;
        this.loadTime = loadTime;
        this.appKey = appKey;
        this.userId = userId;
        this.failReason = failReason;
    }

    public String getLoadNo() {
        return loadNo;
    }

    public String getEtcCode() {
        return etcCode;
    }

    /**
     * This is the only setter, so etcCode is the one field that can change after construction.
     */
    public void setEtcCode(String etcCode) {
        this.etcCode = etcCode;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public String getLoadAmount() {
        return loadAmount;
    }

    public String getBalanceBeforeLoad() {
        return balanceBeforeLoad;
    }

    public String getBalance() {
        return balance;
    }

    public int getStatus() {
        return status;
    }

    public String getLoadTime() {
        return loadTime;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getUserId() {
        return userId;
    }

    public String getFailReason() {
        return failReason;
    }
}
