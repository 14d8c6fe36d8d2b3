/*
 * Write-only holder for seven transaction strings, with setters and no getters. transAmount and
 * overdrawLimit stay text, not numbers. transDate and transTime are kept as two separate strings,
 * and no combined date value is formed here.
 */
package etc.obu.service;

/**
 * 卡片交易记录（0018文件）
 */
public class CardTransactionRecord {
    private String onlineSn;
    private String overdrawLimit;
    private String transAmount;
    private String transType;
    private String terminalNo;
    private String transDate;
    private String transTime;

    public void setOnlineSn(String onlineSn) {
        this.onlineSn = onlineSn;
    }

    public void setOverdrawLimit(String overdrawLimit) {
        this.overdrawLimit = overdrawLimit;
    }

    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }
}
