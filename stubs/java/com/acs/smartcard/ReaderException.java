package com.acs.smartcard;

/**
 * Stand-in for the ACS smart-card reader library's exception.
 */
public class ReaderException extends Exception {
    public ReaderException(String message) {
        super(message);
    }
}
