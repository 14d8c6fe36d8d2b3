/*
 * Checked exception carrying only a message, with nothing added to Exception.
 */
package com.elterio.ex;

/**
 * 报文组装异常
 */
public class ComException extends Exception {
    public ComException(String message) {
        super(message);
    }
}
