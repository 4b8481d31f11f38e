package com.velleto.nwmlearning.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的 Fragment 适配器：按顺序显示传入的 Fragment。
 * Extends the support FragmentPagerAdapter, which gives each page its visible hint, so
 * BaseLazyFragment pages load when they are first shown.
 */
public class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * The list is kept by reference; its order is the page order.
     */
    public FragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
