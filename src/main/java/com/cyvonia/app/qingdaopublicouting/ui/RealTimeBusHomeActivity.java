/*
 * Shows a two-page pager, one page for lines and one for stops, and keeps the pair of radio
 * buttons above it in step with the page on screen. A radio tap moves the pager. Any page change,
 * by tap or by swipe, checks the matching radio and swaps the highlight colour between the two
 * labels. The back button in the action bar closes the screen, and the right button opens
 * RealTimeBusActivity.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.HomeBusAdapter;

public class RealTimeBusHomeActivity extends BaseActivity {

	private RadioButton radio_line;
	private RadioButton radio_site;
	private Button btnBack;
	private Button btnRght;
	private ViewPager home_bus_view_pager;
	/**
	 * These are page positions in the pager. The adapter's page order must match them, because
	 * both onPageSelected and onClick use them as indices.
	 */
	public static final int HOME_BUS_LINE = 0x000000;
	public static final int HOME_BUS_SITE = 0x000001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_real_time_bus);
		setCustomTitle("实时公交");
		setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
		setCustomButtonText(getResources().getString(R.string.main_page), "主界面");
		// initView must run before addListener, because the listener is attached to the pager that
		// initView looks up; in the other order home_bus_view_pager would still be null.
		initView();
		addListener();
	}

	private void addListener() {
		home_bus_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Only positions 0 and 1 are handled. Any other page index leaves the radios and
				// their colours as they were.
				switch (arg0) {
				case HOME_BUS_LINE:
					radio_line.setChecked(true);
					radio_line.setTextColor(getResources().getColor(R.color.main_actionbar));
					radio_site.setTextColor(getResources().getColor(R.color.main_text_color));
					break;
					
				case HOME_BUS_SITE:
					radio_site.setChecked(true);
					radio_site.setTextColor(getResources().getColor(R.color.main_actionbar));
					radio_line.setTextColor(getResources().getColor(R.color.main_text_color));
					break;

				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	protected void initView() {
		radio_line = (RadioButton) getView(R.id.radio_line);
		radio_site = (RadioButton) getView(R.id.radio_site);
		radio_site.setOnClickListener(this);
		radio_line.setOnClickListener(this);
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		btnRght = (Button) getView(R.id.btn_actionbar_right);
		btnRght.setOnClickListener(this);
		home_bus_view_pager = (ViewPager) getView(R.id.home_bus_view_pager);
		
		HomeBusAdapter adapter = new HomeBusAdapter(getSupportFragmentManager());
		home_bus_view_pager.setAdapter(adapter);
		
	}

	@Override
	protected void onNetRequest() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			break;
		// This sets the page and recolours the labels directly. When the page actually changes,
		// ViewPager also calls onPageSelected, which checks the radio and applies the same
		// colours.
		case R.id.radio_line:
			home_bus_view_pager.setCurrentItem(HOME_BUS_LINE);
			radio_line.setTextColor(getResources().getColor(R.color.main_actionbar));
			radio_site.setTextColor(getResources().getColor(R.color.main_text_color));
			break;
		case R.id.radio_site:
			radio_site.setTextColor(getResources().getColor(R.color.main_actionbar));
			home_bus_view_pager.setCurrentItem(HOME_BUS_SITE);
			radio_line.setTextColor(getResources().getColor(R.color.main_text_color));
			break;
		case R.id.btn_actionbar_right:
			startActivity(new Intent(getApplicationContext(),RealTimeBusActivity.class));
			break;
			
		}
	}
}
