/*
 * Fragment for the personal menu screen. It supplies its layout id to BaseFragment and leaves the
 * data, view and configuration hooks empty. Each tap on one of six menu entries opens the matching
 * activity, and any other id starts nothing.
 */
package com.cyrivo.client.android.wallet.ui.fragment;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.viewmodel.CreationExtras;

import butterknife.OnClick;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.wallet.base.BaseFragment;
import com.cyrivo.client.android.wallet.ui.activity.ContactsActivity;
import com.cyrivo.client.android.wallet.ui.activity.HelpActivity;
import com.cyrivo.client.android.wallet.ui.activity.MessageCenterActivity;
import com.cyrivo.client.android.wallet.ui.activity.SystemSettingActivity;
import com.cyrivo.client.android.wallet.ui.activity.TransactionsActivity;
import com.cyrivo.client.android.wallet.ui.activity.WalletMangerActivity;

public class MineFragment extends BaseFragment {
    /**
     * BaseFragment uses this id to inflate the screen; the six ids in onClick must exist in this
     * layout.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_mine;
    }

    /**
     * The screen loads no data, and attachView and configViews do nothing either.
     */
    @Override
    public void initDatas() {
    }

    @Override
    public void attachView() {
    }

    @Override
    public void configViews() {
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // The fragment's default view-model factory gets empty creation extras, with no arguments
        // or saved-state entries.
        return CreationExtras.Empty.INSTANCE;
    }

    /**
     * The ids listed here are the views that call this method; a case for an unlisted id would
     * never run.
     */
    @OnClick({R.id.lly_trade_recode, R.id.lly_wallet_manage, R.id.ask_help, R.id.lly_msg_center, R.id.lly_system_setting, R.id.lly_contacts})
    public void onClick(View view) {
        Intent intent;
        // Each case only picks the target activity class; the single startActivity call below then
        // launches it.
        switch (view.getId()) {
            case R.id.ask_help:
                intent = new Intent(getActivity(), HelpActivity.class);
                break;
            case R.id.lly_contacts:
                intent = new Intent(getActivity(), ContactsActivity.class);
                break;
            case R.id.lly_msg_center:
                intent = new Intent(getActivity(), MessageCenterActivity.class);
                break;
            case R.id.lly_system_setting:
                intent = new Intent(getActivity(), SystemSettingActivity.class);
                break;
            case R.id.lly_trade_recode:
                intent = new Intent(getActivity(), TransactionsActivity.class);
                break;
            case R.id.lly_wallet_manage:
                intent = new Intent(getActivity(), WalletMangerActivity.class);
                break;
            // For an unmatched id, returning early avoids reaching startActivity with intent still
            // unassigned.
            default:
                return;
        }
        // Starts the chosen activity with no extras, from this fragment's host activity.
        startActivity(intent);
    }
}
