/*
 * Shows the NFC card-reading screen: it sets the session's terminal type, links to a web page
 * listing NFC-capable phones, and checks the phone's NFC state before any reading. The two query
 * hooks at the end hide the progress bar once the base class reports a lookup result.
 */
package com.garvimex.mobile.etcsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.garvimex.mobile.activity.MyWebView;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.ToastManager;
import com.garvimex.mobile.widget.CustomDialog;
import com.soldavan.cardsdk.CardSDK;

/**
 * NFC读卡
 */
public class ReadEtcNFC extends BaseReadEtc {

	private TextView supportEtcList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's setup already has this
		// screen's views; progress_content and progressBar used below come from it.
		setContentView(R.layout.garvimex_read_etc_nfc);
		super.onCreate(savedInstanceState);
		setInitHeadStatus(true, false, true, "读卡", R.color.my_color_16, 0, 0, 1);
		progress_content.setText("请把卡片放到NFC感应区");
		GSETC.terminalType = "1";
		supportEtcList = (TextView) findViewById(R.id.supportEtcList);
		supportEtcList.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent webview = new Intent(ReadEtcNFC.this, MyWebView.class);
				webview.putExtra("url", "http://www.nfc-phones.example/nfc/nfc.html");
				webview.putExtra("title", "支持NFC手机列表");
				startActivity(webview);
			}
		});

		gotoNFC();
	}

	/**
	 * Only statuses -1 and 0 are handled; any other status leaves the screen as it is, with
	 * nothing more done here.
	 */
	private void gotoNFC() {

		int status = CardSDK.instance().getNFCStatus(this_context);
		// -1设备不支持NFC，0，NFC未打开
		if (status == -1) {
			ToastManager.getInstance().showToast(this_context, "对不起，因为您的手机不支持NFC功能，所以不能使用手机写卡功能！");
			return;
		} else if (status == 0) {

			final CustomDialog dialognfc = new CustomDialog(this_context);
			dialognfc.setDisMiss(false);
			dialognfc.setlinecolor();
			dialognfc.setTitle("提示");
			dialognfc.setContentboolean(true);
			dialognfc.setDetial("NFC未打开，请先打开NFC功能");
			dialognfc.setLeftText("确认");
			dialognfc.setRightText("取消");
			dialognfc.setLeftOnClick(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialognfc.dismiss();
					// Both buttons finish this activity, and confirming also opens the system NFC
					// settings screen, so the user has to start reading again after turning NFC
					// on.
					ReadEtcNFC.this_context.finish();
					startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
				}
			});
			dialognfc.setRightOnClick(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialognfc.dismiss();
					ReadEtcNFC.this_context.finish();
				}
			});
			dialognfc.show();

		}

	}

	@Override
	protected boolean queryAfterSuccess() {
		progressBar.setVisibility(View.GONE);
		// Hides the spinner and reports back whether this activity is still running, so the base
		// class can tell if the screen is still there for the result.
		return thisActivityRuning;
	}

	@Override
	protected void queryAfterFailed(int statusCode) {
		progressBar.setVisibility(View.GONE);
	}

}
