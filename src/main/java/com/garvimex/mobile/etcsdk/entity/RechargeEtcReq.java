/*
 * Carries a recharge request as a single order string, readable through getEtcOrder; nothing in
 * the class assigns it.
 */
package com.garvimex.mobile.etcsdk.entity;

import java.io.Serializable;

/**
 * 第三方传入的充值请求
 */
public class RechargeEtcReq implements Serializable {
    private String etcOrder;

    public String getEtcOrder() {
        return etcOrder;
    }
}
