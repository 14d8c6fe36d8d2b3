/*
 * Holder for one recharge amount and its row type, both set only in the constructor.
 */
package com.garvimex.mobile.etcsdk.entity;

/**
 * 充值金额：viewType 1 为金额按钮，0 为自定义输入
 */
public class Amount {
    private String amout;
    private int viewType;

    public Amount(String amout, int viewType) {
        this.amout = amout;
        this.viewType = viewType;
    }

    public String getAmout() {
        return amout;
    }

    public int getViewType() {
        return viewType;
    }
}
