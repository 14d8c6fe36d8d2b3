/*
 * Holds a string status, a message and macStr, all stored as given. Unlike BaseResponse it is not
 * Serializable, so it cannot go through Java serialization as is.
 */
package com.welrator.qdtong.model;


public class GetBaseResponse {
    private String status;
    private String message;
    private String macStr;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMacStr() {
        return macStr;
    }

    public void setMacStr(String macStr) {
        this.macStr = macStr;
    }

}
