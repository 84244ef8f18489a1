/*
 * Shows an add-wallet prompt centred in the frame layout, and when the user chooses to create or
 * import, asks for a chain in a bottom sheet before opening the matching wallet activity. init
 * builds the AddWalletView and registers this fragment for both of its callbacks. onNewWallet and
 * onImportWallet pass true or false to showChainPop, which keeps that choice inside its click
 * handlers. Picking a chain records it in the shared AppSession, switches the network in
 * WalletDaoUtils, closes the sheet and calls nextPage.
 */
package com.cyrivo.client.android.wallet.ui.fragment;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.viewmodel.CreationExtras;

import butterknife.BindView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.fragment.BaseFragment2;
import com.cyrivo.client.android.wallet.ui.activity.CreateWalletActivity;
import com.cyrivo.client.android.wallet.ui.activity.ImportWalletActivity;
import com.cyrivo.client.android.wallet.utils.WalletDaoUtils;
import com.cyrivo.client.android.wallet.view.AddWalletView;

public class GuideFragment extends BaseFragment2 implements View.OnClickListener, AddWalletView.OnNewWalletClickListener, AddWalletView.OnImportWalletClickListener {

    @BindView(R.id.frame)
    FrameLayout frameLayout;

    AppSession iCenter = AppSession.getInstance();

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void getResumeData() {

    }

    @Override
    protected int setView() {
        return R.layout.activity_wallet_guide;
    }

    @Override
    protected void init(View mRoot) {
        // frameLayout is bound before init runs; the view is added with full width and wrapped
        // height, centred vertically.
        AddWalletView empty_add_account = new AddWalletView(getActivity(), R.layout.layout_empty_add_account);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = (Gravity.CENTER_VERTICAL);
        empty_add_account.setLayoutParams(layoutParams);
        empty_add_account.setOnNewWalletClickListener(this);
        empty_add_account.setOnImportWalletClickListener(this);
        frameLayout.addView(empty_add_account);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }


    @Override
    public void onNewWallet(View view) {
        showChainPop(true);
    }

    @Override
    public void onImportWallet(View view) {
        showChainPop(false);
    }

    // Lets the user pick the chain before creating or importing a wallet
    private void showChainPop(boolean toCreate) {
        View pop = getLayoutInflater().inflate(R.layout.chain_item, null);
        BottomSheetDialog dialog = new BottomSheetDialog(mActivity);
        dialog.setContentView(pop);
        // This clears the background of the container the sheet places pop in; any failure, such
        // as a null parent, is only printed and the sheet still opens.
        try {
            ((ViewGroup) pop.getParent()).setBackgroundResource(R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // Both lookups assume chain_item contains these ids; a missing id would make the
        // setOnClickListener calls below throw.
        TextView eth = pop.findViewById(R.id.chain_eth);
        TextView bsc = pop.findViewById(R.id.chain_bsc);
        eth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ETH choice passes true to both the session flag and switchNet; the bsc
                // handler below passes false to the same two calls in the same order.
                iCenter.setCreateEthWallet(true);
                WalletDaoUtils.switchNet(true);
                dialog.dismiss();
                nextPage(toCreate);
            }
        });
        bsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iCenter.setCreateEthWallet(false);
                WalletDaoUtils.switchNet(false);
                dialog.dismiss();
                nextPage(toCreate);
            }
        });
    }


    /**
     * When toCreate is true this opens CreateWalletActivity, and when it is false it opens
     * ImportWalletActivity; this fragment itself stays in place.
     */
    private void nextPage(boolean toCreate) {
        Intent intent;
        if (toCreate) {
            intent = new Intent(mActivity, CreateWalletActivity.class);
        } else {
            intent = new Intent(mActivity, ImportWalletActivity.class);
        }
        // Both target activities receive first_account set to true when started from this guide.
        intent.putExtra("first_account", true);
        startActivity(intent);
    }
}
