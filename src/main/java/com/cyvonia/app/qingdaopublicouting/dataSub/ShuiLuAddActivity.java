/*
 * An activity screen that inflates its layout in onCreate and then runs initView, whose body is
 * empty like the click and network hooks.
 */
package com.cyvonia.app.qingdaopublicouting.dataSub;

import android.os.Bundle;
import android.view.View;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.ui.BaseActivity;

public class ShuiLuAddActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shuilu_add);
		initView();
	}

	@Override
	protected void initView() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onNetRequest() {
	
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the base class has handled back, so openOrCloseActivity from BaseActivity
		// always follows the default back step.
		openOrCloseActivity();
	}
}
