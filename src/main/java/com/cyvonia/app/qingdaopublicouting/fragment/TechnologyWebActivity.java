/*
 * Shows one technology news page in a WebView at the address stored under "extra" in the launching
 * intent. onCreate sets the layout and title bar, then calls initView. initView shows a progress
 * dialog, turns on JavaScript, zoom and wide-viewport layout, and loads the page. The dialog is
 * closed from onPageFinished, or right away when the network check fails. The system back key and
 * the action-bar back button both finish the activity and call openOrCloseActivity.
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

public class TechnologyWebActivity extends BaseActivity {

    String url;
    private WebView web_information;
    private Button btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be in place before initView, because initView looks up the WebView and
        // the back button from it.
        setContentView(R.layout.activity_information_web);
        setCustomTitle("新闻详情");
        setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
        setCustomButtonText(getResources().getString(R.string.main_page), "");
        initView();
    }

    @Override
    protected void onNetRequest() {

    }

    @Override
    protected void initView() {
        // The dialog is opened before the network check so that either outcome has a dialog to
        // close.
        showProgressDialog(TechnologyWebActivity.this, "");
        web_information = (WebView) getView(R.id.web_information);
        btnBack = (Button) getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);
        if (N.checkNet(this)) {
            Intent intent = getIntent();
            if (intent != null) {
                // TechnologyFragment supplies the tapped item's url under this key; url is null
                // when no such extra exists.
                url = intent.getStringExtra("extra");
            }
            WebSettings settings = web_information.getSettings();

            settings.setJavaScriptEnabled(true);

            settings.setAppCacheEnabled(true);
            // 支持缩放
            settings.setBuiltInZoomControls(true);
            // 获取网络图片
            settings.setLoadsImagesAutomatically(true);
            // 自适应手机屏幕大小
            settings.setUseWideViewPort(true);
            settings.setDisplayZoomControls(true);
            settings.setLoadWithOverviewMode(true);
            settings.setSupportZoom(true);
            web_information.loadUrl(url);
            web_information.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {

                    super.onProgressChanged(view, newProgress);

                }
            });
            web_information.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {

                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {

                    super.onPageFinished(view, url);
                    // When the network check passes, this is the only place that removes the
                    // dialog opened in initView.
                    closeProgressDialog();
                }

            });

        } else {
            // No page load starts here, so the dialog is closed directly.
            closeProgressDialog();
            T.showShort(getApplicationContext(), getString(R.string.http_is_null));
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        openOrCloseActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_back:
                // As in onBackPressed, the activity finishes first and then openOrCloseActivity
                // runs.
                finish();
                openOrCloseActivity();
                break;

            default:
                break;
        }

    }
}
