/*
 * Plain serializable holder for four string fields: status, code, message and balance. Nothing
 * here parses, checks or defaults them, so any unset field stays null; WXRefundRespond wraps one
 * of these as its rspMsg.
 */
package com.welrator.qdtong.model;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    private String status;
    private String code;
    private String message;
    private String balance;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

}
