/*
 * Shows a web page in an in-app WebView, starting from the "url" extra and keeping lsUrl set to
 * the URL last loaded through it. onCreate configures the view and installs a WebViewClient that
 * sends dial links to the dialer, loads every other link in place, and toggles the progress layout
 * and header title around each page load. Back presses, from the key or the header button, walk
 * the web history before closing the activity. When a started activity returns RESULT_OK,
 * onActivityResult reloads lsUrl, first adding the shared phone number for the index page it
 * checks, and then clears the history.
 */
package com.garvimex.mobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.baseactivity.ParentActivity;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.Common;

public class MyWebView extends ParentActivity {
	protected ImageView leftBtn;
	protected WebView myWebView;
	protected  String lsUrl;
	protected String lsTitle;
	private static final int REQUEST_SHARE = 1;
	private Handler mHandler = new Handler();
	protected String goodId;

	@Override
	protected void iniView() {
		super.iniView();
		myWebView = (WebView) findViewById(R.id.mywebview);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply reloads; the request code is not checked, so any activity started
		// from here can trigger it.
		if(resultCode ==RESULT_OK){
			if(lsUrl.contains("http://weixin.my56app.com/index.php")){
				// The phone parameter is added once and only when a shared phone is set; for
				// example, index.php?a=1 becomes index.php?a=1&phone=5, and index.php becomes
				// index.php?phone=5.
				if(!lsUrl.contains("phone")&&!"".equals(BaseApplication.sharePhone)){
					String chuli = "";
					if(lsUrl.contains("?")){
						chuli+="&";
					}else{
						chuli+="?";
					}
					lsUrl = lsUrl + chuli + "phone="+BaseApplication.sharePhone;
				}
				
			}
			Common.printLog(lsUrl);
			myWebView.loadUrl(lsUrl);
			// History is cleared about a second after the reload starts, so Back then leaves this
			// activity instead of returning to the pages visited before.
			myWebView.postDelayed(new Runnable() {

                @Override
                public void run() {
                	myWebView.clearHistory();
                }
            }, 1000);
		}
	}
	
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// myWebView is never assigned in this method, so the settings calls below rely on iniView
		// having run during super.onCreate.
		setContentView(R.layout.garvimex_layout_regacontent);
		super.onCreate(savedInstanceState);

		leftBtn = (ImageView) findViewById(R.id.left_btn);

		Intent intent = getIntent();
		lsUrl = intent.getStringExtra("url");
		goodId = intent.getStringExtra("goodId");
		Log.i("garvimex",lsUrl);

		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setUseWideViewPort(true);

		// 双击网页自适应
		myWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		myWebView.getSettings().setLoadWithOverviewMode(true);

		myWebView.getSettings().setDomStorageEnabled(true); // 打开本地缓存提供JS调用
		myWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);// 设置缓冲大小
		String appCachePath = this_context.getCacheDir().getAbsolutePath();
		myWebView.getSettings().setAppCachePath(appCachePath);
		myWebView.getSettings().setAllowFileAccess(false);
		myWebView.getSettings().setAppCacheEnabled(true);
		myWebView.getSettings().setBlockNetworkImage(false);
		myWebView.getSettings().setBlockNetworkLoads(false);

		if (Build.VERSION.SDK_INT >= 21) {
			myWebView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		try {
			myWebView.loadUrl(lsUrl);
			// loadUrl returns before the page loads, so this title is not the new page's;
			// onPageFinished replaces the header text once the page is ready.
			lsTitle = myWebView.getTitle();
		} catch (Exception e) {
			Common.printLog(e.toString());
		}

		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (myWebView.canGoBack()) {
					myWebView.goBack();
				} else {
					finish();
				}
			}
		});

		myWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView webView,
					SslErrorHandler handler, SslError error) {
				handler.cancel(); // Refuse pages with invalid SSL certificates
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String lsUrl) {
				// The parameter shadows the field, so this logs the previously loaded URL, not the
				// one being opened.
				Common.printLog(MyWebView.this.lsUrl);
				// Any URL containing tel but no http, such as tel:123, opens the dialer; returning
				// true in both branches keeps WebView from handling the navigation itself.
				if (lsUrl.contains("tel") && !lsUrl.contains("http")) {
					MyWebView.this.startActivity(new Intent(
							Intent.ACTION_DIAL, Uri.parse(lsUrl)));
					return true;
				} else {
					view.loadUrl(lsUrl);
					// Recording the URL here lets onActivityResult reload the page the user
					// actually reached.
					MyWebView.this.lsUrl = lsUrl;
					return true;
				}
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
				head_title.setText(view.getTitle());
			}

		});

		setInitHeadStatus(true, false, true, lsTitle,
				R.color.my_color_16, 0, 0,1);
 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
			myWebView.goBack();
			return true;
		}
		// With no web history left, the shared phone is cleared before the default handling runs;
		// the header back button finishes without clearing it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BaseApplication.sharePhone ="";
		}
		return super.onKeyDown(keyCode, event);

	}

}
