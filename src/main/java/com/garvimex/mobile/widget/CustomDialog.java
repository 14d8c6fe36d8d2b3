/*
 * Subclass that only passes the context to CustomCallDialog's constructor.
 */
package com.garvimex.mobile.widget;

import android.content.Context;

/**
 * 通用提示对话框，与 CustomCallDialog 相同
 */
public class CustomDialog extends CustomCallDialog {
	public CustomDialog(Context context) {
		super(context);
	}
}
