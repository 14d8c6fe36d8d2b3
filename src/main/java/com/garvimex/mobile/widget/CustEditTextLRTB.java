/*
 * Layout that wraps a single EditText created in code. It takes the hint from the android:hint XML
 * attribute and forwards text, hint, enabled state, input type and touch handling to that child.
 */
package com.garvimex.mobile.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 带输入框的表单行：内部一个 EditText，外部按整体使用
 */
public class CustEditTextLRTB extends LinearLayout {

	private EditText editText;

	public interface OnTouchListener {
		boolean onTouch(View v, MotionEvent e);
	}

	public CustEditTextLRTB(Context context, AttributeSet attrs) {
		super(context, attrs);
		editText = new EditText(context);
		// Reads the attribute as raw text from the android namespace; when it is absent or attrs
		// is null, the hint is null.
		editText.setHint(attrs == null ? null : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint"));
		addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setChildText(CharSequence text) {
		editText.setText(text);
	}

	public void setChildHint(String hint) {
		editText.setHint(hint);
	}

	public Editable getText() {
		return editText.getText();
	}

	public void setEnable(boolean enable) {
		editText.setEnabled(enable);
	}

	public void setInputTypeAndMax(int inputType, int max) {
		editText.setInputType(inputType);
		// Replaces any existing filters with a single length limit, so max is the most characters
		// the field accepts.
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
	}

	/**
	 * Takes the nested interface, so this overloads rather than overrides the View method. The
	 * listener goes on the inner EditText, and a null listener fails on the first touch.
	 */
	public void setOnTouchListener(final OnTouchListener listener) {
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return listener.onTouch(v, event);
			}
		});
	}
}
