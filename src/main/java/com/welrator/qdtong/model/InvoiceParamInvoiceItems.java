/*
 * One invoice line: amount, name, tax rate, type, code, quantity, unit price and catalog code, all
 * stored as text and fixed by the constructor.
 */
package com.welrator.qdtong.model;

import java.io.Serializable;

public class InvoiceParamInvoiceItems implements Serializable {
    private String amount;
    private String name;
    private String taxRate;
    private String type;
    private String code;
    private String quantity;
    private String price;
    private String catalogCode;


    /**
     * All eight parameters are Strings, so an argument in the wrong position compiles without
     * error; match this order exactly at call sites.
     */
    public InvoiceParamInvoiceItems(String amount, String name, String taxRate, String type, String code, String quantity, String price, String catalogCode) {
        this.amount = amount;
        this.name = name;
        this.taxRate = taxRate;
        this.type = type;
        this.code = code;
        this.quantity = quantity;
        this.price = price;
        this.catalogCode = catalogCode;
    }
}
