/*
 * Shows a full-width dialog with one confirm text; tapping it closes the dialog and then calls the
 * listener with an empty string. The view is inflated in onCreate, so view and sureTv are set only
 * after the first show.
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

public class ZSCRefundDialog extends Dialog{
	Context context;

	protected onSubmitListener onSubmit;
	protected TextView sureTv;


	protected View view;
	public ZSCRefundDialog(Context context,onSubmitListener onSubmit) {
		super(context, R.style.dialog);
		this.context = context;
		this.onSubmit = onSubmit;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.dialog_zsc_uavailable, null);
		
		sureTv = (TextView) view.findViewById(R.id.sure_tv);
		sureTv.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses before notifying, so the listener runs with the dialog already
				// closing.
				dismiss();
				onSubmit.onSubmit("");
			}
		});
		
		setContentView(view);
		// Fills the screen width and wraps the content height.
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

	}


	/**
	 * Listener called when the confirm text is tapped, with an empty string here.
	 */
	public interface onSubmitListener{
		public void onSubmit(String address);
	}
	
}
