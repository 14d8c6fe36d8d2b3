/*
 * Generic envelope that pairs a string status and message with a payload of any type T in obj;
 * EtcCardList has the same shape with obj fixed to a card list.
 */
package com.welrator.qdtong.model;

public class CommonResponse<T> {
    private String status;
    private String message;
    private T obj;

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

    public T getObj() {
        return obj;
    }

    public void setObj(T obj) {
        this.obj = obj;
    }
}
