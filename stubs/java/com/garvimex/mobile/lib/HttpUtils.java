/*
 * Stand-in for the xUtils-style HTTP library the ETC module ships under com.garvimex.mobile.lib
 * (not served by any registry). Requests go out for real over HttpURLConnection, so the JVM's
 * proxy setting decides where they land; replies of send() are handed to the callback on the main
 * thread.
 */
package com.garvimex.mobile.lib;

import android.os.Handler;
import android.os.Looper;

import com.garvimex.mobile.lib.exception.HttpException;
import com.garvimex.mobile.lib.http.RequestParams;
import com.garvimex.mobile.lib.http.ResponseInfo;
import com.garvimex.mobile.lib.http.ResponseStream;
import com.garvimex.mobile.lib.http.callback.RequestCallBack;
import com.garvimex.mobile.lib.http.client.HttpRequest;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HttpUtils {
    private final int timeout;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public HttpUtils(int connTimeout) {
        this.timeout = connTimeout;
    }

    /**
     * The expiry is ignored and nothing is cached here, unlike xUtils, where it sets how long GET
     * replies are kept in its HTTP cache.
     */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        return this;
    }

    /**
     * Also ignored here, while xUtils sets its default cache expiry with it.
     */
    public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
        return this;
    }

    /**
     * The factory is ignored here, unlike xUtils, which registers it for https; connections use
     * HttpURLConnection's default TLS setup instead.
     */
    public HttpUtils configSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        return this;
    }

    /**
     * The scheme is ignored here, unlike xUtils, which adds it to its client's scheme registry.
     */
    public HttpUtils configRegisterScheme(Scheme scheme) {
        return this;
    }

    public <T> void send(final HttpRequest.HttpMethod method, final String url, RequestParams params,
                         final RequestCallBack<T> callBack) {
        final Request request = new Request(method, url, params);
        callBack.onStart();
        new Thread() {
            @Override
            public void run() {
                try {
                    final String body = request.execute(timeout);
                    handler.post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            // The status handed over is always 200 here, while xUtils passes the
                            // code the server sent.
                            callBack.onSuccess(new ResponseInfo<T>((T) body, 200));
                        }
                    });
                } catch (final HttpException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        }.start();
    }

    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        return new ResponseStream(new Request(method, url, params).execute(timeout));
    }

    /** What a request sends, taken when it is made, since the callers share one RequestParams. */
    private static class Request {
        final HttpRequest.HttpMethod method;
        final String url;
        final List<String[]> headers;
        final String contentType;
        byte[] body;

        Request(HttpRequest.HttpMethod method, String url, RequestParams params) {
            this.method = method;
            this.url = url;
            synchronized (params) {
                headers = new ArrayList<String[]>(params.getHeaders());
            }
            contentType = params.getContentType();
            try {
                if (method == HttpRequest.HttpMethod.POST && params.getEntity() != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    params.getEntity().writeTo(out);
                    body = out.toByteArray();
                }
            } catch (Exception e) {
                body = null;
            }
        }

        String execute(int timeout) throws HttpException {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                conn.setRequestMethod(method.name());
                for (String[] h : headers) {
                    if (h[1] != null) {
                        conn.setRequestProperty(h[0], h[1]);
                    }
                }
                if (contentType != null) {
                    conn.setRequestProperty("Content-Type", contentType);
                }
                if (body != null) {
                    conn.setDoOutput(true);
                    OutputStream os = conn.getOutputStream();
                    os.write(body);
                    os.close();
                }
                int code = conn.getResponseCode();
                InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while (in != null && (n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                String text = out.toString("UTF-8");
                if (code >= 300) {
                    throw new HttpException(text);
                }
                return text;
            } catch (HttpException e) {
                throw e;
            } catch (Exception e) {
                throw new HttpException(e.toString());
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
