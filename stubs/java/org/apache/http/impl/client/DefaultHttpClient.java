package org.apache.http.impl.client;

import org.apache.http.HttpVersion;
import org.apache.http.client.protocol.RequestAddCookies;
import org.apache.http.client.protocol.RequestDefaultHeaders;
import org.apache.http.client.protocol.ResponseProcessCookies;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.params.SyncBasicHttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.client.protocol.RequestClientConnControl;
import org.apache.http.protocol.RequestContent;
import org.apache.http.protocol.RequestTargetHost;
import org.apache.http.protocol.RequestUserAgent;

import java.net.ProxySelector;

/**
 * Stand-in for the DefaultHttpClient of Android's bundled Apache HTTP client (not in android-all),
 * laid over the served httpclient 4.5 jar of the same name: like the platform's, it routes through
 * the system proxy settings (ProxySelector), which the served one ignores.
 */
public class DefaultHttpClient extends AbstractHttpClient {

    public DefaultHttpClient(ClientConnectionManager conman, HttpParams params) {
        super(conman, params);
    }

    public DefaultHttpClient(ClientConnectionManager conman) {
        super(conman, null);
    }

    public DefaultHttpClient(HttpParams params) {
        super(null, params);
    }

    public DefaultHttpClient() {
        super(null, null);
    }

    @Override
    protected HttpParams createHttpParams() {
        HttpParams params = new SyncBasicHttpParams();
        setDefaultHttpParams(params);
        return params;
    }

    /**
     * Unlike the library's, this sets no TCP_NODELAY, no 8192-byte socket buffer size and no
     * default User-Agent, so requests carry only what RequestUserAgent finds in the params.
     */
    public static void setDefaultHttpParams(HttpParams params) {
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
        HttpProtocolParams.setUseExpectContinue(params, false);
    }

    @Override
    protected BasicHttpProcessor createHttpProcessor() {
        // The library's processor also adds RequestExpectContinue and the target- and
        // proxy-authentication interceptors; none of these run in this one.
        BasicHttpProcessor p = new BasicHttpProcessor();
        p.addInterceptor(new RequestDefaultHeaders());
        p.addInterceptor(new RequestContent());
        p.addInterceptor(new RequestTargetHost());
        p.addInterceptor(new RequestClientConnControl());
        p.addInterceptor(new RequestUserAgent());
        p.addInterceptor(new RequestAddCookies());
        p.addInterceptor(new ResponseProcessCookies());
        return p;
    }

    @Override
    protected HttpRoutePlanner createHttpRoutePlanner() {
        return new ProxySelectorRoutePlanner(getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault());
    }
}
