/*
 * Two-tab screen that switches between a profit history fragment and an unlock history fragment,
 * both built for the coin code passed in the intent. init creates the two fragments, wires the
 * back button and the tab labels, and shows tab 0. A tab click restyles both labels and goes
 * through showPage to showFragment. showFragment hides the current fragment, adds the target the
 * first time it is shown, shows it and records it in currentFragment.
 */
package com.cyrivo.client.android.view;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.fragment.ProfitHistoryFragment;
import com.cyrivo.client.android.fragment.UnlockHistoryFragment;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;

public class ProfitHistoryActivity extends SwftBaseActivity {
    private FragmentManager manager;
    /**
     * The fragment now on screen; showFragment hides it on the next switch.
     */
    private Fragment currentFragment;
    private TextView profitTab;
    private TextView unlockTab;

    private ProfitHistoryFragment profitFragment;
    private UnlockHistoryFragment apuf;

    /**
     * Kept as the Context for colour lookups inside the click listeners.
     */
    private SwftBaseActivity activity;

    /**
     * Does nothing if the target is already current. Otherwise one transaction hides the current
     * fragment, adds the target to history_fragment only if it is not yet added, shows it and
     * commits. Because fragments are hidden rather than removed, each tab stays added between
     * switches.
     */
    private void showFragment(Fragment fragment) {
        if (currentFragment != fragment) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.hide(currentFragment);
            currentFragment = fragment;

            // 如果当前的Fragment还没有被加上，就加上这个Fragment
            // 再显示这个Fragment
            (!fragment.isAdded() ? transaction.add(R.id.history_fragment, fragment)
                    : transaction).show(fragment).commit();
        }
    }

    private void showPage(int index) {
        Fragment fragment = null;
        // Index 0 selects the profit fragment; any other index selects the unlock fragment.
        switch (index) {
            case 0:
                fragment = profitFragment;
                break;
            default:
                fragment = apuf;
        }
        showFragment(fragment);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_profit_history;
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        activity = this;
        manager = getSupportFragmentManager();
        AndroidUtils.dropRestoredPages(manager);
        // A blank placeholder that is never added, so the first showFragment call has a non-null
        // current fragment that differs from both tabs.
        currentFragment = new Fragment();
        profitTab = findViewById(R.id.profit_tab);
        unlockTab = findViewById(R.id.unlock_tab);
        // The same coin code, which may be null if the extra is absent, goes to both fragments.
        String coinCode = getIntent().getStringExtra("coinCode");
        profitFragment = new ProfitHistoryFragment(coinCode);
        apuf = new UnlockHistoryFragment(coinCode);
        findViewById(R.id.history_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    finish();
                }
            }
        });
        profitTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    // The selected tab gets 26sp black text and the other tab 16sp grey, and the
                    // unlock listener mirrors this.
                    profitTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                    profitTab.setTextColor(ContextCompat.getColor(activity, R.color.black));
                    unlockTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    unlockTab.setTextColor(ContextCompat.getColor(activity, R.color.market_grey));
                    showPage(0);
                }
            }
        });
        unlockTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    profitTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    profitTab.setTextColor(ContextCompat.getColor(activity, R.color.market_grey));
                    unlockTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                    unlockTab.setTextColor(ContextCompat.getColor(activity, R.color.black));
                    showPage(1);
                }
            }
        });
        // 初始化界面
        showPage(0);
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }
}
