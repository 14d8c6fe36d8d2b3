/*
 * Supplies the two pages of the real-time bus home screen.
 */
package com.cyvonia.app.qingdaopublicouting.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyvonia.app.qingdaopublicouting.fragment.LineSearchFragment;
import com.cyvonia.app.qingdaopublicouting.fragment.NearbyFragment;
import com.cyvonia.app.qingdaopublicouting.ui.RealTimeBusHomeActivity;

/**
 * 实时公交首页的两页：线路搜索、附近
 */
public class HomeBusAdapter extends FragmentPagerAdapter {

	public HomeBusAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// The index equal to RealTimeBusHomeActivity.HOME_BUS_SITE gets the nearby page, and every
		// other index gets line search.
		if (position == RealTimeBusHomeActivity.HOME_BUS_SITE) {
			return new NearbyFragment();
		}
		return new LineSearchFragment();
	}

	@Override
	public int getCount() {
		// The count is fixed at two, one page for each branch of getItem.
		return 2;
	}
}
