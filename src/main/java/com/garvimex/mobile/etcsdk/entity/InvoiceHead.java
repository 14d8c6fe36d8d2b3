/*
 * Holder for a saved invoice title and its uid. name and uid have setters, and id has no accessor.
 */
package com.garvimex.mobile.etcsdk.entity;

/**
 * 发票抬头（本地历史记录）
 */
public class InvoiceHead {
    private int id;
    private String name;
    private String uid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
