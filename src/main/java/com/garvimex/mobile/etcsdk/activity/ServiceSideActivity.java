/*
 * Shows a web page in a WebView with coordinates added to its URL, and lets that page open a
 * driving route in an installed map app. onCreate sets up the WebView and the JavaScript bridge,
 * then loads the intent's "url" extra through loadUrl, which waits once for a location fix before
 * falling back to fixed coordinates. Links the page follows either go back through the same loader
 * or are handed to the dialer or to other apps. The bridge's gotoMapApp tries com.baidu.BaiduMap
 * first, then com.autonavi.minimap, and builds each launch intent from getCoordinate's start point
 * and the page's destination.
 */
package com.garvimex.mobile.etcsdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.baseactivity.ParentActivity;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.MobclickAgent;
import com.garvimex.mobile.utils.ParentFunction;
import com.garvimex.mobile.utils.ToastManager;

import java.io.File;
import java.net.URISyntaxException;

@SuppressLint("NewApi")
public class ServiceSideActivity extends ParentActivity {

    protected WebView myWebView;
    /**
     * Current page address; shouldOverrideUrlLoading replaces it and loadUrlwithLatLng adds
     * coordinates to it, and the back key checks it for "index".
     */
    protected String lsUrl;
    protected String lsTitle;
    protected ImageView leftBtn;
    private Handler mHandler = new Handler();
    /**
     * Counts fallback attempts, so loadUrl schedules at most one delayed retry while no location
     * is known.
     */
    private int visableCount = 0;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so the parent's onCreate runs with this
        // layout already in place.
        setContentView(R.layout.garvimex_gas_main);
        super.onCreate(savedInstanceState);
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the hardware back key, this button ignores whether the URL contains
                // "index" and only walks the WebView history.
                if (myWebView.canGoBack())
                    myWebView.goBack();
                else
                    finish();
            }
        });
        myWebView = (WebView) findViewById(R.id.mywebview);

        Intent data = getIntent();
        lsUrl = data.getStringExtra("url");

        // Settings and the "ServiceSideJs" bridge are installed before the first load so the first
        // page can use them.
        webViewConfig();
        addJavaScript();
        if (BaseApplication.myinfoobj != null && 0 != BaseApplication.myinfoobj.getY()) {
            double la = BaseApplication.myinfoobj.getX();
            double lo = BaseApplication.myinfoobj.getY();
            data.putExtra("url", lsUrl + (lsUrl.indexOf("?") == -1 ? "?" : "&") + "lng=" + lo + "&lat=" + la);
        } else
            data.putExtra("url", lsUrl + (lsUrl.indexOf("?") == -1 ? "?" : "&") + "lat=36.652773&lng=117.124515");
        try {
            loadUrl(false);
            lsTitle = myWebView.getTitle();
        } catch (Exception e) {
            MobclickAgent.reportError(this_context, e);
        }

        myWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so pages with an invalid certificate are
                // not shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //如果是tel那么调用系统拨打电话，如果是http那么用自己的webview打开
                //mailto和geo交给系统对应的应用处理
                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                    if (url.startsWith("tel:")) {
                        // For "tel:12345" only "12345" is passed on.
                        ParentFunction.myfunction.Call_kefu(this_context,
                                url.substring("tel:".length()));
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                } else if (url.startsWith("http")) {
                    // Followed links also get carlng/carlat added, unless the new URL already
                    // contains "carlng".
                    lsUrl = url;
                    loadUrl(false);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progress_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progress_layout.setVisibility(View.GONE);
                // The header shows the loaded page's title, replacing lsTitle, which was read just
                // after the load was started.
                head_title.setText(view.getTitle());
            }
        });

        myWebView.setWebChromeClient(new WebChromeClient() {
            // Only a fixed tag is logged; the console text, line and source are not written out.
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                Log.i("garvimex", "onConsoleMessage");
            }
        });
        setInitHeadStatus(true, false, true, lsTitle, R.color.my_color_16, 0, 0, 1);
    }

    /**
     * hasIntent is true only for the delayed retry; that path never schedules another retry and
     * always loads something. A nonzero Y is taken to mean a location fix exists; X is used as
     * latitude and Y as longitude.
     */
    private void loadUrl(boolean hasIntent) {
        if (hasIntent) {
            if (BaseApplication.myinfoobj != null && BaseApplication.myinfoobj.getY() != 0) {
                double la = BaseApplication.myinfoobj.getX();
                double lo = BaseApplication.myinfoobj.getY();
                loadUrlwithLatLng(la, lo);
            } else {
                loadUrlwithLatLng(36.652773, 117.124515);
            }
        } else {
            if (BaseApplication.myinfoobj != null && BaseApplication.myinfoobj.getY() != 0) {
                double la = BaseApplication.myinfoobj.getX();
                double lo = BaseApplication.myinfoobj.getY();
                loadUrlwithLatLng(la, lo);
            } else {
                // On the first call with no location, a toast is shown and loadUrl(true) runs 2000
                // ms later. Any later call with no location loads the fixed coordinates at once.
                if (visableCount == 0) {
                    visableCount = visableCount + 1;
                    ToastManager.getInstance().showToast(this_context, "正在获取定位信息");
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            loadUrl(true);
                        }
                    }, 2000);
                } else {
                    loadUrlwithLatLng(36.652773, 117.124515);
                }
            }
        }
    }

    private void loadUrlwithLatLng(double la, double lo) {
        if (lsUrl.indexOf("carlng") == -1)
            lsUrl = lsUrl + (lsUrl.indexOf("?") == -1 ? "?" : "&") + "carlng=" + lo + "&carlat=" + la;
        myWebView.loadUrl(lsUrl);
    }

    private void webViewConfig() {
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setUseWideViewPort(true);
        // SINGLE_COLUMN layout is applied only on SDK 19 and above.
        if (android.os.Build.VERSION.SDK_INT > 18) { // 19 4.4
            myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.getSettings().setDomStorageEnabled(true);
        // 8 * 1024 * 1024 = 8388608 bytes of application cache, stored in the app's cache
        // directory.
        myWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String dir = this_context.getCacheDir().getAbsolutePath();
        myWebView.getSettings().setAppCachePath(dir);
        myWebView.getSettings().setAllowFileAccess(true);
        myWebView.getSettings().setAppCacheEnabled(true);
        myWebView.getSettings().setBlockNetworkImage(false);
        myWebView.getSettings().setBlockNetworkLoads(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Any URL containing "index" closes the activity even if the WebView has history.
            // lsUrl is not updated by goBack, so this tests the last address loaded through
            // loadUrl.
            if (lsUrl.contains("index"))
                finish();
            else if (myWebView.canGoBack())
                myWebView.goBack();
            else
                finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 添加js 接口
     */
    private void addJavaScript() {
        // The page reaches the bridge's methods through the JavaScript object "ServiceSideJs".
        myWebView.addJavascriptInterface(new ServiceSide(myWebView, ServiceSideActivity.this), "ServiceSideJs");

    }

    /**
     * The constructor arguments are not kept; the methods use the enclosing activity's fields
     * directly.
     */
    private class ServiceSide {
        public ServiceSide(WebView webView, Activity context) {
        }

        /**
         * Called from page JavaScript off the UI thread. The fallback therefore posts through
         * mHandler, which was created with the activity and runs on the main thread, because
         * WebView calls belong there.
         */
        @JavascriptInterface
        public void gotoMapApp(String start_lat, String start_lng, String end_lat, String end_lng, String end_name) {

            if (isInstallPackage("com.baidu.BaiduMap")) {
                gotoBaiduMap(start_lat, start_lng, end_lat, end_lng, end_name);
            } else if (isInstallPackage("com.autonavi.minimap")) {
                gotoGaoDeMap(start_lat, start_lng, end_lat, end_lng, end_name);
            } else {
                ToastManager.getInstance().showToast(this_context, "为了更好体验请安装百度或高德地图手机客户端");
                // With neither map app found, the page's own drivingLine() function is called 2500
                // ms after the toast.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        myWebView.loadUrl("javascript:drivingLine()");
                    }
                }, 2500);
            }
        }

    }


    /**
     * 跳转百度地图客户端
     *
     * @param start_lat
     * @param start_lng
     * @param end_lat
     * @param end_lng
     */
    private void gotoBaiduMap(String start_lat, String start_lng, String end_lat, String end_lng, String end_name) {
        //获取起点信息
        String[] score = getCoordinate(start_lat, start_lng);
        // 请求scheme，拼接起终点坐标为URL
        StringBuffer loc = new StringBuffer();
        loc.append("intent://map/direction?");
        // Baidu receives only the start point's name (score[2]) as origin, not its coordinates.
        loc.append("origin=" + score[2]);
        loc.append("&destination=latlng:");
        // For end 36.6, 117.1 and name X this appends "latlng:36.6,117.1|name:X".
        loc.append(end_lat + "," + end_lng);
        loc.append("|name:" + end_name);
        loc.append("&mode=driving");
        loc.append("&coord_type=gcj02");
        loc.append("&src=高速ETC");
        loc.append("#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
        // 直接调起百度地图app应用，需要用intent的scheme方式才可以启动app
        Intent intent = null;
        try {
            // Intent.getIntent parses the intent: URI, so the scheme and package after "#Intent;"
            // become the target of the started intent.
            intent = Intent.getIntent(loc.toString());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        startActivity(intent);

    }

    /**
     * 跳转高德地图客户端
     *
     * @param start_lat
     * @param start_lng
     */
    private void gotoGaoDeMap(String start_lat, String start_lng, String end_lat, String end_lng, String end_name) {
        //获取起点信息
        String[] score = getCoordinate(start_lat, start_lng);

        StringBuffer loc = new StringBuffer();
        loc.append("androidamap://route?");
        loc.append("sourceApplication=高速ETC");
        // score[0] and score[1] are either the stored location or the page's start values, as
        // getCoordinate decides.
        loc.append("&slat=" + score[0]);
        loc.append("&slon=" + score[1]);
        loc.append("&sname=" + score[2]);
        loc.append("&dlat=" + end_lat);
        loc.append("&dlon=" + end_lng);
        loc.append("&dname=" + end_name);
        loc.append("&dev=" + 0);
        loc.append("&m=" + 0);
        loc.append("&t=" + 2);
        Intent intent = null;
        try {
            // The page's values may hold "#": escaped, none of them is read as an intent fragment.
            intent = Intent.getIntent(loc.toString().replace("#", "%23"));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        startActivity(intent);
    }


    /**
     * 判断是否安装目标应用
     *
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    private boolean isInstallPackage(String packageName) {
        // An app counts as installed when a directory named after its package exists under
        // /data/data.
        return new File("/data/data/" + packageName).exists();
    }

    /**
     * Returns {latitude, longitude, place name} as strings. The stored location is used whenever
     * it has a nonzero Y; the page's start coordinates are used only when it doesn't.
     */
    private String[] getCoordinate(String start_lat, String start_lng) {
        //获取起点信息
        String street = null;
        String[] score = new String[3];
        if (BaseApplication.myinfoobj != null && 0 != BaseApplication.myinfoobj.getY()) {
            score[0] = String.valueOf(BaseApplication.myinfoobj.getX());
            score[1] = String.valueOf(BaseApplication.myinfoobj.getY());
            street = String.valueOf(BaseApplication.myinfoobj.getStreet());
            // A blank or absent street falls back to a generic "my location" label.
            if (!"".equals(street)  && street != null) {
                score[2] = String.valueOf(BaseApplication.myinfoobj.getStreet());
            } else {
                score[2] = "我的位置";
            }

        } else {
            // Without a stored location, the page's values are passed through unchanged with a
            // fixed place name.
            score[0] = start_lat;
            score[1] = start_lng;
            score[2] = "山东高速集团";
        }
        return score;
    }
}
