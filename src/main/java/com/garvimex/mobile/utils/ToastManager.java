/*
 * Shows short on-screen messages through one Toast kept by a lazily created singleton. The centred
 * overload reuses that Toast and puts a freshly styled TextView into it on each call. The duration
 * overloads build standard toasts with Toast.makeText and afterwards only change their text. Both
 * styles share one field, so the duration overloads rebuild the toast whenever the cached one
 * holds the custom TextView, and cancelToast hides whichever is current.
 */
package com.garvimex.mobile.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvimex.mobile.sdk.etc.R;

public class ToastManager {
	public static ToastManager myToast;

	private Toast mToast;

	private ToastManager() {
	};

	/** 单例 */
	public static ToastManager getInstance() {
		// The instance is checked twice so the lock is taken only while the instance is still
		// missing.
		if (myToast == null) {
			synchronized (ToastManager.class) {
				if (myToast == null) {
					myToast = new ToastManager();
				}
			}
		}
		return myToast;
	}

	/** 展示提示 */
	public void showToast(Context context, int reosurceId) {
		showToast(context, context.getString(reosurceId));
	}
	
	
	

	/** 展示居中的自定义样式提示 */
	public void showToast(Context context, String tips) {

		// The toast is created with the first caller's context and reused afterwards; later calls
		// only replace its view and settings.
		if (mToast == null) {
			mToast = new Toast(context);
		}

		TextView txtView = new TextView(context);

		txtView.setText("    " + tips + "    ");
		txtView.setTextColor(Color.WHITE);
		txtView.setTextSize(18f);
		txtView.setBackgroundResource(R.drawable.garvimex_toast_bg);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = 20;
		params.rightMargin = 20;
		txtView.setLayoutParams(params);

		mToast.setView(txtView);

		mToast.setDuration(5 * 1000);
		mToast.setGravity(Gravity.CENTER, 0, 0);

		mToast.show();
	}

	/** 展示提示，指定显示时长 */
	public void showToast(Context context, String tips, int duration) {
		// setText works only on a toast built by makeText, so a toast still holding the bare
		// TextView from the centred overload is cancelled and rebuilt.
		if (mToast == null || mToast.getView() instanceof TextView) {
			cancelToast();
			mToast = Toast.makeText(context, tips, duration);
		} else {
			mToast.setText(tips);
		}
		mToast.show();
	}

	/** 展示提示，指定显示时长 */
	public void showToast(Context context, int resourceId, int duration) {
		if (mToast == null || mToast.getView() instanceof TextView) {
			cancelToast();
			mToast = Toast.makeText(context, resourceId, duration);
		} else {
			mToast.setText(resourceId);
		}
		mToast.show();
	}

	/** 取消提示 */
	public void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}
}
