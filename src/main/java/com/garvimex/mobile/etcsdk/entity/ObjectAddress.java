/*
 * Read-only delivery address record. All eight values are set once in the constructor and exposed
 * only through getters, with no defaults, so any argument passed as null is returned as null.
 */
package com.garvimex.mobile.etcsdk.entity;

import java.io.Serializable;

/**
 * 收货地址
 */
public class ObjectAddress implements Serializable {
    private String id;
    private String userId;
    private String name;
    private String mobile;
    private String postCode;
    private String address;
    private String fullAddress;
    /**
     * Kept as a string, not a boolean; whatever text the constructor receives is returned
     * unchanged.
     */
    private String isDefault;

    public ObjectAddress(String id, String userId, String name, String mobile, String postCode, String address,
                         String fullAddress, String isDefault) {
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.mobile = mobile;
        this.postCode = postCode;
        this.address = address;
        this.fullAddress = fullAddress;
        this.isDefault = isDefault;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getAddress() {
        return address;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public String getIsDefault() {
        return isDefault;
    }
}
