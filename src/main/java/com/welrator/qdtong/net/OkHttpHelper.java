/*
 * Sends form-encoded POST requests through one lazily created, shared OkHttp client with 20-second
 * connect and read timeouts. post builds the form and enqueues the call on OkHttp's worker
 * threads. Each result then hops back through a main-looper Handler, so NetCallBack always runs on
 * the UI thread.
 */
package com.welrator.qdtong.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 表单 POST 请求，结果在主线程回调 NetCallBack
 */
public class OkHttpHelper {

    private static OkHttpHelper instance;
    private final OkHttpClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OkHttpHelper() {
        client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized OkHttpHelper getinstance() {
        if (instance == null) {
            instance = new OkHttpHelper();
        }
        return instance;
    }

    public void post(Context context, String url, Map<String, String> params, final NetCallBack callBack) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value becomes an empty string, so the key is still sent.
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Transport failures report code -1, which no HTTP status uses.
                        callBack.failedCallBack("网络请求失败", -1);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read here on the worker thread, because reading it does network I/O
                // and it can be read only once.
                final String body = response.body() == null ? "" : response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only exactly 200 counts as success; 204 or 404, for example, go to
                        // failedCallBack with that code.
                        if (code == 200) {
                            callBack.successCallBack(body);
                        } else {
                            callBack.failedCallBack("服务器错误", code);
                        }
                    }
                });
            }
        });
    }
}
