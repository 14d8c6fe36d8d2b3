/*
 * Builds an Apache HttpClient SSL socket factory whose trust store is a keystore bundled as a raw
 * resource, so server certificates are checked against that store. getSocketFactory returns null
 * on any failure, which callers take as the signal to use the default factory.
 */
package com.garvimex.mobile.http;

import android.content.Context;
import android.util.Log;

import com.garvimex.mobile.sdk.etc.R;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * SSL证书统一处理类
 */
public class SSLMyYiSocketFactory extends SSLSocketFactory {

    private static final String TAG = "SSLCustomSocketFactory";

    public SSLMyYiSocketFactory(KeyStore truststore) throws Throwable {
        super(truststore);
    }

    public static SSLSocketFactory getSocketFactory(Context context){
        SSLSocketFactory sf=null;
        try{
            InputStream instr = context.getResources().openRawResource(R.raw.garvimex_keystore);// keystore证书，由程序提供。
            KeyStore truststroe = KeyStore.getInstance(KeyStore.getDefaultType());// For verify server side
            try {
                // A null password loads the store without an integrity check; the finally block
                // closes the stream whether loading succeeds or not.
                truststroe.load(instr, null);
            } finally {
                instr.close();
            }
            return new SSLMyYiSocketFactory(truststroe);
        } catch (final Throwable e) {
            Log.e(TAG, String.valueOf(e));

        }
        return sf;
    }

}
