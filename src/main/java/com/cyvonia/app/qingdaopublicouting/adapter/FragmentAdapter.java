/*
 * Supplies the four tab pages of a ViewPager. Positions 0 to 3 map to the home, nearby,
 * information and setting fragments, and TAB_COUNT tells the pager how many positions to ask for.
 */
package com.cyvonia.app.qingdaopublicouting.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyvonia.app.qingdaopublicouting.fragment.BaseFragment;
import com.cyvonia.app.qingdaopublicouting.fragment.HomeFragment;
import com.cyvonia.app.qingdaopublicouting.fragment.InformationFragment;
import com.cyvonia.app.qingdaopublicouting.fragment.NearbyFragment;
import com.cyvonia.app.qingdaopublicouting.fragment.SettingFragment;

/**
 * tab页的adapter
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    //定义四个标签
	public final static int TAB_COUNT = 4;

	public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

	/**
	 * FragmentPagerAdapter calls this only when it holds no fragment for that position yet, so
	 * each case builds a new instance. A position outside 0 to 3 matches no case and yields null.
	 */
	@Override
	public Fragment getItem(int id) {

		BaseFragment fragment = null;
		switch (id) {
		case 0:
			fragment = new HomeFragment();
			break;
		case 1:
			NearbyFragment nearbyFragment = new NearbyFragment();
			fragment = nearbyFragment;
			break;

		case 2:
			InformationFragment informationFragment = new InformationFragment();
			fragment = informationFragment;
			break;
		case 3:
			SettingFragment setupFragment = new SettingFragment();
			fragment = setupFragment;
			break;
		}
		return fragment;
	}

	/**
	 * Must match the number of cases in getItem, or the pager asks for a position that getItem
	 * cannot build.
	 */
	@Override
	public int getCount() {
		return TAB_COUNT;
	}
}
