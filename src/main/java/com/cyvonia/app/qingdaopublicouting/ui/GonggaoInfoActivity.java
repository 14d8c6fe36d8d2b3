/*
 * Shows one announcement's detail page in a WebView, loading the URL passed in the "info" extra
 * (GonggaoActivity sends DETAILURL). The view is configured in initView before getIntentValue
 * loads the page, because the settings must be in place first.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.utils.L;

import java.io.UnsupportedEncodingException;

/**
 * 公告详情
 * 
 */
public class GonggaoInfoActivity extends BaseActivity {

	private Button btnBack;
	private WebView webView;
	private WebSettings ws;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gonggao_info);
		setCustomTitle("公告内容");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");

		initView();
		try {
			getIntentValue();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The JELLY_BEAN target covers the two file-URL access setters at the end, which need that API
	 * level.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void initView() {
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		webView = (WebView) getView(R.id.gonggao_info_webview);
		
		// Software rendering is used for this WebView instead of a hardware layer.
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		//关闭WebView的震动效果
		webView.setHapticFeedbackEnabled(false);
		//初始缩放为 25%
		webView.setInitialScale(25);
		
		ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		// 可缩放
		ws.setBuiltInZoomControls(true);
		// Content comes from a URL, not a local request, which is why onNetRequest below is empty.
		ws.setLightTouchEnabled(true);

		ws.setDomStorageEnabled(true);
		// 不使用缓存
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);

		ws.setDisplayZoomControls(false); // 隐藏缩放按钮

		ws.setAllowFileAccess(false); // 禁用文件访问
		ws.setAllowFileAccessFromFileURLs(false);
		ws.setAllowUniversalAccessFromFileURLs(false);
	}

	@Override
	protected void onNetRequest() {
	}

	/** 获取前面传递进来的数据 */
	private void getIntentValue() throws UnsupportedEncodingException {
		Intent intent = getIntent();
		// The URL is passed to loadUrl as given; if the "info" extra is absent it is null.
		if (intent != null) {
			String url = intent.getStringExtra("info");
			webView.loadUrl(url);
			L.i(" url: ", url);
		}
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
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the references after super.onDestroy keeps the destroyed activity from holding
		// the WebView and its settings.
		webView = null;
		ws = null;
	}
}
