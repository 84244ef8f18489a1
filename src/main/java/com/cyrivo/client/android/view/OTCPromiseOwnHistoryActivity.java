/*
 * Shows a two-tab screen that pages between a sell fragment and a buy fragment, with a back button
 * and an add button. It fills the hooks of SwftBaseActivity: it supplies the layout id, turns off
 * the action bar and options menu, and supplies an ActivityDisposables. init binds the views and
 * builds matching lists of tab titles and fragments. It hands both lists to a DealPagerAdapter and
 * then ties the TabLayout to the ViewPager. onViewClicked either closes the screen or opens
 * OTCPromiseActivity.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.fragment.BaseFragment2;
import com.cyrivo.client.android.fragment.OtcOrderBuyFragment;
import com.cyrivo.client.android.fragment.OtcOrderSellFragment;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.widget.DealPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class OTCPromiseOwnHistoryActivity extends SwftBaseActivity {

    @BindView(R.id.otc_h_back)
    RelativeLayout otcHBack;
    @BindView(R.id.otc_promise_tab)
    TabLayout otcPromiseTab;
    @BindView(R.id.otc_promise_pager)
    ViewPager otcPromisePager;
    @BindView(R.id.otc_own_add)
    RelativeLayout otcOwnAdd;

    /**
     * Holds this activity so it can be used as the Context for string and color lookups and for
     * the Intent in onViewClicked.
     */
    private SwftBaseActivity activity;

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_otc_promise_own_history;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return new ActivityDisposables(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Binding must come first: the four view fields stay null until ButterKnife.bind runs, and
        // the tab and pager calls below would then throw NullPointerException.
        ButterKnife.bind(this);
        activity = this;
        AndroidUtils.setupStatusBar(OTCPromiseOwnHistoryActivity.this);
        // The titles and fragments are added in the same order, sell first and buy second, and
        // both lists go to DealPagerAdapter together, so changing one list means changing the
        // other in step.
        List<String> titles = new ArrayList<>();
        titles.add(activity.getResources().getString(R.string.sell_text));
        titles.add(activity.getResources().getString(R.string.buy_text));
        List<BaseFragment2> fragmentList = new ArrayList<>();
        fragmentList.add(new OtcOrderSellFragment());
        fragmentList.add(new OtcOrderBuyFragment());
        //更换选中颜色
        otcPromiseTab.setTabTextColors(ContextCompat.getColor(activity, R.color.otc_dark_grey),
                ContextCompat.getColor(activity, R.color.otc_blue));
        // The adapter takes the activity's support FragmentManager, so the two fragments are
        // managed by this activity rather than by another fragment.
        DealPagerAdapter adapter = new DealPagerAdapter(getSupportFragmentManager(), fragmentList, titles);
        otcPromisePager.setAdapter(adapter);
        // setupWithViewPager runs after setAdapter because TabLayout builds its tabs from the
        // pager's current adapter and its page titles.
        otcPromiseTab.setupWithViewPager(otcPromisePager);
    }

    /**
     * Both ids are wired to this one method, so each id that can arrive here needs its own case.
     */
    @OnClick({R.id.otc_h_back, R.id.otc_own_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.otc_h_back:
                finish();
                break;
            case R.id.otc_own_add:
                // Only the navigation is gated by ClickGuard.isClickAllowed, so repeated taps don't
                // stack several OTCPromiseActivity screens. The back case needs no guard because
                // finish() closes only this screen.
                if (ClickGuard.isClickAllowed()) {
                    Intent intent = new Intent(activity, OTCPromiseActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }
}
