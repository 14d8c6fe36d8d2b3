/*
 * Drives a three-page NoScrollViewPager with three titles and a colored bar that slides beneath
 * them. showTab must run first: it binds the title pairs, the bar and the pager from the layout,
 * sizes the bar to a third of the screen and installs the listeners. During a swipe the page
 * listener sets the bar's left margin and cross-fades the colored overlays. onPageSelected stores
 * currIndex, which removeFragment checks before it clears the pager's adapter.
 */
package com.cyvonia.app.qingdaopublicouting.custom;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.MyFragmentPagerAdapter;
import com.cyvonia.app.qingdaopublicouting.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;

/**
 * 帮助同一个Tab中显示3个tab下Fragment的功能
 */
public class ThreeTabViewPager {
	private static ThreeTabViewPager mTabViewPager;
	/**
	 * showTab casts the layout's pager view to this type, so the layout must declare a
	 * NoScrollViewPager.
	 */
	private NoScrollViewPager mPager;
	private Handler mhandler;
	private TextView barText;// 移动条
	/**
	 * Set by showTab and cleared by removeFragment.
	 */
	MyFragmentPagerAdapter adapter;
	/**
	 * 页卡标题列表
	 */
	private List<TextView> tvList;
	/**
	 * Index of the last selected page, used by the bar math in onPageScrolled and by
	 * removeFragment.
	 */
	private int currIndex = 0;
	private Activity context;

	private ThreeTabViewPager() {

	}

	private ThreeTabViewPager(Activity activity) {
		this.context = activity;
	}

	public static ThreeTabViewPager getShareIntance(Activity activity) {
		if (mTabViewPager == null) {
			return new ThreeTabViewPager(activity);
		} else {
			return mTabViewPager;
		}
	}

	/*
	 * 当前位于第二页时移除adapter
	 */
	public void removeFragment() {
		// Needs showTab to have run so that mPager is set; unless the current page is index 1,
		// nothing changes.
		if (currIndex == 1) {
			adapter = null;
			mPager.setAdapter(adapter);
		}
	}

	/**
	 * 显示tabs标题
	 * 
	 * @param view
	 *            tabs所在界面view
	 * @param barcolor
	 *            移动条背景颜色
	 * @param tab1Title
	 *            加载第一个tab1标题
	 * @param adapter
	 *            显示tab1fragment的adapter
	 */

	public void showTab(View view, int barcolor, String tab1Title,
			String tab2Title, String tab3Title, MyFragmentPagerAdapter adapter) {
		this.adapter = adapter;
		// Each tab pairs a plain title view with an overlay in the bar color; only the overlays go
		// into tvList, so list indices match page indices.
		tvList = new ArrayList<TextView>();
		TextView tab1 = (TextView) view.findViewById(R.id.tv_tab3_left1);
		TextView tab1Text = (TextView) view.findViewById(R.id.tv_tab3_left2);

		TextView tab2 = (TextView) view.findViewById(R.id.tv_tab3_middle1);
		TextView tab2Text = (TextView) view.findViewById(R.id.tv_tab3_middle2);

		TextView tab3 = (TextView) view.findViewById(R.id.tv_tab3_right1);
		TextView tab3Text = (TextView) view.findViewById(R.id.tv_tab3_right2);

		tvList.add(tab1Text);
		tvList.add(tab2Text);
		tvList.add(tab3Text);

		barText = (TextView) view.findViewById(R.id.cursor);// 设置移动条

		barText.setBackgroundColor(barcolor);

		tab1Text.setOnClickListener(new txListener(0));
		tab1.setText(tab1Title);
		tab1Text.setText(tab1Title);
		tab1Text.setTextColor(barcolor);

		tab2Text.setOnClickListener(new txListener(1));
		tab2.setText(tab2Title);
		tab2Text.setText(tab2Title);
		tab2Text.setTextColor(barcolor);
		// Tabs 2 and 3 start hidden, so only the first overlay shows, matching page 0.
		tab2Text.setAlpha(0);

		tab3Text.setOnClickListener(new txListener(2));
		tab3.setText(tab3Title);
		tab3Text.setText(tab3Title);
		tab3Text.setTextColor(barcolor);
		tab3Text.setAlpha(0);

		// Must come after barText is assigned, because initTextBar casts the bar's layout params
		// to RelativeLayout params and resizes them.
		initTextBar();

		mPager = (NoScrollViewPager) view.findViewById(R.id.viewpager);
		mPager.setAdapter(adapter);
		mPager.setCurrentItem(0);
		// A limit of 3 keeps all three pages within the retained range.
		mPager.setOffscreenPageLimit(3);

		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public void initTextBar()// 创建文本指示条
	{
		Display display = context.getWindow().getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);

		// Each of the three slots gets a third of the screen width: for example 1080 px gives a
		// 360 px bar.
		int barWidth = displayMetrics.widthPixels / 3;
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) barText
				.getLayoutParams();
		para.width = barWidth;
		barText.setLayoutParams(para);
	}

	/**
	 * 根据标题渐变效果 当选项卡切换标题alpha变化
	 * 
	 * @param currIndex
	 *            当前标题位置
	 */
	private void changAlpha(int currIndex) {
		for (int i = 0; i < tvList.size(); i++) {
			if (i == currIndex)
				tvList.get(i).setAlpha(1);
			else
				tvList.get(i).setAlpha(0);
		}
	}

	/**
	 * 根据滚动时左边位置alpha效果渐变
	 * 
	 * @param position
	 *            当前位置
	 * @param offset
	 *            位置偏移量
	 */
	private void changAlpha(int position, float offset) {
		int pre = position + 1;
		// While offset is above zero the next title fades in: position 1 with offset 0.4 gives tab
		// 2 alpha 0.4 and tab 1 alpha 0.6.
		if (offset > 0) {
			tvList.get(pre).setAlpha(offset);
			tvList.get(position).setAlpha(1 - offset);
		}
	}

	protected class txListener implements View.OnClickListener // 为标题添加点击监听
	{
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);// ViewPage 根据按钮索引改变页面
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float offset,
				int offsetPixels/*
								 * 移动偏移量
								 */) {
			/*
			 * 取得移动条当前布局参数
			 */
			RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) barText
					.getLayoutParams();
			if (currIndex == position)// 当前页面偏移
			{
				// With a 360 px bar, currIndex 1 and offset 0.25 give 360 + 90 = 450.
				para.leftMargin = (int) (currIndex * barText.getWidth() + offset
						* barText.getWidth());// 当前移动条的偏移量为当前的索引*移动条宽度+滚动偏移*移动条宽度
			} else if (currIndex > position) {
				// Swiping back from page 2 toward page 1 at offset 0.5 gives 720 - 180 = 540.
				para.leftMargin = (int) (currIndex * barText.getWidth() - (1 - offset)// 移动条进行跳转需加入一个跳转偏移位置
						* barText.getWidth());
			}

			barText.setLayoutParams(para);// 重绘

			changAlpha(position, offset);

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageSelected(int position) {
			currIndex = position;
			// Resets the overlays so only the selected title stays opaque.
			changAlpha(position);
		}

	}

}
