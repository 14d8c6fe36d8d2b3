/*
 * Stand-in for the Alipay SDK's PayTask (not served by any registry). No payment can be made here:
 * pay() answers as if the user left the cashier (resultStatus 6001) unless a test itself sets
 * another outcome with setResultStatus.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the next payments answer. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={" + resultStatus + "};memo={};result={}";
    }
}
