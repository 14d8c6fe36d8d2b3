/*
 * A single notice entry for an invoice request, made of a type and a value, both set once by the
 * constructor.
 */
package com.welrator.qdtong.model;

import java.io.Serializable;

public class InvoiceParamNotices implements Serializable {
    private String type;
    private String value;

    public InvoiceParamNotices(String type, String value) {
        this.type = type;
        this.value = value;
    }
}
