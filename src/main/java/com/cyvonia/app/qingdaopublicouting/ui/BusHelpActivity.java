/*
 * Static bus-help page. It can only be closed, either by the action-bar back button or by the
 * system back key. Both paths end with openOrCloseActivity.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyvonia.app.qingdaopublicouting.R;

/**
 * 公交查询帮助
 */
public class BusHelpActivity extends BaseActivity {
	private Button btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_help);
		setCustomTitle("公交帮助");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		// Must follow setContentView, because getView looks up the back button in that layout.
		initView();
	}

	@Override
	protected void initView() {
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
	}

	@Override
	protected void onNetRequest() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_actionbar_back:
				finish();
				openOrCloseActivity();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Matches the action-bar back path, so both exits play openOrCloseActivity.
		super.onBackPressed();
		openOrCloseActivity();
	}
}
