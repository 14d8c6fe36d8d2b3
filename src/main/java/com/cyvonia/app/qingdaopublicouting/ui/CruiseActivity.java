/*
 * Shows cruise information as two swipeable tabs built from CruiseOneFragment and
 * CruiseTwoFragment, under a custom title bar whose only visible button is the back button.
 * onCreate inflates the layout into the view field before initView runs, because initView hands
 * that same root view to TabViewPager.showTab. Every exit path (the back button, the system back
 * key and destruction) ends with a call to openOrCloseActivity.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.MyFragmentPagerAdapter;
import com.cyvonia.app.qingdaopublicouting.custom.TabViewPager;
import com.cyvonia.app.qingdaopublicouting.fragment.CruiseOneFragment;
import com.cyvonia.app.qingdaopublicouting.fragment.CruiseTwoFragment;

import java.util.ArrayList;

public class CruiseActivity extends BaseActivity {
	public static final String TAG = "CruiseActivity";
	private Button btnBack;
	View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated by hand, not set by layout id, so the same root object can be kept in a field
		// and passed to TabViewPager in initView.
		view = getLayoutInflater().inflate(R.layout.activity_cruise, null);
		setContentView(view);
		setCustomTitle("游轮信息(测试数据)");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");
		initView();
	}

	@Override
	protected void initView() {
		// 找到返回按钮
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		// The list order is the page order the adapter gets; the two titles passed to showTab
		// below are given in the same order.
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		Fragment CruiseFragment1 = new CruiseOneFragment();
		Fragment CruiseFragment2 = new CruiseTwoFragment();
		fragmentList.add(CruiseFragment1);
		fragmentList.add(CruiseFragment2);
		MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragmentList);
		// 位标题设置ViewPager和TabViewPager
		TabViewPager.getShareIntance(this).showTab(view, getResources().getColor(R.color.blue_main_home), "国际航线",
				"国内航线", myFragmentPagerAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			// finish comes first and openOrCloseActivity second; onDestroy will call
			// openOrCloseActivity again when the activity is torn down.
			finish();
			openOrCloseActivity();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		openOrCloseActivity();
	}

	@Override
	protected void onNetRequest() {

	}

	@Override
	protected void onHandleResponsePost(String methodName, String response) {
		super.onHandleResponsePost(methodName, response);
	}


}
