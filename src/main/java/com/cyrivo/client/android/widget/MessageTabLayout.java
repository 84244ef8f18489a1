/*
 * Keeps a strip of two tabs in step with a paging container: tapping a tab moves the pager, and
 * each page the pager selects re-marks the tabs and stores the new index. An optional
 * PageChangeListener is told the old and new index. Construction reads the starting index and
 * inflates the layout. setupViews must run once afterward to find the pager and both tabs before
 * any selection. The page count and page views come from the SwftPageAdapter given to
 * setSwftPageAdapter.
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

public class MessageTabLayout extends LinearLayout {
    private final View[] tabs = new View[]{null, null};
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

    public MessageTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    private void initView(AttributeSet attrs, int defStyleAttr) {
        // The starting index comes from the first attribute of the HistoryTabLayout styleable,
        // defaulting to 0, and is applied in setupViews.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.HistoryTabLayout, defStyleAttr, 0);
        this.index = a.getInt(0, 0);
        a.recycle();
        ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_message_page_with_tab, this);
    }

    public void setupViews() {
        this.pager = findViewById(R.id.container);
        this.pager.setScroll(true);
        this.pager.setAdapter(new PagerAdapter() {
            public Object instantiateItem(ViewGroup container, int position) {
                if (MessageTabLayout.this.pageAdapter == null) {
                    throw new AdapterMissingException();
                }
                // Adding and returning the page's root view lets isViewFromObject compare by
                // identity.
                View rootView = MessageTabLayout.this.pageAdapter.getPage(position).getRootView();
                container.addView(rootView);
                return rootView;
            }

            public void destroyItem(ViewGroup container, int position, Object object) {
                // Looks up the page again by position, so the adapter must return the same page
                // for a position or the view removed is not the one that was attached.
                container.removeView(MessageTabLayout.this.pageAdapter.getPage(position).getRootView());
            }

            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            public int getCount() {
                return MessageTabLayout.this.pageAdapter.getCount();
            }
        });
        this.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int state) {
                AndroidUtils.logDebug("PageAdapter onPageSelected " + state);
                // Saved before the overwrite so a move from tab 1 to tab 0 reports (1, 0) to the
                // listener.
                int oldIndex = MessageTabLayout.this.index;
                MessageTabLayout.this.index = state;
                int i = 0;
                while (i < MessageTabLayout.this.tabs.length) {
                    MessageTabLayout.this.tabs[i].setSelected(i == state);
                    i++;
                }
                if (MessageTabLayout.this.pageChangeListener != null) {
                    MessageTabLayout.this.pageChangeListener.onPageChange(oldIndex, MessageTabLayout.this.index);
                }
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
        this.tabs[0] = findViewById(R.id.my_message_tab);
        this.tabs[0].setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MessageTabLayout.this.selectTab(0);
            }
        });
        this.tabs[1] = findViewById(R.id.system_message_tab);
        this.tabs[1].setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MessageTabLayout.this.selectTab(1);
            }
        });
        for (int i = 0; i < this.tabs.length; i++) {
            // Highlights only the tab matching the starting index; an index outside 0 to 1
            // highlights none.
            this.tabs[i].setSelected(i == this.index);
        }
        // The tabs are assigned above first, because this jump may dispatch onPageSelected, which
        // reads every tab entry.
        this.pager.setCurrentItem(this.index, false);
    }

    public void selectTab(int index) {
        // Selection runs through the pager so that onPageSelected updates the index, the tabs and
        // the listener together.
        this.pager.setCurrentItem(index);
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
