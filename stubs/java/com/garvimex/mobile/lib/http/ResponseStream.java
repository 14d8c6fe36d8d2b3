/*
 * Stand-in for the xUtils-style HTTP library (com.garvimex.mobile.lib): the body of a synchronous
 * request (HttpUtils.sendSync).
 */
package com.garvimex.mobile.lib.http;

public class ResponseStream {
    private final String body;

    public ResponseStream(String body) {
        this.body = body;
    }

    public String readString() {
        return body;
    }
}
