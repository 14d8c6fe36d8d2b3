/*
 * Stand-in for the xUtils-style HTTP library the ETC module ships under com.garvimex.mobile.lib
 * (not served by any registry): the failure of a request.
 */
package com.garvimex.mobile.lib.exception;

public class HttpException extends Exception {
    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
