/*
 * ListView that measures all of its rows at full height instead of scrolling them.
 */
package com.garvimex.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 全部展开的 ListView（放在 ScrollView 中使用）
 */
public class MyListViewFill extends ListView {

	public MyListViewFill(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec's 30 size bits hold, so AT_MOST
		// lets the list grow to the height of every row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
