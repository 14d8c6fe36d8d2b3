/*
 * Report-event screen with a back button and a submit button, both routed to the shared onClick.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyvonia.app.qingdaopublicouting.R;

public class SubmitEventActivity extends BaseActivity {

	private Button btnBack;
	private Button btn_submit_event;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_event);
		setCustomTitle("事件上报");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");
		initView();
	}

	@Override
	protected void onNetRequest() {

	}

	@Override
	protected void initView() {
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		btn_submit_event = (Button) getView(R.id.btn_submit_event);
		btn_submit_event.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button has a case; it calls finish() with no transition call after it.
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			break;
		default:
			break;
		}
	}

}
