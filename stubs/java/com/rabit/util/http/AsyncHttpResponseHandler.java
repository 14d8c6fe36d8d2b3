/*
 * Stand-in for the ThinkAndroid-style library (com.rabit.util): callbacks of an asynchronous
 * request, called on the main thread.
 */
package com.rabit.util.http;

public class AsyncHttpResponseHandler {
    public void onStart() {
    }

    public void onProgress(long bytesWritten, long totalSize, long bytesRead) {
    }

    public void onSuccess(String content) {
    }

    public void onFailure(Throwable error, String content) {
    }

    public void onFinish() {
    }
}
