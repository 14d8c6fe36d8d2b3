/*
 * Configures the shared HTTP state held in BaseApplication and sends JSON requests through it.
 * iniHttp rebuilds the header set of BaseApplication.params from token, login name, device,
 * network and app details, adds userId through setHeaderParams, and gives
 * BaseApplication.asyncHttpClient an SSL socket factory and a few headers. sendHttpData creates
 * the static HttpUtils client on its first call, then runs iniHttp with the token and username
 * saved in preferences; later calls reuse both. Both send methods are synchronized and write their
 * content type, and for POST the body, onto the same shared params object.
 */
package com.garvimex.mobile.http;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.etcsdk.activity.GSETC;
import com.garvimex.mobile.lib.HttpUtils;
import com.garvimex.mobile.lib.http.RequestParams;
import com.garvimex.mobile.lib.http.callback.RequestCallBack;
import com.garvimex.mobile.lib.http.client.HttpRequest;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.EnvironmentShare;
import com.garvimex.mobile.utils.NetWorkUtils;
import com.garvimex.mobile.utils.ParentFunction;
import com.garvimex.mobile.utils.SharePreferenceUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;

/**
 * HTTPS工具类
 */
public class HttpsUtils {

    /**
     * Port registered for the https scheme in sendHttpData.
     */
    private static final int PORT = 443;
    /**
     * Null until the first sendHttpData call creates it, then shared by later POST and GET calls.
     */
    private static HttpUtils httpUtils;
    private static final String TAG="garvimex";

    public static void iniHttp(final Activity context, final LinearLayout loadingLayout,final String token,final String username){

        // When params is null nothing is configured, including the asyncHttpClient setup further
        // down.
        if(BaseApplication.params!=null){

            // Headers are cleared first so each call starts from an empty header list on params.
            clearHttp();

            BaseApplication.params.addHeader("token", token);
            BaseApplication.params.addHeader("loginName", username);
            BaseApplication.params.addHeader("mac",ParentFunction.myfunction.getDeviceInfo(context));

            BaseApplication.params.addHeader("deviceType","android");
            // String.valueOf turns a null result into the text "null" instead of failing.
            BaseApplication.params.addHeader("networkType",String.valueOf(NetWorkUtils.getInstance().getOperatorName(context)));
            BaseApplication.params.addHeader("operators",String.valueOf(NetWorkUtils.getInstance().getNetworkClass(context)));

            // Any exception in this block skips the rest of it; for example, a failure before
            // channelNo leaves channelNo unset.
            try {
                BaseApplication.params.addHeader("sharePhone",GSETC.sharePhone);
                // area is added, URL-encoded as UTF-8, only for a non-empty position; a null
                // position makes the second check false and is skipped.
                if("".equals(BaseApplication.myinfoobj.getPosition())==false && BaseApplication.myinfoobj.getPosition()!=null){
                    BaseApplication.params.addHeader("area",URLEncoder.encode(BaseApplication.myinfoobj.getPosition(), "utf-8"));
                }
                BaseApplication.params.addHeader("channelNo",
                        EnvironmentShare.getChannel(context)
                );
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }catch (Exception e){
            }

            BaseApplication.params.addHeader("productType", "3");


            // appKey and version each sit in their own try block, so a failure reading one drops
            // only that header.
            try{
                BaseApplication.params.addHeader("appKey", GSETC.authParam.getAppKey());
            }catch (Exception e){

            }

            try{
                BaseApplication.params.addHeader("version", ParentFunction.myfunction.getVersionCode(context)+"");
            }catch (Exception e){
                Common.printLog(e.toString());
            }

            // Runs after the clear above, so userId is present again in the rebuilt header set.
            setHeaderParams();
            // getSocketFactory returns null on any keystore failure, so the default factory is
            // used instead.
            SSLSocketFactory sf= SSLMyYiSocketFactory.getSocketFactory(context);
            if(sf==null){
                // 证书加载失败时使用系统默认的证书校验
                sf=SSLSocketFactory.getSocketFactory();
            }
            BaseApplication.asyncHttpClient.setSSLSocketFactory(sf);
            // Only token, loginName, mac and deviceType are added to asyncHttpClient here; userId
            // reached it through setHeaderParams.
            BaseApplication.asyncHttpClient.addHeader("token", token);
            BaseApplication.asyncHttpClient.addHeader("loginName", username);
            BaseApplication.asyncHttpClient.addHeader("mac",ParentFunction.myfunction.getDeviceInfo(context));
            BaseApplication.asyncHttpClient.addHeader("deviceType","android");

        }
    }


    /**
     * Adds the current BaseApplication.userId to both header sets without clearing either of them
     * first.
     */
    public static void setHeaderParams(){
        BaseApplication.params.addHeader("userId", BaseApplication.userId);
        BaseApplication.asyncHttpClient.addHeader("userId", BaseApplication.userId);

    }

    /**
     * Only the params headers are cleared; headers already on asyncHttpClient stay as they are.
     */
    public static void clearHttp(){
        if(BaseApplication.params!=null){
            if(BaseApplication.params.getHeaders()!=null){
                BaseApplication.params.getHeaders().clear();//每次将headers清空，后重新添加
            }
        }
    }

    /**
     * POST请求发送数据
     * @param paramValues
     * @param reqMethod
     * @param requestCallBack
     * @throws ClientProtocolException
     * @throws IOException
     */
    public static synchronized void sendHttpData(Activity context, String paramValues, String reqMethod, RequestCallBack<String> requestCallBack) throws ClientProtocolException, IOException {

        // The first call builds the client with caching turned off (expiry 0) and the bundled
        // keystore for TLS, then loads the headers. Later calls skip all of this, so a new token
        // is only picked up if iniHttp is called again.
        if(httpUtils==null){
            //设置超时时间
            httpUtils = new HttpUtils(BaseApplication.TIMEOUT);
            // 设置 当前请求的缓存时间
            httpUtils.configCurrentHttpCacheExpiry(0);
            // 设置 默认的缓存时间
            httpUtils.configDefaultHttpCacheExpiry(0);
            SSLSocketFactory sf = SSLMyYiSocketFactory.getSocketFactory(context);
            if (sf == null) {
                // 证书加载失败时使用系统默认的证书校验
                sf = SSLSocketFactory.getSocketFactory();
            }
            httpUtils.configSSLSocketFactory(sf);
            Scheme scheme = new Scheme("https", sf, PORT);
            httpUtils.configRegisterScheme(scheme);

            // Empty strings are used when no username or token has been saved.
            String username= SharePreferenceUtils.getInstance(context).readConfig("username","");
            String token=SharePreferenceUtils.getInstance(context).readConfig("token","");

            // loadingLayout is passed as null; iniHttp does not read it.
            iniHttp(context, null, token, username);
        }

        // params is the shared object, so the content type and body set here are written onto the
        // object every request uses.
        RequestParams params = BaseApplication.params;
        Log.i(TAG, "http "+reqMethod+"  "+paramValues);
        params.setContentType("application/json");
        // The body is encoded as UTF-8 whatever the platform's default charset.
        StringEntity bodyEntity = new StringEntity(paramValues, "UTF-8");
        params.setBodyEntity(bodyEntity);
        httpUtils.send(HttpRequest.HttpMethod.POST,reqMethod, params, requestCallBack);
    }

    public static synchronized void sendHttpDataGet(Context context, String reqMethod, RequestCallBack<String> requestCallBack) throws ClientProtocolException, IOException {
        // If no POST has run yet, a fresh client with caching off is built for this one call. It
        // is not stored in httpUtils and gets no SSL setup here.
        HttpUtils client = httpUtils;
        if(client==null){
            //设置超时时间
            client = new HttpUtils(BaseApplication.TIMEOUT);
            // 设置 当前请求的缓存时间
            client.configCurrentHttpCacheExpiry(0);
            // 设置 默认的缓存时间
            client.configDefaultHttpCacheExpiry(0);

        }

        RequestParams params = BaseApplication.params;
        Log.i(TAG, "http "+reqMethod);
        params.setContentType("application/json");
        // The request carries the headers currently on the shared params.
        client.send(HttpRequest.HttpMethod.GET,reqMethod, params, requestCallBack);
    }
}
