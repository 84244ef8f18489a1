/*
 * Hosts three tabs above a paging container and keeps them in step: tapping a tab moves the pager,
 * and each page the pager selects re-marks the tabs and stores the new index. Construction reads
 * the starting index and inflates the layout. setupViews must then run once, before any selectTab
 * or selectSecondTab call, because it finds the pager and the tabs. Pages come from the
 * SwftPageAdapter given to setSwftPageAdapter, which the inner PagerAdapter reads for both the
 * page count and the page views. A registered PageChangeListener hears the old and new index after
 * the tabs are updated.
 */
package com.cyrivo.client.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.util.AndroidUtils;

public class HistoryTabLayout extends LinearLayout {
    /**
     * Filled in setupViews in tab order. Both selection loops walk all three entries, so the
     * length must match the tabs in the layout.
     */
    private final View[] tabs = new View[]{null, null, null};
    /**
     * Starts at the attribute value and is overwritten in onPageSelected, so getIndex reports the
     * last selected page.
     */
    private int index;
    SwftPageAdapter pageAdapter;
    SwftViewPager pager;
    PageChangeListener pageChangeListener;

    public interface PageChangeListener {
        void onPageChange(int i, int i2);
    }

    public interface SwftPageAdapter {
        int getCount();

        BasePage getPage(int i);
    }

    public HistoryTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    private void initView(AttributeSet attrs, int defStyleAttr) {
        // The starting index is the first attribute of the HistoryTabLayout styleable, default 0.
        // It is only applied to the tabs and the pager later, in setupViews.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.HistoryTabLayout, defStyleAttr, 0);
        this.index = a.getInt(0, 0);
        a.recycle();
        ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_page_with_tab, this);
    }

    public void setupViews() {
        this.pager = findViewById(R.id.container);
        this.pager.setScroll(true);
        this.pager.setAdapter(new PagerAdapter() {
            public Object instantiateItem(ViewGroup container, int position) {
                if (HistoryTabLayout.this.pageAdapter == null) {
                    throw new AdapterMissingException();
                }
                // Returning the root view itself is what lets isViewFromObject use a plain
                // identity check.
                View rootView = HistoryTabLayout.this.pageAdapter.getPage(position).getRootView();
                container.addView(rootView);
                return rootView;
            }

            public void destroyItem(ViewGroup container, int position, Object object) {
                // Asks the adapter for the page at this position a second time. getPage must
                // return the same page for a position, or a different view is removed than the one
                // that was added.
                container.removeView(HistoryTabLayout.this.pageAdapter.getPage(position).getRootView());
            }

            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            public int getCount() {
                return HistoryTabLayout.this.pageAdapter.getCount();
            }
        });
        this.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int state) {
                AndroidUtils.logDebug("PageAdapter onPageSelected " + state);
                // Captured before the overwrite so the listener gets both values; moving from tab
                // 0 to tab 2 reports (0, 2).
                int oldIndex = HistoryTabLayout.this.index;
                HistoryTabLayout.this.index = state;
                int i = 0;
                while (i < HistoryTabLayout.this.tabs.length) {
                    HistoryTabLayout.this.tabs[i].setSelected(i == state);
                    i++;
                }
                if (HistoryTabLayout.this.pageChangeListener != null) {
                    HistoryTabLayout.this.pageChangeListener.onPageChange(oldIndex, HistoryTabLayout.this.index);
                }
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
        this.tabs[0] = findViewById(R.id.wallet_history_tab);
        this.tabs[0].setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                HistoryTabLayout.this.selectTab(0);
            }
        });
        this.tabs[1] = findViewById(R.id.limit_history_tab);
        this.tabs[1].setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                HistoryTabLayout.this.selectTab(1);
            }
        });
        this.tabs[2] = findViewById(R.id.advance_history_tab);
        this.tabs[2].setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                HistoryTabLayout.this.selectTab(2);
            }
        });
        // Marks the tab for the index read from attributes and moves the pager to that page.
        for (int i = 0; i < this.tabs.length; i++) {
            this.tabs[i].setSelected(i == this.index);
        }
        // Every tab must be assigned by this point, because moving the pager can dispatch
        // onPageSelected, which reads all tab entries. Passing false jumps to the page without a
        // scroll animation.
        this.pager.setCurrentItem(this.index, false);
    }

    public void selectTab(int index) {
        // Goes through the pager instead of marking tabs directly, so onPageSelected updates the
        // highlight, the index and the listener together.
        this.pager.setCurrentItem(index);
    }

    public void selectSecondTab() {
        // Unlike the call in setupViews, this passes no smooth-scroll flag, so the pager decides
        // whether to animate.
        this.pager.setCurrentItem(1);
    }

    public int getIndex() {
        return this.index;
    }

    public void setOnPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setSwftPageAdapter(SwftPageAdapter pageAdapter) {
        this.pageAdapter = pageAdapter;
    }
}
