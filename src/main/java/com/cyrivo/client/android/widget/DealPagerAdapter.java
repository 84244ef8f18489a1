package com.cyrivo.client.android.widget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages a fixed list of fragments; titles are paired with the fragments by index and feed
 * TabLayout.setupWithViewPager.
 */
public class DealPagerAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> fragments;
    private final List<String> titles;

    public DealPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        // The pager marks the shown page with setUserVisibleHint, which BaseFragment2's lazy
        // loading (prepareFetchData) relies on.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
