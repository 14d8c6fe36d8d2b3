/*
 * Invoice content for a request: buyer name, code, address, phone and bank details, the drawer,
 * the total amount, a remark and the item lines. Everything is passed in through a single
 * constructor and kept as text, apart from the items list.
 */
package com.welrator.qdtong.model;

import java.io.Serializable;
import java.util.List;

public class InvoiceParamInvoice implements Serializable {
    private String customerName;
    private String customerCode;
    private String drawer;
    private String totalAmount;
    private String remark;
    private List<InvoiceParamInvoiceItems> items;
    private String customerAddress;
    private String customerTel;
    private String customerBankName;
    private String customerBankAccount;

    /**
     * All arguments except items are Strings, so swapping two of them still compiles but puts
     * values in the wrong fields; keep the argument order in step at call sites.
     */
    public InvoiceParamInvoice(String customerName, String customerCode, String drawer, String totalAmount, String remark, List<InvoiceParamInvoiceItems> items, String customerAddress, String customerTel, String customerBankName, String customerBankAccount) {
        this.customerName = customerName;
        this.customerCode = customerCode;
        this.drawer = drawer;
        this.totalAmount = totalAmount;
        this.remark = remark;
        this.items = items;
        this.customerAddress = customerAddress;
        this.customerTel = customerTel;
        this.customerBankName = customerBankName;
        this.customerBankAccount = customerBankAccount;
    }
}
