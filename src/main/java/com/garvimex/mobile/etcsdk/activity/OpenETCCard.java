/*
 * Runs the card-opening application screen: an identity check comes first, then a web page with
 * the card parameters is loaded and the same parameters are submitted as JSON. The check goes
 * through GSETC.checkApp. Only on success is EtcCardParam read from the "etcCardParam" intent
 * extra, appended to the page address as a query string, and sent by postData. The submit response
 * decides between stateChangeToSuccess and stateChangeToFail. Each of these stops the progress
 * animation, sets the result icon and re-enables the button. When the button is pressed, the
 * visibility of the detail layout tells onClick which result string to return to the caller.
 */
package com.garvimex.mobile.etcsdk.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvimex.mobile.baseactivity.ParentActivity;
import com.garvimex.mobile.etcsdk.entity.EtcCardParam;
import com.garvimex.mobile.etcsdk.interfaces.MYRequestCallBack;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.ParentFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开卡申请界面
 *
 *
 */
public class OpenETCCard extends ParentActivity implements View.OnClickListener {
    private WebView myWebView;
    private ImageView imageProgress;
    private TextView garvimexTxtCall;
    private RelativeLayout garvimexLayyoutShip;
    private TextView garvimexTxtShipContent;
    private TextView garvimexTxtStateMsg;
    private Button btnSubmit;
    private AnimationDrawable animationDrawable;
    /**
     * Set only in the checkApp success callback, before postData runs, since postData serialises
     * it.
     */
    EtcCardParam etcCardParam;
    /**
     * Query string produced by EtcCardParam.toString(), appended after "?" in the page address.
     */
    String lastUrl = "";
    /**
     * Last submit response that parsed as JSON; stays null until one does, and onClick then falls
     * back to "fail".
     */
    JSONObject jsonObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.garvimex_open_etc_card);
        super.onCreate(savedInstanceState);
        head_title.setText("开卡申请");

        imageProgress = (ImageView) findViewById(R.id.imageProgress);
        garvimexTxtCall = (TextView) findViewById(R.id.garvimexTxtCall);
        garvimexTxtShipContent = (TextView) findViewById(R.id.garvimexTxtShipContent);
        garvimexTxtStateMsg = (TextView) findViewById(R.id.garvimexTxtStateMsg);
        garvimexLayyoutShip = (RelativeLayout) findViewById(R.id.garvimexLayyoutShip);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        // Kept disabled until a submit outcome arrives, so the caller can only be answered after
        // success or failure is known.
        btnSubmit.setEnabled(false);
        garvimexLayyoutShip.setVisibility(View.GONE);
        btnSubmit.setOnClickListener(this);
        garvimexTxtCall.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        myWebView = (WebView) findViewById(R.id.mywebview);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setUseWideViewPort(true);
        myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.getSettings().setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MiB cap on the WebView application cache.
        myWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = this_context.getCacheDir().getAbsolutePath();
        myWebView.getSettings().setAppCachePath(appCachePath);
        myWebView.getSettings().setAllowFileAccess(true);
        myWebView.getSettings().setAppCacheEnabled(true);
        // The page is loaded and data submitted only after this check succeeds; on failure the
        // screen closes with RESULT_CANCELED and "Invalid identity".
        GSETC.getInstance(this_context).checkApp(this_context, progress_layout, new MYRequestCallBack() {
            @Override
            public void onSuccess(String body) {
                etcCardParam = (EtcCardParam) getIntent().getSerializableExtra("etcCardParam");
                lastUrl = etcCardParam.toString();
                try {
                    myWebView.loadUrl("https://apply.cardservice.example/etcCard/etcApply.html?" + lastUrl);
                    // loadUrl only starts loading, so the submission runs alongside the page load
                    // rather than after it.
                    postData();
                } catch (Exception e) {
                    Common.printLog(e.toString());
                }
            }

            @Override
            public void onFailed(String info) {
                setResult(RESULT_CANCELED, new Intent().putExtra("result", "Invalid identity"));
                finish();
            }
        });
        // The progress animation runs while the check and submission are pending; either state
        // change method stops it.
        animStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key steps back through the WebView history before it closes the
        // screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
            myWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The outcome is success only when the response's "state" equals "success". Any other state
     * shows its "errMsg", an unparseable body is shown as-is, and a request failure shows its info
     * text.
     */
    private void postData() {
        GSETC.getInstance(this_context).submitOpenEtcCard(this_context, progress_layout, etcCardParam
                .toJsonObject().toString(), new MYRequestCallBack() {
            @Override
            public void onSuccess(String body) {
                try {
                    jsonObject = new JSONObject(body);
                    if ("success".equals(getJsonString(jsonObject, "state"))) {
                        stateChangeToSuccess();
                    } else {
                        stateChangeToFail(getJsonString(jsonObject, "errMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The constructor threw before the assignment, so jsonObject keeps its earlier
                    // value, null if none has parsed.
                    stateChangeToFail(body);
                }
            }

            @Override
            public void onFailed(String info) {
                stateChangeToFail(info);
            }
        });
    }

    /**
     * 提交状态改变
     *
     *
     */
    private void stateChangeToFail(String msg) {
        // A visible detail layout is the failure marker that onClick reads when the button is
        // pressed.
        garvimexLayyoutShip.setVisibility(View.VISIBLE);
        animStop();
        imageProgress.setImageResource(R.drawable.garvimex_nfc_write_failure);
        garvimexTxtShipContent.setText(msg);
        garvimexTxtStateMsg.setText("办卡申请资料提交失败!");
        btnSubmit.setEnabled(true);
    }

    /**
     * 提交状态改变
     *
     *
     */
    private void stateChangeToSuccess() {
        // A hidden detail layout marks success for onClick.
        garvimexLayyoutShip.setVisibility(View.GONE);
        animStop();
        imageProgress.setImageResource(R.drawable.garvimex_nfc_write_success);
        garvimexTxtStateMsg.setText("恭喜您,办卡资料提交成功!");
        btnSubmit.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        if (v == garvimexTxtCall) {
            ParentFunction.myfunction.Call_kefu(this_context, null);
        } else if (v == this.btn_back) {
            if (myWebView.canGoBack()) {
                myWebView.goBack();
            } else {
                this.finish();
            }
        } else if (v == btnSubmit) {
            // Example: a response {"state":"error","errMsg":"x"} leaves the layout visible, so the
            // caller receives that JSON text; a success response leaves it hidden and returns
            // "success".
            if (garvimexLayyoutShip.getVisibility() == View.VISIBLE) {
                if (jsonObject != null) {
                    setResult(RESULT_OK, new Intent().putExtra("result", jsonObject.toString()));
                } else {
                    setResult(RESULT_OK, new Intent().putExtra("result", "fail"));
                }
            } else {
                setResult(RESULT_OK, new Intent().putExtra("result", "success"));
            }
            OpenETCCard.this.finish();
        }
    }

    /**
     * 开始动画
     *
     */
    private void animStart() {
        // The drawable is fetched lazily from imageProgress and cached; the cast requires the
        // layout's image to be an AnimationDrawable.
        if (animationDrawable == null) {
            animationDrawable = (AnimationDrawable) imageProgress.getDrawable();
        }
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    /**
     * 结束动画
     *
     *
     */
    private void animStop() {
        if (animationDrawable == null) {
            animationDrawable = (AnimationDrawable) imageProgress.getDrawable();
        }
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
            // Rewinds to the first frame so the next start begins from the start of the sequence.
            animationDrawable.selectDrawable(0);
        }
    }
}
