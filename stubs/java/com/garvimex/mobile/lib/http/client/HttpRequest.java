/*
 * Stand-in for the xUtils-style HTTP library (com.garvimex.mobile.lib): the request methods.
 */
package com.garvimex.mobile.lib.http.client;

public class HttpRequest {
    public enum HttpMethod {
        GET, POST
    }
}
