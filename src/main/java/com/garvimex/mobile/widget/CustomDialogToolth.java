/*
 * Shows a centred dialog where a Bluetooth device number is typed into a custom edit field, with a
 * progress bar and a confirm button. The widgets are static fields so the caller can read the
 * input, attach a listener and push progress after construction. The back key and a tap outside
 * both close the dialog.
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
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.sdk.etc.R;

/** 自定义的Dialog类，只是替换了布局而已
 *
 */

@SuppressLint("NewApi")
public class CustomDialogToolth extends Dialog {

	/**
	 * Each construction overwrites the static fields, so callers reach only the most recently
	 * built dialog's widgets.
	 */
	Context context;
	public static Button btn_ok;
	public static CustEditTextLRTB bluetoothNumber;
	public static ProgressBar progressbar;
	public static ScrollView scroll_content;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumed after dismissing, so the back key does not also reach the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	public CustomDialogToolth(Context context) {
		super(context, R.style.edit_AlertDialog_style);
		this.context = context;

		setContentView(R.layout.garvimex_bluetooth_dialog);
		Window dialogWindow = this.getWindow();
		// 获取Dialog布局参数
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		lp.width = (int) (BaseApplication.ScreenWidth * 0.8); // 宽度

		lp.gravity = Gravity.CENTER;

		dialogWindow.setAttributes(lp);

		btn_ok = (Button) findViewById(R.id.connectOk);
		bluetoothNumber = (CustEditTextLRTB)findViewById(R.id.bluetoothNumber);
		bluetoothNumber.setChildHint("请输入蓝牙设备号");
		progressbar = (ProgressBar)findViewById(R.id.progressbar);
		// With a maximum of 100, values passed to setProgress act as percentages; 50 fills half
		// the bar.
		progressbar.setMax(100);
		setCanceledOnTouchOutside(true);
	}

}
