/*
 * Drives a two-page ViewPager with two titles and a colored bar that slides beneath them. showTab
 * must run first to bind the title pairs, the bar and the pager from the layout, size the bar and
 * install the listeners. After that, swipes move the bar by its left margin and cross-fade the
 * colored overlays. Selecting a page stores currIndex and leaves only that page's overlay opaque.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助同一个Tab中显示2个tab下Fragment的功能
 */
public class TabViewPager {
	private static TabViewPager mTabViewPager;
	private ViewPager mPager;
	private TextView barText;// 移动条
	/**
	 * 页卡标题列表
	 */
	private List<TextView> tvList;
	/**
	 * Defaults to 0, matching the first page that showTab shows; it is updated only by
	 * onPageSelected.
	 */
	private int currIndex;
	private Activity context;

	private TabViewPager() {

	}

	private TabViewPager(Activity activity) {
		this.context = activity;
	}

	public static TabViewPager getShareIntance(Activity activity) {
		if (mTabViewPager == null) {
			return new TabViewPager(activity);
		} else {
			return mTabViewPager;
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
			String tab2Title, MyFragmentPagerAdapter adapter) {

		// Each tab pairs a plain title view with an overlay in the bar color; only the overlays go
		// into tvList, so a list index equals a page index.
		tvList = new ArrayList<TextView>();
		TextView tab1 = (TextView) view.findViewById(R.id.tv_left1);
		TextView tab1Text = (TextView) view.findViewById(R.id.tv_left2);

		TextView tab2 = (TextView) view.findViewById(R.id.tv_right1);
		TextView tab2Text = (TextView) view.findViewById(R.id.tv_right2);

		
		tvList.add(tab1Text);
		tvList.add(tab2Text);

		barText = (TextView) view.findViewById(R.id.taxi_cursor);// 设置移动条

		barText.setBackgroundColor(barcolor);

		tab1Text.setOnClickListener(new txListener(0));
		tab1.setText(tab1Title);
		tab1Text.setText(tab1Title);
		tab1Text.setTextColor(barcolor);

		tab2Text.setOnClickListener(new txListener(1));
		tab2.setText(tab2Title);
		tab2Text.setText(tab2Title);
		tab2Text.setTextColor(barcolor);
		// Only the second overlay starts hidden, so page 0 shows its colored title.
		tab2Text.setAlpha(0);

		// Must come after barText is assigned, because initTextBar casts the bar's layout params
		// to RelativeLayout params and resizes them.
		initTextBar();

		mPager = (ViewPager) view.findViewById(R.id.viewpager);
		mPager.setAdapter(adapter);
		// No offscreen page limit is set here, so the pager's default applies.
		mPager.setCurrentItem(0);

		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public void initTextBar()// 创建文本指示条
	{
		Display display = context.getWindow().getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);

		// Each of the two slots gets half the screen width: for example 1080 px gives a 540 px
		// bar.
		int barWidth = displayMetrics.widthPixels / 2;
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
		// Fades the right-hand title in and the current one out while offset is above zero:
		// position 0 with offset 0.3 gives tab 1 alpha 0.3 and tab 0 alpha 0.7.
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
				// With a 540 px bar, currIndex 0 and offset 0.5 put the left margin at 0 + 270 =
				// 270.
				para.leftMargin = (int) (currIndex * barText.getWidth() + offset
						* barText.getWidth());// 当前移动条的偏移量为当前的索引*移动条宽度+滚动偏移*移动条宽度
			} else if (currIndex > position) {
				// Dragging back from page 1 to page 0 with offset 0.6 gives 540 - 0.4 × 540 = 324.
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
