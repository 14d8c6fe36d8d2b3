/*
 * News center with five fragments in a ViewPager, fed through MyFragmentPagerAdapter. A row of tab
 * views selects pages by their position. Tab clicks and the back button share onClick, and both
 * back paths also play openOrCloseActivity.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.MyFragmentPagerAdapter;
import com.cyvonia.app.qingdaopublicouting.fragment.FinanceFragment;
import com.cyvonia.app.qingdaopublicouting.fragment.HotFragment;
import com.cyvonia.app.qingdaopublicouting.fragment.RecreationFragment;
import com.cyvonia.app.qingdaopublicouting.fragment.SportFragment;
import com.cyvonia.app.qingdaopublicouting.fragment.TechnologyFragment;

import java.util.ArrayList;

/**
 * 新闻中心：热点、财经、娱乐、体育、科技五个标签页
 */
public class NewsCenterActivity extends BaseActivity {

	private Button btnBack;
	private ViewPager viewpager;
	private LinearLayout news_center_tabs;// 标签，顺序与页面相同

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_center);
		setCustomTitle("新闻中心");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.Back), "");
		initView();
	}

	@Override
	protected void initView() {
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		// The order here must match the order of the tab children, because a tab's index is used
		// as the page index.
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new HotFragment());
		fragmentList.add(new FinanceFragment());
		fragmentList.add(new RecreationFragment());
		fragmentList.add(new SportFragment());
		fragmentList.add(new TechnologyFragment());
		viewpager = (ViewPager) getView(R.id.viewpager);
		viewpager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		news_center_tabs = (LinearLayout) getView(R.id.news_center_tabs);
		// Every child of the tab row gets the listener, so any view added to that row also becomes
		// a page switch.
		for (int i = 0; i < news_center_tabs.getChildCount(); i++) {
			news_center_tabs.getChildAt(i).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_actionbar_back) {
			finish();
			openOrCloseActivity();
		} else {
			// Any click other than back counts as a tab, and its index is the page; for example,
			// the third child opens RecreationFragment. The false argument jumps to the page
			// without a smooth scroll.
			viewpager.setCurrentItem(news_center_tabs.indexOfChild(v), false);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The back key also plays the transition, matching the action-bar back button.
		openOrCloseActivity();
	}

	@Override
	protected void onNetRequest() {
	}
}
