/*
 * Stand-in for the ThinkAndroid-style library (com.rabit.util): multipart POSTs over
 * HttpURLConnection on a background thread (the JVM's proxy setting decides where they land),
 * callbacks on the main thread.
 */
package com.rabit.util.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class AsyncHttpClient {
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The factory is ignored here, unlike the library, which registers it for https;
     * HttpURLConnection's default TLS setup is used instead.
     */
    public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
    }

    public synchronized void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * onProgress is never called here, while the library reports progress as bytes move.
     */
    public void post(final String url, final RequestParams params, final AsyncHttpResponseHandler responseHandler) {
        final Map<String, String> sent;
        synchronized (this) {
            sent = new LinkedHashMap<String, String>(headers);
        }
        responseHandler.onStart();
        new Thread() {
            @Override
            public void run() {
                String text;
                Throwable error = null;
                try {
                    text = send(url, params, sent);
                } catch (Exception e) {
                    error = e;
                    text = e.toString();
                }
                final String content = text;
                final Throwable failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            responseHandler.onSuccess(content);
                        } else {
                            responseHandler.onFailure(failure, content);
                        }
                        responseHandler.onFinish();
                    }
                });
            }
        }.start();
    }

    private static String send(String url, RequestParams params, Map<String, String> headers) throws Exception {
        String boundary = "----rabit" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            if (h.getValue() != null) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
        }
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        for (Map.Entry<String, File> f : params.files.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey()
                    + "\"; filename=\"" + f.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(f.getValue());
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
        int code = conn.getResponseCode();
        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while (in != null && (n = in.read(buf)) > 0) {
            body.write(buf, 0, n);
        }
        conn.disconnect();
        if (code >= 300) {
            throw new Exception("HTTP " + code);
        }
        return body.toString("UTF-8");
    }
}
