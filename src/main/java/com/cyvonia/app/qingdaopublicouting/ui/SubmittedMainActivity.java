/*
 * Shows the data-submission menu, a list of five rows whose visibility depends on the user type
 * passed in the launching intent. onCreate sets up the layout and action bar, reads the type, and
 * then wires the rows and back button to onClick. Tapping the shuilu row opens ShuiLuAddActivity.
 * The back button and the system back key both close the screen and then call openOrCloseActivity.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.dataSub.ShuiLuAddActivity;

public class SubmittedMainActivity extends BaseActivity {

	private Button btnBack;
	
	RelativeLayout rl_shuilu;
	RelativeLayout rl_tielu;
	RelativeLayout rl_jichang;
	RelativeLayout rl_gaosu;
	RelativeLayout rl_daolu;
	
	private String userType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submitted);
		setCustomTitle("数据报送");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");
		
		// getIntentValue must run before initView, because initView reads userType to decide which
		// rows to show.
		getIntentValue();
		initView();
	}
	
	@Override
	protected void initView() {
		rl_shuilu = (RelativeLayout) getView(R.id.rl_shuilu);
		rl_shuilu.setOnClickListener(this);
		rl_tielu = (RelativeLayout) getView(R.id.rl_tielu);
		rl_tielu.setOnClickListener(this);
		rl_jichang = (RelativeLayout) getView(R.id.rl_jichang);
		rl_jichang.setOnClickListener(this);
		rl_gaosu = (RelativeLayout) getView(R.id.rl_gaosu);
		rl_gaosu.setOnClickListener(this);
		rl_daolu = (RelativeLayout) getView(R.id.rl_daolu);
		rl_daolu.setOnClickListener(this);
		
		// Show only the entries the user type is allowed to submit
		if (userType.equals("HOLIDAY")) {
			// HOLIDAY reveals all five rows, while each HOLIDAY_ value below reveals only its one
			// row; any other value changes no row's visibility.
			rl_shuilu.setVisibility(View.VISIBLE);
			rl_tielu.setVisibility(View.VISIBLE);
			rl_jichang.setVisibility(View.VISIBLE);
			rl_gaosu.setVisibility(View.VISIBLE);
			rl_daolu.setVisibility(View.VISIBLE);
		} else if (userType.equals("HOLIDAY_ROAD")) {
			rl_daolu.setVisibility(View.VISIBLE);
		} else if (userType.equals("HOLIDAY_WATER")) {
			rl_shuilu.setVisibility(View.VISIBLE);
		} else if (userType.equals("HOLIDAY_AIRPORT")) {
			rl_jichang.setVisibility(View.VISIBLE);
		} else if (userType.equals("HOLIDAY_RAILWAY")) {
			rl_tielu.setVisibility(View.VISIBLE);
		} else if (userType.equals("HOLIDAY_HIGHWAY")) {
			rl_gaosu.setVisibility(View.VISIBLE);
		}
		
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
	}
	
	/**
	 * Copies the "type" extra into userType. If there is no intent or no extra, userType stays
	 * null, yet initView calls equals on it, so the launcher must supply the extra.
	 */
	private void getIntentValue() {
		Intent intent = getIntent();
		if (intent != null) {
			userType = intent.getStringExtra("type");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_shuilu:
			// The new screen opens on top, and this one is not finished, so back returns here.
			Intent shuilu = new Intent(SubmittedMainActivity.this,
					ShuiLuAddActivity.class);
			startActivity(shuilu);
			openOrCloseActivity();
			break;

		case R.id.btn_actionbar_back:
			// The action bar back button ends this screen the same way as onBackPressed does, with
			// openOrCloseActivity called after finishing.
			finish();
			openOrCloseActivity();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}

	@Override
	protected void onNetRequest() {
		
	}
}
