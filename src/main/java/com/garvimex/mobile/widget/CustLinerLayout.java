/*
 * A LinearLayout that reports each size change to an optional listener, passing the new and
 * previous width and height after the base class has handled it; with no listener set it behaves
 * like a plain LinearLayout.
 */
package com.garvimex.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustLinerLayout extends LinearLayout {

	private OnResizeListener onResizeListener;

	public void setOnResizeListener(OnResizeListener onResizeListener) {
		this.onResizeListener = onResizeListener;
	}

	public CustLinerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (onResizeListener != null) {
			onResizeListener.OnResize(w, h, oldw, oldh);
		}
	}

	public interface OnResizeListener {
		public void OnResize(int w, int h, int oldw, int oldh);
	}

}
