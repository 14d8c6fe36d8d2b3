/*
 * Pages through a caller-supplied list of fragments in list order.
 */
package com.cyvonia.app.qingdaopublicouting.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器，按列表顺序显示各页
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragmentList;

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance already in the list, not a new fragment.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list reports zero pages.
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
