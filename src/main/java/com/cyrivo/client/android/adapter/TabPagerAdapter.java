/*
 * Serves a fixed list of fragments to a pager, one page per list entry.
 */
package com.cyrivo.client.android.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cyrivo.client.android.fragment.BaseFragment3;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference, not copied: page i is always fragments.get(i), and the page count is the
     * list's size.
     */
    private final List<BaseFragment3> fragments;

    public TabPagerAdapter(FragmentManager fm, List<BaseFragment3> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return this.fragments.get(i);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }
}
