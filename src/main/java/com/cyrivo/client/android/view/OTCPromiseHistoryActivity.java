/*
 * Shows the user's OTC promise history as two swipeable tabs, sell then buy, each backed by its
 * own fragment. init binds the views, styles the status bar and tab text, and connects a
 * DealPagerAdapter to the ViewPager and the TabLayout to that pager. The back view's click ends
 * the activity.
 */
package com.cyrivo.client.android.view;

import android.os.Bundle;
import android.view.Menu;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.fragment.BaseFragment2;
import com.cyrivo.client.android.fragment.OtcPromiseHistoryBuyFragment;
import com.cyrivo.client.android.fragment.OtcPromiseHistorySellFragment;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.widget.DealPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class OTCPromiseHistoryActivity extends SwftBaseActivity {

    /**
     * Set to this in init and used only to reach resources and colours there.
     */
    private SwftBaseActivity activity;

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Filled in by ButterKnife.bind in init; null until then.
     */
    @BindView(R.id.otc_h_back)
    RelativeLayout otcHBack;
    @BindView(R.id.otc_promise_tab)
    TabLayout otcPromiseTab;
    @BindView(R.id.otc_promise_pager)
    ViewPager otcPromisePager;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_otc_promise_history;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return new ActivityDisposables(this);
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    /**
     * ButterKnife.bind must run before anything below touches the bound views, since they are null
     * until it does.
     */
    @Override
    protected void init(Bundle savedInstanceState) {

        ButterKnife.bind(this);

        activity = this;

        AndroidUtils.setupStatusBar(this);

        // Titles and fragments are added in the same order, sell then buy, so each tab's label
        // lines up with its page.
        List<String> titles = new ArrayList<>();
        titles.add(activity.getResources().getString(R.string.sell_text));
        titles.add(activity.getResources().getString(R.string.buy_text));

        List<BaseFragment2> fragments = new ArrayList<>();

        fragments.add(new OtcPromiseHistorySellFragment());
        fragments.add(new OtcPromiseHistoryBuyFragment());

        // The first colour is for unselected tabs, the second for the selected tab.
        otcPromiseTab.setTabTextColors(ContextCompat.getColor(activity, R.color.otc_dark_grey),
                ContextCompat.getColor(activity, R.color.otc_blue));

        DealPagerAdapter pagerAdapter = new DealPagerAdapter(getSupportFragmentManager(), fragments, titles);

        otcPromisePager.setAdapter(pagerAdapter);

        // This runs after the adapter is set so the tabs are built from the adapter's pages and
        // their titles, and tab selection and paging stay in sync.
        otcPromiseTab.setupWithViewPager(otcPromisePager);

    }

    /**
     * Clicking the back view closes this screen.
     */
    @OnClick(R.id.otc_h_back)
    public void onViewClicked() {
        finish();
    }
}
