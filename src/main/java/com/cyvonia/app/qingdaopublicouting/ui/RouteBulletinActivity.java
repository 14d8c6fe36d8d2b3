/*
 * Road-bulletin page with four tabs in a RadioGroup. Each change of the checked tab builds a new
 * fragment and swaps it into fl_route_bulletin. initView shows the first fragment directly.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.fragment.RouteFourFragment;
import com.cyvonia.app.qingdaopublicouting.fragment.RouteOneFragment;
import com.cyvonia.app.qingdaopublicouting.fragment.RouteThreeFragment;
import com.cyvonia.app.qingdaopublicouting.fragment.RouteTwoFragment;

/**
 * 出行规划的公告：交通管制、交通事故、道路施工、恶劣天气四类路况公告
 */
public class RouteBulletinActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_bulletin);
		setCustomTitle("路况公告");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");
		initView();
	}

	@Override
	protected void initView() {
		((Button) getView(R.id.btn_actionbar_back)).setOnClickListener(this);
		RadioGroup tabs = (RadioGroup) getView(R.id.rg_route_bulletin);
		tabs.setOnCheckedChangeListener(this);
		// Shown directly because setting the listener does not report the tab that is already
		// checked. Without this call the container would stay empty until the user changes tabs.
		show(new RouteOneFragment());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than tabs two, three and four, including -1 from clearCheck, falls through
		// to RouteOneFragment.
		if (checkedId == R.id.rb_bulletin_two) {
			show(new RouteTwoFragment());
		} else if (checkedId == R.id.rb_bulletin_three) {
			show(new RouteThreeFragment());
		} else if (checkedId == R.id.rb_bulletin_four) {
			show(new RouteFourFragment());
		} else {
			show(new RouteOneFragment());
		}
	}

	private void show(Fragment fragment) {
		// replace discards the previous fragment, so a tab's state is not kept after switching
		// away.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_route_bulletin, fragment).commit();
	}

	@Override
	protected void onNetRequest() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_actionbar_back) {
			finish();
			openOrCloseActivity();
		}
	}
}
