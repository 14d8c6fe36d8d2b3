/*
 * Shows a popup asking the user to turn on Bluetooth. The settings button opens the system
 * Bluetooth settings screen and closes the popup; the close icon only closes it.
 */
package com.welrator.qdtong.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.welrator.qdtong.R;

/**
 * 开启蓝牙
 */
public class OpenBlueToothView extends PopupWindow {
	private Context mContext;
	private ImageView mClosePopBtn;
	private View view;

	public OpenBlueToothView(Context context) {
		this.mContext = context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.popup_open_bluetooth, null);
		Button mOpenBtn = (Button) view.findViewById(R.id.set_bluetooth_btn);
		mClosePopBtn = (ImageView) view.findViewById(R.id.close_open_blue_icon);
		mClosePopBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		mOpenBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Starts the settings activity from the stored context, then dismisses the popup.
				mContext.startActivity(new Intent(
						Settings.ACTION_BLUETOOTH_SETTINGS));
				dismiss();
			}
		});

		this.setContentView(view);
		// Full screen width and content height, focusable so it receives key input, over a
		// translucent black background.
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x53000000);
		this.setBackgroundDrawable(dw);

	}

}
