/*
 * Receives an async operation's start, progress, success, failure and finish, plus a tag and a
 * synchronous-mode flag.
 */
package com.soldavan.cardsdk;

/**
 * 异步结果回送接口
 */
public interface XLResponseHandlerInterface {
    void sendSuccessMessage(Object o);

    void sendFailureMessage(Object o);

    void sendPrgressMessage(int code, String desc);

    void sendStartMessage();

    void sendFinishMessage();

    Object getTag();

    void setTag(Object tag);

    boolean getUseSynchronousMode();

    void setUseSynchronousMode(boolean sync);
}
