/*
 * Shows one news article in a WebView. onCreate sets the title and back button, then initView
 * reads the URL from the intent extra and loads the page. A progress dialog opened at the start
 * closes when the page finishes. With no network it closes at once, a toast is shown and nothing
 * loads. Both the action-bar back button and the system back key end the screen and call
 * openOrCloseActivity.
 */
package com.cyvonia.app.qingdaopublicouting.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.ui.BaseActivity;
import com.cyvonia.app.qingdaopublicouting.utils.N;
import com.cyvonia.app.qingdaopublicouting.utils.T;

public class FinanceWebActivity extends BaseActivity {
	
	private WebView web_information;

	String url;
	
	private Button btnBack;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_web);
		setCustomTitle("新闻详情");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(
				getResources().getString(R.string.main_page), "");
		initView();
	}

	@Override
	protected void initView() {
		// Opened before the network check, so each branch must close it: the offline branch does
		// so directly, and the online branch through onPageFinished.
		showProgressDialog(this, "");
		web_information = (WebView) getView(R.id.web_information);
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);

		if (N.checkNet(this)) {
			Intent intent=getIntent();
			if (intent!=null) {
				// Value set by the list fragment under the shared "extra" key. It stays null if
				// the intent lacks it.
				url=intent.getStringExtra(HotFragment.EXTRA);
			}
			WebSettings webSettings = web_information.getSettings();
			webSettings.setJavaScriptEnabled(true);//缺省,不支持
			webSettings.setAppCacheEnabled(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setDisplayZoomControls(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setSupportZoom(true);

			web_information.loadUrl(url);
			
			web_information.setWebChromeClient(new WebChromeClient(){

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					
				}
			});
			
			web_information.setWebViewClient(new WebViewClient(){

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// This is the only place that closes the dialog when the network check passes.
					closeProgressDialog();
				}

			});

		}else{
			closeProgressDialog();
			T.showShort(getApplicationContext(),getString(R.string.http_is_null));
		}
		
	}

	@Override
	protected void onNetRequest() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			openOrCloseActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}
}
