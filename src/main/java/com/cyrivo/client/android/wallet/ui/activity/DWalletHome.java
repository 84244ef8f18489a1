/*
 * Home screen that switches one frame between a wallet page and a Me page by hiding and showing
 * fragments instead of replacing them. The wallet tab shows the property page when iCenter reports
 * the wallet state, and the guide page otherwise. That choice is made again on every resume unless
 * the Me page is showing.
 */
package com.cyrivo.client.android.wallet.ui.activity;

import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.view.SwftBaseActivity;
import com.cyrivo.client.android.wallet.ui.fragment.GuideFragment;
import com.cyrivo.client.android.wallet.ui.fragment.MineFragment;
import com.cyrivo.client.android.wallet.ui.fragment.PropertyNewFragment;

public class DWalletHome extends SwftBaseActivity {

    private FragmentManager manager;
    private Fragment currentFragment;
    private SwftBaseActivity activity;
    private GuideFragment guideFragment;
    private PropertyNewFragment propertyFragment;
    private MineFragment mineFragment;

    @Override
    protected int getContentViewResId() {
        return R.layout.d_wallet_home;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        activity = this;
        AndroidUtils.setupStatusBar(activity);
        manager = getSupportFragmentManager();
        // A blank placeholder that matches none of the pages, so the first showFragment call
        // always takes the switching branch.
        currentFragment = new Fragment();
        guideFragment = new GuideFragment();

        propertyFragment = new PropertyNewFragment();
        mineFragment = new MineFragment();
        findViewById(R.id.d_tab_wallet).setOnClickListener(v -> showWallet());
        findViewById(R.id.d_tab_me).setOnClickListener(v -> showFragment(mineFragment));
        // The Me page is shown anew if it was the one shown before a recreate.
        if (AndroidUtils.dropRestoredPages(manager) instanceof MineFragment) {
            showFragment(mineFragment);
        }
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the shown fragment follows any change made while the screen
        // was away; the Me page stays while it is the one shown.
        if (currentFragment != mineFragment) {
            showWallet();
        }
    }

    private void showWallet() {
        // The state is read each time this is called, so a change seen on resume can swap the
        // guide page for the property page or back.
        showFragment(iCenter.isDWalletState() ? propertyFragment : guideFragment);
    }

    private void showFragment(Fragment target) {
        // Asking for the page already shown does nothing, so repeated taps or resumes commit no
        // transaction.
        if (currentFragment != target) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.hide(currentFragment);
            currentFragment = target;
            // Each page is added to d_frame the first time it is shown; later switches only hide
            // and show it, so it keeps its view and state.
            if (!currentFragment.isAdded()) {
                ft.add(R.id.d_frame, target);
            }
            // commit runs asynchronously, but currentFragment is already updated, so the next call
            // compares against the new page.
            ft.show(currentFragment).commit();
        }
    }
}
