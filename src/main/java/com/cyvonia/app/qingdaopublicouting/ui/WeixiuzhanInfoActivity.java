/*
 * Shows a company profile web page whose URL comes from the info extra. initView must run before
 * getIntentValue, because loadUrl needs the WebView and settings it prepares. The WebView is set
 * up with JavaScript, DOM storage, zoom without on-screen controls, no caching, and an initial
 * scale of 25 percent, and is drawn in a software layer.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.cyvonia.app.qingdaopublicouting.R;

/**
 *  显示企业简介页面
 */
public class WeixiuzhanInfoActivity extends BaseActivity {
	private Button btnBack; 
	
	private WebView webView;
	
	private WebSettings ws;       
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gonggao_info);
		setCustomTitle("企业简介");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");
		
		initView();
		
		getIntentValue();

	}

	@Override
	protected void initView() {
		
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		
		webView = (WebView) getView(R.id.gonggao_info_webview);
		// Renders the page in a software layer instead of a hardware one.
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		webView.setHapticFeedbackEnabled(false);
		// 初始缩放比例
		webView.setInitialScale(25);
	
		ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);//支持javascript 
		ws.setBuiltInZoomControls(true); //支持缩放  
		ws.setLightTouchEnabled(true);
		ws.setDomStorageEnabled(true); //HTML5的DOMstorage(是否支持keyvalue这类格式 ) 
		// Loads from the network each time without using the cache.
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE); 
		
		// 支持双击 和 缩放
		ws.setUseWideViewPort(true);
		// Together with the wide viewport, the page starts zoomed out to fit the screen width.
		ws.setLoadWithOverviewMode(true);
		
		// Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
		ws.setDisplayZoomControls(false);
	}
	
	
	
	private void getIntentValue() {
		
		Intent intent = getIntent();
		if(intent!=null){
			String intentValue = intent.getStringExtra("info");
			// The extra is used as given, as the URL to load.
			webView.loadUrl(intentValue);
		}
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_actionbar_back){
			finish();
			openOrCloseActivity();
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
		// Dropped after the superclass finishes so the destroyed activity no longer holds them.
		webView = null;
		ws = null;
	}

	@Override
	protected void onNetRequest() {
		
	}

	
	

}
