/*
 * TextView whose marquee keeps scrolling without holding focus.
 */
package com.cyvonia.app.qingdaopublicouting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 公告跑马灯：不需要获得焦点也一直滚动的TextView
 */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context) {
		super(context);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFocused() {
		// TextView runs its marquee only while the view reports focus. Always returning true keeps
		// the text moving even when another view has real focus.
		return true;
	}
}
