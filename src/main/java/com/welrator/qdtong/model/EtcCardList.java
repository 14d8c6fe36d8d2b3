/*
 * Response-shaped holder with a string status, a message and obj as a list of EtcBindedCardInfo.
 * The list reference is stored as passed and is null until set.
 */
package com.welrator.qdtong.model;

import java.util.List;

public class EtcCardList {
    private String status;
    private String message;
    private List<EtcBindedCardInfo> obj;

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

    public List<EtcBindedCardInfo> getObj() {
        return obj;
    }

    public void setObj(List<EtcBindedCardInfo> obj) {
        this.obj = obj;
    }

}
