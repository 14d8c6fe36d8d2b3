/*
 * Shows a simple dialog with one confirm text; tapping it closes the dialog and then calls the
 * listener with an empty string. The layout is built in onCreate, so view and sureTv are set only
 * once the dialog is first shown.
 */
package com.welrator.qdtong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.welrator.qdtong.R;

public class SuspiciouTransationDialog extends Dialog {
	Context context;

	protected onSubmitListener onSubmit;
	protected TextView sureTv;

	protected View view;

	public SuspiciouTransationDialog(Context context, onSubmitListener onSubmit) {
		super(context, R.style.dialog);
		this.context = context;
		this.onSubmit = onSubmit;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.dialog_zsc_suspicou, null);

		sureTv = (TextView) view.findViewById(R.id.sure_tv);

		sureTv.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				onSubmit.onSubmit("");
			}
		});
		setContentView(view);
		// Sizes the window to its content on both axes after the layout is in place.
		getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

	}

	/**
	 * Listener called when the confirm text is tapped; this dialog passes an empty string.
	 */
	public interface onSubmitListener {
		public void onSubmit(String address);
	}
}
