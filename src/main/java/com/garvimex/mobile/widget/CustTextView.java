/*
 * A RelativeLayout that inflates a label-and-content layout and exposes its two TextViews through
 * getters, so callers set their text and style directly. All three constructors lead into the
 * three-argument one, which does the inflation.
 */
package com.garvimex.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvimex.mobile.sdk.etc.R;

public class CustTextView extends RelativeLayout {

	private TextView txtLable;

	private TextView txtContent;
	
	public CustTextView(Context context) {
		this(context, null);

	}

	public CustTextView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public CustTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout is inflated with no parent, so its root layout_ attributes are ignored and
		// addView gives it default wrap-content parameters.
		View rootView = inflater.inflate(R.layout.garvimex_cust_textview, null);
		
		txtLable = (TextView)rootView.findViewById(R.id.txt_lable);
		
		txtContent = (TextView)rootView.findViewById(R.id.txt_content);
		
		this.addView(rootView);
	}

	public TextView getLable() {
		return txtLable;
	}
	
	public TextView getContent() {
		return txtContent;
	}

}
