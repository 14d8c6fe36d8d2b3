/*
 * Wraps a single BaseResponse under rspMsg, which stays null until setRspMsg is called.
 */
package com.welrator.qdtong.model;


public class WXRefundRespond {
    private BaseResponse rspMsg;

    public BaseResponse getRspMsg() {
        return rspMsg;
    }

    public void setRspMsg(BaseResponse rspMsg) {
        this.rspMsg = rspMsg;
    }

}
