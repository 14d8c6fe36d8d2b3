/*
 * Three-page taxi screen. It builds a map page and two info fragments and wraps them in
 * MyFragmentPagerAdapter. It then passes the inflated root view to ThreeTabViewPager, which shows
 * the pages with three labelled tabs in the given colour.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.MyFragmentPagerAdapter;
import com.cyvonia.app.qingdaopublicouting.custom.ThreeTabViewPager;
import com.cyvonia.app.qingdaopublicouting.fragment.TaxiOneFragment;
import com.cyvonia.app.qingdaopublicouting.fragment.TaxiTwoFragment;
import com.cyvonia.app.qingdaopublicouting.map.PSTaxiActivity;

import java.util.ArrayList;

/**
 * 附近出租：出租车地图（不能左右滑动，地图才能拖动）、收费标准、出租车公司三个页签
 */
public class PSTaxiListActivity extends BaseActivity {

	/**
	 * Root of the inflated layout, kept so it can be passed to showTab.
	 */
	View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated by hand rather than from a layout id, so that the same root instance is both
		// the content view and the argument to showTab.
		view = getLayoutInflater().inflate(R.layout.activity_ps_taxi_list, null);
		setContentView(view);
		setCustomTitle("附近出租");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");
		initView();
	}

	@Override
	protected void initView() {
		((Button) getView(R.id.btn_actionbar_back)).setOnClickListener(this);
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		// The list order sets the page order: map, fares, then companies. PSTaxiActivity is used
		// here as a Fragment.
		list.add(new PSTaxiActivity());
		list.add(new TaxiOneFragment());
		list.add(new TaxiTwoFragment());
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), list);
		// The three labels follow the same order as the fragments in list.
		ThreeTabViewPager.getShareIntance(this).showTab(view, getResources().getColor(R.color.blue_main_home),
				"附近出租", "收费标准", "出租公司", adapter);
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

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}
}
