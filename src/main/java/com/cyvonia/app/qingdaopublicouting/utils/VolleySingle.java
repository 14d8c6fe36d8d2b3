/*
 * Holds one Volley RequestQueue for the process, built on the application context.
 */
package com.cyvonia.app.qingdaopublicouting.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局唯一的 Volley 请求队列
 */
public class VolleySingle {

    private static VolleySingle volleySingle;
    private final Context appContext;
    private RequestQueue requestQueue;

    private VolleySingle(Context context) {
        // Storing the application context means an Activity passed in as context is never kept by
        // this static instance.
        appContext = context.getApplicationContext();
        requestQueue = Volley.newRequestQueue(appContext);
    }

    /** 应用重新创建时（新的 Application）队列随之重建 */
    public static synchronized VolleySingle getVolleySingle(Context context) {
        // Contexts are compared by identity. A different application context, or the first call,
        // builds a new instance and queue and drops the old one.
        if (volleySingle == null || volleySingle.appContext != context.getApplicationContext()) {
            volleySingle = new VolleySingle(context);
        }
        return volleySingle;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // add only queues the request. Volley runs it on its own threads and delivers callbacks on
        // the main thread.
        requestQueue.add(request);
    }
}
