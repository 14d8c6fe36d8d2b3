/*
 * Serializable holder for an app key and a phone number, plus a fixed orgids value.
 */
package com.garvimex.mobile.etcsdk.entity;

import java.io.Serializable;

/**
 * 第三方接入认证参数：appKey 与用户手机号
 */
public class AuthParam implements Serializable {
    private String appKey;
    private String phone;
    /**
     * Fixed default with no setter.
     */
    private String orgids = "010174";

    public AuthParam(String appKey, String phone) {
        this.appKey = appKey;
        this.phone = phone;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Returns the same value as getPhone.
     */
    public String getUser() {
        return phone;
    }

    public String getPhone() {
        return phone;
    }

    public String getOrgids() {
        return orgids;
    }
}
