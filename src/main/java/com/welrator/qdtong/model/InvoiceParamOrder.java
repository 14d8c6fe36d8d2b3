/*
 * Buyer details for an invoice request: name, ID type, ID number, email and mobile, all set once
 * by the constructor.
 */
package com.welrator.qdtong.model;

import java.io.Serializable;

public class InvoiceParamOrder implements Serializable {
    private String name;
    private String idType;
    private String idNo;
    private String email;
    private String mobile;

    /**
     * The five parameters are all Strings, so argument order at call sites decides which field
     * gets which value.
     */
    public InvoiceParamOrder(String name, String idType, String idNo, String email, String mobile) {
        this.name = name;
        this.idType = idType;
        this.idNo = idNo;
        this.email = email;
        this.mobile = mobile;
    }
}
