package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (a payment service, not served). Every payment answers
 * unpaid (resultStatus 6001, cancelled by the user); only a test's own call to
 * {@link #setNextPaid()} makes the next payment succeed (9000).
 */
public class PayTask {
    private static boolean nextPaid;

    public PayTask(Activity activity) {
    }

    public static synchronized void setNextPaid() {
        nextPaid = true;
    }

    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        synchronized (PayTask.class) {
            if (nextPaid) {
                nextPaid = false;
                return "resultStatus={9000};memo={};result={" + orderInfo + "}";
            }
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
