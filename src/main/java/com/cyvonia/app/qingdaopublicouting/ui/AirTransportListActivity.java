/*
 * Shows the flights between two cities passed in the launching intent. initView reads the extras
 * and, when both cities are present, onNetRequest posts a FLIGHT_QUERY JSON body through the
 * inherited executeRequestPost. The reply arrives in onHandleResponsePost under the same call id,
 * which stores the flight list and hands it to refreshAdapter for sorting and display. A WebView
 * is also configured, and loadHtml can point it at a flight search page built from the same cities
 * and date. Back navigation finishes the screen and applies a slide transition.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.AirTranSportAdapter;
import com.cyvonia.app.qingdaopublicouting.domain.AirTransportEntity;
import com.cyvonia.app.qingdaopublicouting.domain.AirTransportEntityData;
import com.cyvonia.app.qingdaopublicouting.utils.DateUtil;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.T;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@SuppressWarnings("deprecation")
public class AirTransportListActivity extends BaseActivity implements
        View.OnClickListener {

    public static final String TAG = "AirTransportListActivity";

    private Button btnBack;

    private RelativeLayout noData;

    private WebView webView;

    private WebSettings webSettings;

    /**
     * Departure city from the extra "start"; it and end must both be non-empty for the query to be
     * sent.
     */
    private String start;

    private String end;

    /**
     * Optional airline filter from the extra "air_company"; null is turned into "" before the
     * request.
     */
    private String airCompany;

    /**
     * Travel date from the extra "date"; in this class only loadHtml reads it.
     */
    private String date;

    private ListView list_air;

    AirTranSportAdapter adapter;

    /**
     * Flight rows from the last successful reply; refreshAdapter sorts this list in place before
     * passing it to the adapter, and onDestroy clears it.
     */
    ArrayList<AirTransportEntityData> entityDatas;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android refuses window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_air_company_list);
        setCustomTitle("详细信息");
        setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
        setCustomButtonText(getResources().getString(R.string.Back), "");
        initView();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.hangkong_info_webview);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null); // 软件渲染
        webView.setHapticFeedbackEnabled(false);
        webView.setInitialScale(25);// 初始缩放为25%

        webSettings = webView.getSettings();
        // 启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 缩放操作
        webSettings.setBuiltInZoomControls(true); // 支持缩放
        webSettings.setLightTouchEnabled(true);
        // 启用DOM存储
        webSettings.setDomStorageEnabled(true);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 适配
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDisplayZoomControls(false);// 隐藏缩放按钮
        webSettings.setAllowFileAccess(false);// 禁用文件访问
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        noData = (RelativeLayout) findViewById(R.id.no_data_image);
        btnBack = (Button) findViewById(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);
        list_air = (ListView) findViewById(R.id.list_air);
        Intent intent = this.getIntent();
        if (intent != null) {
            start = intent.getStringExtra("start");
            end = intent.getStringExtra("end");
            airCompany = intent.getStringExtra("air_company");
            date = intent.getStringExtra("date");
            // Without both cities no request is sent, but the title below is set either way.
            if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
                T.showShort(getApplicationContext(),
                        getResources().getString(R.string.no_data));
            } else {
                // AIRCOMPANY is then sent as an empty value instead of null.
                if (airCompany == null)
                    airCompany = "";
                onNetRequest();
            }
            setCustomTitle(start + " → " + end);
        }
    }

    /**
     * Each of start, end and date goes through toURLEncoded, so a missing value becomes an empty
     * query parameter; the page loads while the WebView stays hidden.
     */
    public void loadHtml() {
        String url = "https://m.flight.qunar.com/ncs/page/flightlist?depCity="
                + toURLEncoded(start) + "&arrCity=" + toURLEncoded(end)
                + "&goDate=" + toURLEncoded(date)
                + "&from=touch_index_search";
        webView.loadUrl(url);
        webView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_back:
                finish();
                openOrCloseActivity();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openOrCloseActivity();
    }

    @Override
    protected void onNetRequest() {
        // jsonObject is an inherited field that is replaced on each call; onHandleResponsePost
        // matches on the call id "FLIGHT_QUERY" passed below.
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "FLIGHT_QUERY");
        jsonObject.put("UNITCODE", "001");
        jsonObject.put("STARTCITY", start);
        jsonObject.put("DESCCITY", end);
        jsonObject.put("AIRCOMPANY", airCompany);
        executeRequestPost("FLIGHT_QUERY", true, false,
                "http://app.transit.example:9800/appServlet", AirTransportListActivity.this,
                jsonObject.toJSONString());
    }

    @Override
    protected void onHandleResponsePost(String CallId, String responseInfo) {
        super.onHandleResponsePost(CallId, responseInfo);
        L.i("---", responseInfo);
        // A reply with a different CODE, or a different call id, still reaches refreshAdapter;
        // with no earlier data, this swaps in the no-data view.
        if (CallId.equals("FLIGHT_QUERY")) {
            AirTransportEntity entity = JSON.parseObject(responseInfo, AirTransportEntity.class);
            // The constant is compared first, so a null CODE counts as a plain mismatch rather
            // than a success.
            if (entity != null && getResources().getString(R.string.One).equals(entity.CODE)) {
                if (entity.data != null) {
                    entityDatas = entity.data;
                    refreshAdapter();
                }
            } else {
                refreshAdapter();
            }
        } else {
            refreshAdapter();
        }
    }

    /**
     * The adapter is built only once. The first call either sorts and shows entityDatas or, if it
     * is null, hides the list behind the no-data view. Later calls only tell the existing adapter
     * that its data changed.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            if (entityDatas != null) {
                // 按起飞时间排序
                Collections.sort(entityDatas,
                        new Comparator<AirTransportEntityData>() {
                            @Override
                            public int compare(AirTransportEntityData o1,
                                               AirTransportEntityData o2) {
                                // Sorts ascending by departure time QFSJ, parsed through
                                // DateUtil.stringToDate, so the earliest flight comes first.
                                return DateUtil.stringToDate(o1.QFSJ).compareTo(DateUtil.stringToDate(o2.QFSJ));
                            }
                        });
                adapter = new AirTranSportAdapter(entityDatas, getApplicationContext());
                this.list_air.setAdapter(adapter);
            } else {
                list_air.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter = null;
        }
        // Clears the list in place, so the adapter's rows no longer hold the parsed flights.
        if (entityDatas != null) {
            entityDatas.clear();
        }
    }

    /**
     * Returns "" for null input, for empty input, or on any encoding error; otherwise it returns
     * the UTF-8 form encoding, for example "A B" becomes "A+B".
     */
    public String toURLEncoded(String paramString) {
        if (paramString == null || paramString.equals("")) {
            return "";
        }
        try {
            // Rebuilds the string from its bytes in the default charset, read back as UTF-8; this
            // leaves the text unchanged when the default is UTF-8, as it is on Android.
            String str = new String(paramString.getBytes(), "UTF-8");
            str = URLEncoder.encode(str, "UTF-8");
            return str;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return "";
    }

    @Override
    protected void openOrCloseActivity() {
        // Called right after finish() or back handling, so this slide pair replaces the default
        // exit transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
    }
}
