package com.cyrivo.client.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyrivo.client.android.R;

/**
 * Shared part of PayTabLayout and TicketTabLayout: a row of tabs over a SwftViewPager (id
 * container) that shows one BasePage per tab. Tapping tab i shows page i; the selected page marks
 * its tab selected and is reported as (old, new) index.
 */
abstract class PageTabLayout extends LinearLayout {
    private final int[] tabIds;
    private final View[] tabs;
    private int index;
    private SwftViewPager pager;

    PageTabLayout(Context context, AttributeSet attrs, int layoutRes, int... tabIds) {
        super(context, attrs);
        this.tabIds = tabIds;
        this.tabs = new View[tabIds.length];
        LayoutInflater.from(context).inflate(layoutRes, this);
    }

    abstract int pageCount();

    abstract BasePage page(int position);

    abstract void pageChanged(int oldIndex, int newIndex);

    /**
     * Builds the pager and the tabs; call after the page adapter is set.
     */
    void buildTabs() {
        pager = findViewById(R.id.container);
        pager.setScroll(true);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View rootView = page(position).getRootView();
                container.addView(rootView);
                return rootView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return pageCount();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int oldIndex = index;
                index = position;
                markTabs();
                pageChanged(oldIndex, index);
            }
        });
        for (int i = 0; i < tabIds.length; i++) {
            final int position = i;
            tabs[i] = findViewById(tabIds[i]);
            tabs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
        }
        markTabs();
    }

    private void markTabs() {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
    }

    public int getIndex() {
        return index;
    }
}
