/*
 * Reports an action's outcome as success, failure or timeout, each with the action's id and a
 * result string.
 */
package com.soldavan.cardsdk;

/**
 * NFC动作（读卡、圈存）结果回调
 */
public interface IActionCallback {
    void onSuccess(int actionId, String result);

    void onFailed(int actionId, String result);

    void onTimeout(int actionId, String result);
}
