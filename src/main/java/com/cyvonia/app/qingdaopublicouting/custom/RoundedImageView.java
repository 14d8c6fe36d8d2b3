/*
 * Subclasses the makeramen RoundedImageView without adding anything, so layouts can use this
 * package's name; all three constructors, including the one with a style, pass their arguments
 * straight through.
 */
package com.cyvonia.app.qingdaopublicouting.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角图片（景点图片），圆角的绘制交给 com.makeramen 的 RoundedImageView
 */
public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
