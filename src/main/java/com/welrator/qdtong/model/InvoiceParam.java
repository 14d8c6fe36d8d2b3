/*
 * Top-level invoice request that bundles notices, buyer order details, invoice data and an
 * operator id. The fields are set only by the constructor and the class has no accessors, so the
 * values are fixed when it is built. The lists and objects are stored by reference, not copied.
 */
package com.welrator.qdtong.model;

import java.io.Serializable;
import java.util.List;

public class InvoiceParam implements Serializable {
    private List<InvoiceParamNotices> notices;
    private InvoiceParamOrder order;
    private InvoiceParamInvoice invoice;
    private String oprid;

    public InvoiceParam(List<InvoiceParamNotices> notices, InvoiceParamOrder order, InvoiceParamInvoice invoice, String oprid) {
        this.notices = notices;
        this.order = order;
        this.invoice = invoice;
        this.oprid = oprid;
    }
}
