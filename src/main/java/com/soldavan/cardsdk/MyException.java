/*
 * Checked exception carrying only a message, such as the card-placement tip on a failed NFC
 * connect.
 */
package com.soldavan.cardsdk;

/**
 * 卡片SDK业务异常
 */
public class MyException extends Exception {
    public MyException(String message) {
        super(message);
    }
}
