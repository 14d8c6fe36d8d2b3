/*
 * Holds an int status, a message and a list of CanInvoiceItemInfo records. The list is kept by
 * reference, not copied, and stays null until setRecords runs, while an unset status reads 0.
 */
package com.welrator.qdtong.model;

import java.util.List;

public class CanInvoiceInfo {
    private int status;
    private String message;
    private List<CanInvoiceItemInfo> records;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<CanInvoiceItemInfo> getRecords() {
        return records;
    }

    public void setRecords(List<CanInvoiceItemInfo> records) {
        this.records = records;
    }

}
