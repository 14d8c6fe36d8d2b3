/*
 * Shows a non-cancelable progress dialog whose label animates a row of dots while a recharge runs.
 * show starts a background thread that increments mProgress every 500 ms and posts an empty
 * message to mHandler. The handler sets zero to three dots from mProgress modulo 4. dismiss clears
 * isLoop, so that thread stops after its current sleep.
 */
package com.welrator.qdtong.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrator.qdtong.R;

public class ZSCRechargeDialog extends AlertDialog {

	 private ImageView image;

	 private TextView tips_loading_msg;
	// 消息字符串
	private String message = null;
	// 是否循环播放
	private boolean isLoop;

	// 按进度循环更新“充值中”后面的点
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message carries no data; the text depends only on mProgress. For example, 6
			// gives 6 % 4 = 2, so two dots are shown, padded with spaces to keep the label's
			// width.
			if( mProgress % 4 == 0){
				tips_loading_msg.setText("充值中   ");
			}else  if(  mProgress % 4 == 1){
				tips_loading_msg.setText("充值中.  ");

			}else  if(  mProgress % 4 == 2){
				tips_loading_msg.setText("充值中.. ");

			}else  if(  mProgress % 4 == 3){
				tips_loading_msg.setText("充值中...");

			}
		}
	};

	/* 进度条显示的进度 */
	private int mProgress = 0;

	Context context;

	public ZSCRechargeDialog(Context context) {
		super(context);
		message = " ";
		// Back key and outside touches cannot close the dialog; only dismiss does.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		this.context = context;
	}

	public ZSCRechargeDialog(Context context, int theme, String message) {
		super(context, theme);
		this.message = message;
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		this.context = context;
	}

	public ZSCRechargeDialog(Context context, String message) {
		super(context);
		this.message = message;
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_tips_recharge);
		tips_loading_msg = (TextView) findViewById(R.id.title_show);
	}

	@Override
	public void show() {
		// 另加一个透明着色
		this.getWindow().setBackgroundDrawable(new ColorDrawable());
		super.show();
		isLoop = true;
		new Thread() {
			public void run() {
				// Loops until dismiss sets isLoop false; each pass sleeps 500 ms and then asks the
				// handler to redraw.
				while (isLoop) {
					mProgress++;
					try {
						Thread.sleep(500);
						// The handler runs handleMessage on the thread that created it, here the
						// one that built the dialog, so the TextView is updated there and not from
						// this thread.
						mHandler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	@Override
	public void dismiss() {
		isLoop = false;

		super.dismiss();
	}

	public void setText(String str) {
		this.message = str;
		// tips_loading_msg is looked up in onCreate, so this must be called after the dialog has
		// been shown once.
		tips_loading_msg.setText(this.message);
	}

	public void setText(int strId) {
		// Resolves the string resource and reuses setText(String).
		String str = getContext().getResources().getString(strId);
		setText(str);
	}
}
