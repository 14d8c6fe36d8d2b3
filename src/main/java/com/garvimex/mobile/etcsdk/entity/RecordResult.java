/*
 * Mutable record of one passage charge, with a plain getter and setter for each of seven text
 * fields and no validation. Unlike the order and address classes it is not Serializable. Its
 * fields stay null until a setter runs, and money and time values are stored exactly as set.
 */
package com.garvimex.mobile.etcsdk.entity;

/**
 * 通行消费明细
 */
public class RecordResult {
    private String exDate;
    private String sumMoney;
    private String exitAddr;
    private String exTime;
    private String inputAdd;
    private String lastMoney;
    private String inputTime;

    public String getExDate() {
        return exDate;
    }

    public void setExDate(String exDate) {
        this.exDate = exDate;
    }

    public String getSumMoney() {
        return sumMoney;
    }

    public void setSumMoney(String sumMoney) {
        this.sumMoney = sumMoney;
    }

    public String getExitAddr() {
        return exitAddr;
    }

    public void setExitAddr(String exitAddr) {
        this.exitAddr = exitAddr;
    }

    public String getExTime() {
        return exTime;
    }

    public void setExTime(String exTime) {
        this.exTime = exTime;
    }

    public String getInputAdd() {
        return inputAdd;
    }

    public void setInputAdd(String inputAdd) {
        this.inputAdd = inputAdd;
    }

    public String getLastMoney() {
        return lastMoney;
    }

    public void setLastMoney(String lastMoney) {
        this.lastMoney = lastMoney;
    }

    public String getInputTime() {
        return inputTime;
    }

    public void setInputTime(String inputTime) {
        this.inputTime = inputTime;
    }
}
