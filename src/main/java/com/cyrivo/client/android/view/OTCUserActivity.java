/*
 * Switches between a buy fragment and a sell fragment inside one container, using two text tabs,
 * and opens the OTC history page. The buy flag records the active side. onViewClicked flips the
 * flag only when the other side is tapped, then changeOTCTypeState restyles both tabs and calls
 * showFragment. showFragment runs a single transaction that hides the fragment currently shown,
 * adds the chosen fragment if it has not been added yet, and shows it. init creates both fragments
 * once and shows the buy side first, so later switches reuse the same two instances.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.fragment.OTCUserBuyFragment;
import com.cyrivo.client.android.fragment.OTCUserSellFragment;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;

public class OTCUserActivity extends SwftBaseActivity {
    @BindView(R.id.otc_back)
    RelativeLayout otcBack;
    @BindView(R.id.otc_buy)
    TextView otcBuy;
    @BindView(R.id.otc_sell)
    TextView otcSell;
    @BindView(R.id.otc_history)
    RelativeLayout otcHistory;
    @BindView(R.id.otc_user_fragment)
    FrameLayout frameLayout;

    private FragmentManager manager;
    /**
     * Starts as a bare Fragment that is never added, so it differs from both real fragments and
     * the first showFragment call always runs a transaction.
     */
    private Fragment currentFragment;
    private OTCUserBuyFragment otcUserBuyFragment;
    private OTCUserSellFragment otcUserSellFragment;
    /**
     * Starts true to match init, which shows the buy fragment first.
     */
    private boolean buy = true;
    private OTCUserActivity activity;

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_otc_user;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return new ActivityDisposables(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        activity = this;
        AndroidUtils.setupStatusBar(this);
        manager = getSupportFragmentManager();
        currentFragment = new Fragment();
        otcUserBuyFragment = new OTCUserBuyFragment();
        otcUserSellFragment = new OTCUserSellFragment();
        showFragment(otcUserBuyFragment);
    }

    @OnClick({R.id.otc_back, R.id.otc_buy, R.id.otc_sell, R.id.otc_history})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.otc_back:
                finish();
                break;
            case R.id.otc_buy:
                // The !buy test makes a tap on the already active tab do nothing, so no restyle or
                // transaction happens.
                if (ClickGuard.isClickAllowed() && !buy) {
                    buy = true;
                    changeOTCTypeState();
                }
                break;
            case R.id.otc_sell:
                // Mirrors the buy case: acts only when buy is true, so the sell fragment is shown
                // only on an actual change.
                if (ClickGuard.isClickAllowed() && buy) {
                    buy = false;
                    changeOTCTypeState();
                }
                break;
            case R.id.otc_history:
                if (ClickGuard.isClickAllowed()) {
                    Intent intent = new Intent(activity, OTCHistoryActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    private void changeOTCTypeState() {
        Fragment fragment = null;
        if (buy) {
            // The active tab is drawn at 26sp in otc_black and the inactive one at 16sp in
            // otc_grey; the else branch swaps these values.
            otcBuy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f);
            otcBuy.setTextColor(ContextCompat.getColor(activity, R.color.otc_black));
            otcSell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            otcSell.setTextColor(ContextCompat.getColor(activity, R.color.otc_grey));
            fragment = otcUserBuyFragment;
        } else {
            otcBuy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            otcBuy.setTextColor(ContextCompat.getColor(activity, R.color.otc_grey));
            otcSell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f);
            otcSell.setTextColor(ContextCompat.getColor(activity, R.color.otc_black));
            fragment = otcUserSellFragment;
        }
        showFragment(fragment);
    }

    private void showFragment(Fragment fragment) {
        // The check compares references, so asking for the fragment already shown makes no
        // transaction.
        if (currentFragment != fragment) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.hide(currentFragment);
            // currentFragment is replaced only after the old one was passed to hide, so hide always
            // receives the previous fragment.
            currentFragment = fragment;
            // Only a fragment not yet added goes through add with the container id, so each instance
            // is handed to add at most once.
            if (!currentFragment.isAdded()) {
                transaction = transaction.add(R.id.otc_user_fragment,currentFragment);
            }
            // Hide, the optional add and show are committed together, so the switch applies as one
            // step.
            transaction.show(currentFragment).commit();
        }
    }
}
