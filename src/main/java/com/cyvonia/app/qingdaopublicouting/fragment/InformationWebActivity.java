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

/**
 * 信息详情页
 */
public class InformationWebActivity extends BaseActivity {
    
    private WebView web_information;
    private Button btnBack;
    String url;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_web);
        
        setCustomTitle("新闻详情");
        setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
        setCustomButtonText(getResources().getString(R.string.main_page),"");
        initView();
    }
    
    @Override
    protected void initView() {
        showProgressDialog(this, "");
        web_information = (WebView) getView(R.id.web_information);
        btnBack = (Button) getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);
        if(N.checkNet(this)){
            Intent intent = getIntent();
            if(null != intent){
                url = intent.getStringExtra("extra");
            }
            WebSettings setting = web_information.getSettings();
            setting.setJavaScriptEnabled(true);
            setting.setAppCacheEnabled(true);
            setting.setBuiltInZoomControls(true);
            setting.setLoadsImagesAutomatically(true);
            setting.setUseWideViewPort(true);
            setting.setDisplayZoomControls(true);
            setting.setLoadWithOverviewMode(true);
            setting.setSupportZoom(true);
             
            web_information.loadUrl(url);
            web_information.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                }
            });
            web_information.setWebViewClient(new WebViewClient(){

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    closeProgressDialog();
                }
            });
        }else{
            closeProgressDialog();
            T.showShort(getApplicationContext(), getString(R.string.http_is_null));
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
