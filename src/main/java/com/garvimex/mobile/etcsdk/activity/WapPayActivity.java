/*
 * Hosts a payment page in a WebView for one order. onCreate reads the order number and amount from
 * the launching Intent, sets up the WebView, then calls postUpPay. postUpPay asks the app's server
 * for the signed form fields and, when the reply's state is "success", posts them GBK-encoded to
 * the payment gateway. From then on the WebViewClient watches navigation: a URL containing the
 * callback path ends the activity with RESULT_OK, while the back key ends it with RESULT_CANCELED.
 * testPay builds the same form on the device and signs it itself, with an MD5 over the field
 * values plus BaseApplication.signKey.
 */
package com.garvimex.mobile.etcsdk.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.baseactivity.ParentActivity;
import com.garvimex.mobile.etcsdk.utils.KpStringUtils;
import com.garvimex.mobile.http.BusinessUtis;
import com.garvimex.mobile.http.HttpsUtils;
import com.garvimex.mobile.http.URLUtils;
import com.garvimex.mobile.interf.CallBackParent;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.SharePreferenceUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class WapPayActivity extends ParentActivity {

    /**
     * Charset name given to the WebView as its default text encoding. The postUrl calls encode
     * their bodies with the literal "GBK", so changing this alone does not change what is posted.
     */
    private final String CHART = "GBK";

    /**
     * Read from the Intent extras "amount" and "orderNo" in onCreate; each is null if its extra
     * was not supplied. postUpPay sends both to the server, and testPay puts both into the form.
     */
    String amount;
    String orderNo;

    private WebView mWappayWeb;

    /**
     * setContentView runs before super.onCreate, and the inherited layoutHeadId and
     * progress_layout are used right after it. initWebView must run before postUpPay so the
     * settings and client are in place before anything is posted. The progress indicator shown
     * here is hidden by onPageStarted when the cashier page begins loading.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.garvimex_layout_regacontent);
        super.onCreate(savedInstanceState);
        layoutHeadId.setVisibility(View.GONE);

        mWappayWeb = (WebView) findViewById(R.id.mywebview);

        if (mWappayWeb.isHardwareAccelerated()) {
            Common.printLog("HardwareAccelerated");
        } else {
            Common.printLog("NoneHardwareAccelerated");
        }
        progress_layout.setVisibility(View.VISIBLE);
        initWebView();

        orderNo = getIntent().getStringExtra("orderNo");
        amount = getIntent().getStringExtra("amount");
        postUpPay();
    }

    /**
     * Builds and signs the payment form locally and posts it to the payment page.
     */
    private void testPay() {

        // Every field goes both into the map, which becomes the form, and into a local variable,
        // which feeds the signature string below. A field added to one must also be added to the
        // other.
        Map<String, String> map = new HashMap<String, String>();

        map.put("char_set", "00");
        String char_set = map.get("char_set");
        map.put("page_return_url", "http://203.0.113.10:8080/baseWeb/etc3rd/xl/paycallback");
        String page_return_url = map.get("page_return_url");
        map.put("offline_notify_url", "http://203.0.113.10:8080/baseWeb/etc3rd/xl/paycallback");
        String offline_notify_url = map.get("offline_notify_url");
        map.put("biz_type", "WapGwDirectPayment");
        String biz_type = map.get("biz_type");
        map.put("version_no", "1.0");
        String version_no = map.get("version_no");
        map.put("sign_type", "MD5");
        String sign_type = map.get("sign_type");
        map.put("client_ip", "203.0.113.20");
        String client_ip = map.get("client_ip");
        // order_date and partner_ac_date both come from getDate, so each is today's date as eight
        // digits: year, then month, then day.
        map.put("order_date", getDate());
        String order_date = map.get("order_date");
        map.put("bank_abbr", "CPB2C");
        String bank_abbr = map.get("bank_abbr");
        map.put("card_type", "1");
        String card_type = map.get("card_type");
        map.put("partner_id", BaseApplication.partner_id);
        String partner_id = map.get("partner_id");
        map.put("log_partner_id", "");
        String log_partner_id = map.get("log_partner_id");
        map.put("partner_name", BaseApplication.partner_name);
        String partner_name = map.get("partner_name");
        map.put("partner_ac_date", getDate());
        String partner_ac_date = map.get("partner_ac_date");
        // request_id is the current time in milliseconds, so two calls within the same millisecond
        // produce the same id.
        map.put("request_id", String.valueOf(System.currentTimeMillis()));
        String request_id = map.get("request_id");
        map.put("order_id", orderNo);
        String order_id = map.get("order_id");
        Log.i("TEST", "订单号:" + map.get("order_id"));
        map.put("total_amount", amount);
        String total_amount = map.get("total_amount");
        map.put("show_url", "http://203.0.113.10:8080/baseWeb/etc3rd/xl/paycallback");
        String show_url = map.get("show_url");
        map.put("purchaser_id", SharePreferenceUtils.getInstance(this).readConfig("username", "13800000000"));
        String purchaser_id = map.get("purchaser_id");
        map.put("product_name", "ETC");
        String product_name = map.get("product_name");
        map.put("product_desc", "ETC");
        String product_desc = map.get("product_desc");
        map.put("attach_param", "");
        String attach_param = map.get("attach_param");
        map.put("valid_unit", "02");
        String valid_unit = map.get("valid_unit");
        map.put("valid_num", "7");
        String valid_num = map.get("valid_num");

        // The signature input is the field values alone, without keys or separators, joined in
        // this fixed order and followed by BaseApplication.signKey. The signature depends on this
        // order, not on the map's order. An empty value such as log_partner_id adds nothing to the
        // string.
        String needSignString = char_set + page_return_url + offline_notify_url + biz_type + version_no + sign_type
                + client_ip + order_date + bank_abbr + card_type + partner_id + log_partner_id + partner_name
                + partner_ac_date + request_id + order_id + total_amount + show_url + purchaser_id + product_name
                + product_desc + attach_param + valid_unit + valid_num + BaseApplication.signKey;

        // The MD5 of that string becomes the mac field, which is why it is added to the map only
        // after every other value is fixed.
        String mac = KpStringUtils.md5(needSignString);
        Log.i("TEST", "md5:" + mac);
        map.put("mac", mac);
        Set set = map.entrySet();

        // Joins the entries as key=value pairs separated by '&'. HashMap iteration order is
        // unspecified, so the order of fields in the body can vary from run to run.
        StringBuilder sb = new StringBuilder();
        for (Object aSet : set) {
            Map.Entry item = (Map.Entry) aSet;
            sb.append(String.format("%s=%s&", item.getKey(), item.getValue()));
        }

        // Drops the trailing '&' left by the loop. The map always holds entries here, so the
        // builder is never empty.
        sb.deleteCharAt(sb.length() - 1);
        String param = sb.toString();
        Log.i("TEST", "POST PARAM:" + param);
        try {
            // The body is encoded as GBK bytes. If that encoding is unsupported, the exception is
            // only printed and nothing is posted.
            mWappayWeb.postUrl("https://www.xlpayment.com/hipos/payTransaction", param.getBytes("GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns on JavaScript and DOM storage, disables caching so each load goes to the network, and
     * sets GBK as the default encoding. The client installed below decides when the activity ends.
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initWebView() {
        // 初始化webview网页框架
        mWappayWeb.getSettings().setJavaScriptEnabled(true);
        mWappayWeb.getSettings().setDomStorageEnabled(true);
        mWappayWeb.getSettings().setBlockNetworkImage(false);
        mWappayWeb.getSettings().setDefaultTextEncodingName(CHART);
        mWappayWeb.requestFocus(View.FOCUS_DOWN);
        mWappayWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);


        mWappayWeb.setWebViewClient(new WebViewClient() {

            /**
             * 在点击请求的是链接是才会调用，重写此方法返回true表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.i("TEST", "new url:" + url);
                // A URL containing "mobile/callback.action" marks the return from the payment
                // flow: the caller gets RESULT_OK and the activity finishes. The URL is still
                // loaded below.
                if (url.contains("mobile/callback.action")) {
                    setResult(RESULT_OK);
                    this_context.finish();
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.i("TEST", "onPageStarted:" + url);
                super.onPageStarted(view, url, favicon);
                // The progress indicator is hidden only when this exact cashier URL starts
                // loading, compared ignoring case. Any other page leaves it visible.
                if (url.equalsIgnoreCase("https://cashier.95516.com/b2c/api/Pay.action")) {
                    progress_layout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("TEST", "onPageFinished:" + url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only logs the failure. The activity stays open and no result is set.
                Log.e("TEST","error:" + String.format("error code:%d, desc:%s, url:%s", errorCode, description, failingUrl));
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            }
        });
    }

    /**
     * Formats the current moment as eight digits (year, month, day) using the device's default
     * time zone.
     */
    private String getDate() {
        Date date = new Date();
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        return f.format(date);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity with RESULT_CANCELED and returns false, instead of stepping
        // back through the WebView's history. Every other key goes to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setResult(RESULT_CANCELED);
                this_context.finish();
                return false;
            default:
                return super.onKeyDown(keyCode, event); // 默认处理非back按键行为 ,例如MENU按键产生的Menu
        }
    }

    /**
     * Sends userId, amount and seqNo (the order number) to the server's getSignWap endpoint.
     * HttpsUtils.sendHttpData hands the reply to Get_Result of the CallBackParent, which is also
     * given progress_layout. ClientProtocolException and IOException from the send are only
     * printed, and nothing is posted.
     */
    private void postUpPay() {
        String sStringUrl = URLUtils.HOST + "/etc3rd/xlPay/getSignWap";
        String message = BusinessUtis.requestParams(new String[][]{{"userId", BaseApplication.userId},
                {"amount", amount}, {"seqNo", orderNo}}).toString();
        try {
            HttpsUtils.sendHttpData(this, message, sStringUrl, new CallBackParent(this, progress_layout) {

                @Override
                public void Get_Result(String arg0) {
                    try {
                        // The reply must hold a "state" string and a "body" object, and body's
                        // "data" entry is itself JSON: it is read as a string through
                        // getJsonString and then parsed again. A missing or malformed part throws
                        // JSONException, which is printed, and nothing is posted.
                        JSONObject sObject = new JSONObject(arg0);
                        String status = sObject.getString("state");
                        JSONObject body = sObject.getJSONObject("body");
                        JSONObject data = new JSONObject(getJsonString(body, "data"));

                        // Copies the server's form fields one for one. The signature is taken from
                        // body's "sign" and posted as "mac", so nothing is signed on the device on
                        // this path.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("char_set", getJsonString(data, "char_set"));
                        map.put("page_return_url", getJsonString(data, "page_return_url"));
                        map.put("offline_notify_url", getJsonString(data, "offline_notify_url"));
                        map.put("biz_type", getJsonString(data, "biz_type"));
                        map.put("version_no", getJsonString(data, "version_no"));
                        map.put("sign_type", getJsonString(data, "sign_type"));
                        map.put("client_ip", getJsonString(data, "client_ip"));
                        map.put("order_date", getJsonString(data, "order_date"));
                        map.put("bank_abbr", getJsonString(data, "bank_abbr"));
                        map.put("card_type", getJsonString(data, "card_type"));
                        map.put("partner_id", getJsonString(data, "partner_id"));
                        map.put("log_partner_id", getJsonString(data, "log_partner_id"));
                        map.put("partner_name", getJsonString(data, "partner_name"));
                        map.put("partner_ac_date", getJsonString(data, "partner_ac_date"));
                        map.put("request_id", getJsonString(data, "request_id"));
                        map.put("order_id", getJsonString(data, "order_id"));
                        map.put("total_amount", getJsonString(data, "total_amount"));
                        map.put("show_url", getJsonString(data, "show_url"));
                        map.put("purchaser_id", getJsonString(data, "purchaser_id"));
                        map.put("product_name", getJsonString(data, "product_name"));
                        map.put("product_desc", getJsonString(data, "product_desc"));
                        map.put("attach_param", getJsonString(data, "attach_param"));
                        map.put("valid_unit", getJsonString(data, "valid_unit"));
                        map.put("valid_num", getJsonString(data, "valid_num"));
                        map.put("mac", getJsonString(body, "sign"));

                        // The map is filled before state is checked, so a reply without these
                        // fields ends in JSONException even when it reports an error. Only the
                        // state "success" leads to posting.
                        if ("success".equals(status)) {
                            Set set = map.entrySet();
                            StringBuilder sb = new StringBuilder();
                            for (Object aSet : set) {
                                Map.Entry item = (Map.Entry) aSet;
                                sb.append(String.format("%s=%s&", item.getKey(), item.getValue()));
                            }

                            // Strips the trailing '&'. The map always holds 25 entries here, so
                            // there is always one to strip.
                            sb.deleteCharAt(sb.length() - 1);
                            String param = sb.toString();
                            Log.i("TEST", "POST PARAM:" + param);
                            try {
                                // Uses the same gateway address and GBK encoding as testPay. The
                                // form is posted only after the server's reply arrives.
                                mWappayWeb.postUrl("https://www.xlpayment.com/hipos/payTransaction", param.getBytes("GBK"));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
