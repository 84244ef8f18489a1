/*
 * Hosts two fragments, loan requests and repayments, in one container and switches between them
 * with two text tabs. The type extra picks the starting page, and isRequest records which page is
 * active. initBtn styles the tabs from that flag, and showFragment hides the current fragment and
 * then shows the chosen one, adding it first if needed. Both fragments are created once in init
 * and kept, so switching hides and shows them instead of rebuilding them.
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
import com.cyrivo.client.android.fragment.BaseFragment2;
import com.cyrivo.client.android.fragment.BorrowHistoryFragment;
import com.cyrivo.client.android.fragment.LoanRepaymentFragment;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;

public class BorrowHistoryActivity extends SwftBaseActivity {

    private SwftBaseActivity activity;

    /**
     * Fragment now shown in borrow_fragment. It starts as a bare placeholder, so the first
     * showFragment call always differs from it and has something to hide.
     */
    private Fragment currentFragment;
    private FragmentManager manager;
    private BorrowHistoryFragment requestFragment;
    private LoanRepaymentFragment backFragment;

    private TextView requestBtn;
    private TextView backBtn;

    /**
     * True while the request tab is active. Each tab handler checks it, so tapping the tab already
     * selected does nothing.
     */
    private boolean isRequest = true;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_borrow_history;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return new ActivityDisposables(this);
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        activity = this;
        manager = getSupportFragmentManager();
        AndroidUtils.dropRestoredPages(manager);
        currentFragment = new Fragment();
        requestFragment = new BorrowHistoryFragment();
        backFragment = new LoanRepaymentFragment();

        findViewById(R.id.borrow_history_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        requestBtn = findViewById(R.id.borrow_history_request);
        backBtn = findViewById(R.id.borrow_history_back);

        BaseFragment2 fragment;
        // The type extra must be present, because equals is called on it. Only the exact value
        // request opens the request page; any other value opens repayments.
        if (getIntent().getStringExtra("type").equals("request")) {
            isRequest = true;
            fragment = requestFragment;
        } else {
            isRequest = false;
            fragment = backFragment;
        }

        showFragment(fragment);

        initBtn();

        requestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    // The flag is flipped before initBtn runs, because initBtn reads it to decide
                    // which tab is enlarged.
                    if (!isRequest) {
                        isRequest = true;
                        initBtn();
                        showFragment(requestFragment);
                    }
                }
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    if (isRequest) {
                        isRequest = false;
                        initBtn();
                        showFragment(backFragment);
                    }
                }
            }
        });
    }

    /**
     * The active tab is drawn at 26sp in white, and the other at 17sp in half_white.
     */
    private void initBtn() {
        if (isRequest) {
            requestBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            requestBtn.setTextColor(ContextCompat.getColor(activity, R.color.white));
            backBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            backBtn.setTextColor(ContextCompat.getColor(activity, R.color.half_white));
        } else {
            backBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            backBtn.setTextColor(ContextCompat.getColor(activity, R.color.white));
            requestBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            requestBtn.setTextColor(ContextCompat.getColor(activity, R.color.half_white));
        }
    }

    private void showFragment(Fragment fragment) {
        // Compares by identity, so asking for the fragment already shown commits no transaction.
        if (!(currentFragment == fragment)) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.hide(currentFragment);
            // currentFragment is updated before the add-or-show choice, so the isAdded check below
            // looks at the newly chosen fragment.
            currentFragment = fragment;

            if (!currentFragment.isAdded()) { // 先判断是否被add过
                transaction.add(R.id.borrow_fragment, currentFragment).show(currentFragment).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.show(currentFragment).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }
}
