/*
 * Shows a centred prompt dialog with one button and a tip text view, exposed as static fields so
 * the caller can set the message and click handling after construction. The back key and a tap
 * outside both close the dialog.
 */
package com.garvimex.mobile.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.sdk.etc.R;

/** 自定义的Dialog类，只是替换了布局而已
 *
 */

@SuppressLint("NewApi")
public class CustomDialogPrepaid extends Dialog {

	Context context;
	public static Button btn_ok;
	public static TextView tipstext;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so the event does not reach the superclass after dismissing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	public CustomDialogPrepaid(Context context) {
		super(context, R.style.edit_AlertDialog_style);
		this.context = context;

		setContentView(R.layout.garvimex_prepaid_dialog);
		Window dialogWindow = this.getWindow();
		// 获取Dialog布局参数
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		// 80 percent of the stored screen width, truncated to whole pixels.
		lp.width = (int) (BaseApplication.ScreenWidth * 0.8); // 宽度

		lp.gravity = Gravity.CENTER;

		dialogWindow.setAttributes(lp);

		btn_ok = (Button) findViewById(R.id.connectOk);
		tipstext = (TextView)findViewById(R.id.tipstext);
		setCanceledOnTouchOutside(true);
	}

}
