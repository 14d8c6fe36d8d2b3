/*
 * Wraps a Dialog built from the custom dialog layout, centred and sized as a share of the screen
 * width. The constructor inflates the layout and looks up every view, so each setter can be called
 * right after construction and before show. Setters configure the call title, the optional detail
 * text, the two buttons and a divider line. show and dismiss pass straight through to the dialog.
 */
package com.garvimex.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.sdk.etc.R;

public class CustomCallDialog {
	
	private final Dialog mDialog;

	private TextView title;
	
	private TextView callTitle;
	
	private TextView detial;

	private Button cancel;

	private Button ensure;
	
	private View line;
	
	/**
	 * Divider colour that setlinecolor applies, RGB (14, 168, 95).
	 */
	private static final int COLOR = Color.rgb(0x0e, 0xa8, 0x5f);
	
	private static final int HEIGHT = 3;
	
	/**
	 * Share of BaseApplication.ScreenWidth used as the dialog width; a 1080-pixel screen gives
	 * (int)(1080 * 0.8) = 864.
	 */
	private static final double WIDTH = 0.8;

	public CustomCallDialog(Context context) {
		// 设置style常量
		mDialog = new Dialog(context, R.style.edit_AlertDialog_style);
		//初始化布局文件
		View view = LayoutInflater.from(context).inflate(
				R.layout.garvimex_custom_dialog, null);
		
		
		Window genseroptipn_window = mDialog.getWindow();
		// The content view is set before the attributes are read and the views are looked up,
		// because findViewById on the window needs the inflated layout attached.
		genseroptipn_window.setContentView(view);
		WindowManager.LayoutParams lp = genseroptipn_window.getAttributes();
		/* 宽度占屏幕宽度的80% */
		lp.width = (int) (BaseApplication.ScreenWidth * WIDTH);
		lp.gravity = Gravity.CENTER;
		genseroptipn_window.setAttributes(lp);
		
		findView(genseroptipn_window);
	}

	// 初始化控件
	private void findView(Window window) {
		// The plain title is hidden and the call title shown, which is why setTitle writes to
		// callTitle rather than title.
		title = (TextView) window
				.findViewById(R.id.custom_dialog_title);
		title.setVisibility(View.GONE);
		
		callTitle = (TextView) window
				.findViewById(R.id.custom_dialog_title_call);
		callTitle.setVisibility(View.VISIBLE);
		
		detial = (TextView) window
				.findViewById(R.id.custom_dialog_detial);
		cancel = (Button) window
				.findViewById(R.id.custom_dialog_cancel);
		ensure = (Button) window
				.findViewById(R.id.custom_dialog_ensure);
		
		
		line = window.findViewById(R.id.line);
	}

	// 点击屏幕外是否消失
	public void setDisMiss(boolean bool) {
		mDialog.setCanceledOnTouchOutside(bool);
	}

	public void setlinecolor() {
		line.setBackgroundColor(COLOR);
		// This cast requires the line's parent in garvimex_custom_dialog to be a LinearLayout. HEIGHT
		// is applied in pixels.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) line.getLayoutParams();
		params.height = HEIGHT;
		line.setLayoutParams(params);
	}

	public void setContentboolean(boolean bool) {
		// GONE takes the detail text out of the layout, so the dialog shrinks instead of keeping
		// blank space.
		if (bool) {
			detial.setVisibility(View.VISIBLE);
		} else {
			detial.setVisibility(View.GONE);
		}
	}

	// 左边按钮文字
	public void setLeftText(String text) {
		cancel.setText(text);
	}

	// /左边点击事件
	public void setLeftOnClick(View.OnClickListener onclick) {
		cancel.setOnClickListener(onclick);
	}

	public void setRightbtnboolean(boolean bool) {
		if (bool) {
			ensure.setVisibility(View.VISIBLE);
		} else {
			ensure.setVisibility(View.GONE);
		}
	}

	// 右边内容
	public void setRightText(String text) {
		ensure.setText(text);
	}

	// 右边点击事件
	public void setRightOnClick(View.OnClickListener onclick) {
		ensure.setOnClickListener(onclick);
	}

	// 设置标题
	public void setTitle(String title) {
		callTitle.setText(title);
	}
	
	public void setDetial(String detialcontent){
		detial.setText(detialcontent);
	}

	// 设置左边按钮背景
	public void setCancelBg(int resid) {
		cancel.setBackgroundResource(resid);
	}

	// 设置右边按钮背景
	public void setEnsureBg(int resid) {
		ensure.setBackgroundResource(resid);
	}
	
	public void setCancelTextColor(int color) {
		cancel.setTextColor(color);
	}
	
	public void setEnsureTextColor(int color) {
		ensure.setTextColor(color);
	}
	
	// 隐藏左边按钮，参数未使用
	public void setLeftVisible(int visible) {
		cancel.setVisibility(View.GONE);
	}

	public void show() {
		mDialog.show();
	}
	
	public void dismiss() {
		mDialog.dismiss();
	}

}
