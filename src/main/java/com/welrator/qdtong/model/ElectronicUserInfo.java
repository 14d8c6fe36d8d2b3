/*
 * Serializable holder for an identity type, name and number plus a mobile number and an email, all
 * strings stored without checks.
 */
package com.welrator.qdtong.model;

import java.io.Serializable;

public class ElectronicUserInfo implements Serializable {
    private String idType;
    private String idName;
    /**
     * Nothing validates idNo here; IDCard.IDCardValidate can check an 18-character number, and
     * Utils.isMobile and Utils.isEmail can check the other two fields.
     */
    private String idNo;
    private String mobile;
    private String email;

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getIdName() {
        return idName;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
