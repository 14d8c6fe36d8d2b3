/*
 * Shows one issued invoice in a web view, with its unsigned PDF link as text above it. initData
 * takes the history record from the "info" extra, enables JavaScript and loads the record's view
 * URL. It also injects a script that hides the page's first element with class 'ui-row
 * ui-whitespace'. The loading dialog opened before the load is dismissed when progress reaches
 * 100.
 */
package com.welrator.qdtong.activity.eleinvoice;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrator.qdtong.R;
import com.welrator.qdtong.base.BaseQdtongActivity;
import com.welrator.qdtong.model.TicketHistoryItemInfo;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class ServiceActivity extends BaseQdtongActivity {
    /**
     * Script source for hideView; web injects it when a page starts so that later
     * javascript:hideView() calls have something to run.
     */
    String hide;
    protected WebView service;
    ImageView imgBack;
    TextView tvTitle;
    TextView tvTicketHistoryPdfUrl;
    LinearLayout llTicketHistoryPdfUrl;

    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_soft_service);
    }

    @Override
    protected void initView() {
        super.initView();
        imgBack = findViewById(R.id.img_toolbar_left);
        tvTitle = findViewById(R.id.tv_toolbar_title);
        tvTitle.setText( "电子发票");
        service = findViewById(R.id.webview);
        tvTicketHistoryPdfUrl = findViewById(R.id.tv_ticket_history_pdf_url);
        llTicketHistoryPdfUrl = findViewById(R.id.ll_ticket_history_pdf_url);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        TicketHistoryItemInfo itemInfo = (TicketHistoryItemInfo) getIntent().getSerializableExtra("info");
        llTicketHistoryPdfUrl.setVisibility(View.VISIBLE);
        tvTicketHistoryPdfUrl.setText(itemInfo.getPdfUnsignedUrl());
        WebSettings webSettings = service.getSettings();
        webSettings.setJavaScriptEnabled(true);
        showDialog();
        // Only the first element matching both classes is hidden.
        hide = "function hideView() {document.getElementsByClassName('ui-row ui-whitespace')[0].style.display = 'NONE'}";
        service.setWebViewClient(new WebViewClient() {
            public void onPageStarted(com.tencent.smtt.sdk.WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                web(webView);
            }

            public void onLoadResource(com.tencent.smtt.sdk.WebView webView, String s) {
                // Calling hideView on every resource load and again when the page finishes
                // reapplies the hiding as the page builds up.
                super.onLoadResource(webView, s);
                webView.loadUrl("javascript:hideView()");
            }

            public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String s) {
                super.onPageFinished(webView, s);
                webView.loadUrl("javascript:hideView()");
            }
        });
        service.loadUrl(itemInfo.getViewUrl());
        service.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(com.tencent.smtt.sdk.WebView webView, int i) {
                // Progress 100 marks the load as complete, which is the only place the dialog from
                // showDialog above is dismissed.
                if (i == 100) {
                    hideDialog();
                }
            }
        });
    }

    // Defines the page script that hides the header row, then runs it
    private void web(com.tencent.smtt.sdk.WebView webView) {
        // The definition must run before the call on the next line, or hideView does not exist yet
        // in the freshly started page.
        webView.loadUrl("javascript:" + hide);
        webView.loadUrl("javascript:hideView()");
    }
}
