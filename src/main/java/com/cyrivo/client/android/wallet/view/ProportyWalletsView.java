/*
 * Shows a chain picker with two toggles (Ethereum and Binance Smart Chain), the wallet list for
 * the selected chain and a create-wallet entry, all inside one frame layout. The constructor
 * inflates the layout, syncs the toggles with the shared AppSession through fillInfo, then
 * attaches listeners. Switching chains re-fetches that chain's wallets into fillWalletsView, which
 * builds the adapter once and later only swaps its data. Picking a wallet stores its chain in
 * AppSession, switches the DAO network and reports the wallet id to the callback, while opening
 * wallet creation reports null.
 */
package com.cyrivo.client.android.wallet.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.view.SwftBaseActivity;
import com.cyrivo.client.android.wallet.domain.ETHWallet;
import com.cyrivo.client.android.wallet.interact.FetchWalletInteract;
import com.cyrivo.client.android.wallet.ui.activity.CreateWalletActivity;
import com.cyrivo.client.android.wallet.ui.adapter.DrawerWalletAdapter;
import com.cyrivo.client.android.wallet.utils.WalletDaoUtils;

import java.util.List;

public class ProportyWalletsView extends FrameLayout {

    private final ListView listview;
    private final ImageView ethChain;
    private final ImageView bscChain;
    private final TextView chainName;
    /**
     * Stays null until the first fetched list arrives, then is reused for every later list.
     */
    private DrawerWalletAdapter drawerWalletAdapter;
    /**
     * Shared session state: fillInfo reads the current chain from it, and the click handlers write
     * the current chain and the chain for a new wallet.
     */
    private final AppSession iCenter = AppSession.getInstance();
    private final FetchWalletInteract fetchWalletInteract = new FetchWalletInteract();

    /**
     * In this view the callback gets either a wallet id or null when wallet creation was opened.
     */
    public interface CallBack<T> {
        void callBack(T t);
    }

    public ProportyWalletsView(SwftBaseActivity context, CallBack<Long> callBack) {
        super(context);

        LayoutInflater.from(getContext()).inflate(R.layout.proporty_wallet_list, this, true);

        listview = findViewById(R.id.lv_wallet);
        ethChain = findViewById(R.id.eth_chain);
        bscChain = findViewById(R.id.bsc_chain);
        chainName = findViewById(R.id.chain_name);

        // Runs before the listeners are set, so the toggle state it sets programmatically fires no
        // fetch of its own.
        fillInfo();
        ethChain.setOnClickListener(view -> {
            // Clicking the chain that is already selected does nothing, which avoids a repeated
            // fetch.
            if (!ethChain.isSelected()) {
                ethChain.setSelected(true);
                bscChain.setSelected(false);
                chainName.setText("Ethereum");
                // Only the toggles and list change here; AppSession keeps its current chain until
                // a wallet is picked.
                fetchWalletInteract.fetchCurrentChainWallets(true).subscribe(this::fillWalletsView);
            }
        });

        bscChain.setOnClickListener(view -> {
            if (!bscChain.isSelected()) {
                ethChain.setSelected(false);
                bscChain.setSelected(true);
                chainName.setText("Binance Smart Chain");
                fetchWalletInteract.fetchCurrentChainWallets(false).subscribe(this::fillWalletsView);
            }
        });

        findViewById(R.id.lly_create_wallet).setOnClickListener(view -> {
            // The toggle being viewed, not the session's current chain, decides which chain the
            // new wallet is created on.
            iCenter.setCreateEthWallet(ethChain.isSelected());
            Intent intent = new Intent(context, CreateWalletActivity.class);
            context.startActivity(intent);
            // Null tells the host that the create flow started rather than that a wallet was
            // chosen.
            if (callBack != null) {
                callBack.callBack(null);
            }
        });

        listview.setOnItemClickListener((adapterView, view1, i, l) -> {
            // Position i indexes the adapter's current list, so it matches the chain now on
            // screen.
            ETHWallet wallet = drawerWalletAdapter.getDatas().get(i);
            boolean isETHChain = wallet.isETHChain();
            // The session is updated first because switchNet reads the chain back from it.
            iCenter.setEthWalletState(isETHChain);
            WalletDaoUtils.switchNet(iCenter.isEthWalletState());
            if (callBack != null) {
                callBack.callBack(wallet.getId());
            }
        });
    }

    private void fillWalletsView(List<ETHWallet> list) {
        if (drawerWalletAdapter == null) {
            drawerWalletAdapter = new DrawerWalletAdapter(getContext(), list, R.layout.list_item_drawer_property_wallet);
            listview.setAdapter(drawerWalletAdapter);
        } else {
            drawerWalletAdapter.setDatas(list);
            drawerWalletAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Public so a host can resync the toggles and list with the session after it changes.
     */
    public void fillInfo() {
        if (iCenter.isEthWalletState()) {
            ethChain.setSelected(true);
            bscChain.setSelected(false);
            chainName.setText("Ethereum");
        } else {
            ethChain.setSelected(false);
            bscChain.setSelected(true);
            chainName.setText("Binance Smart Chain");
        }

        fetchWalletInteract.fetchCurrentChainWallets(iCenter.isEthWalletState()).subscribe((this::fillWalletsView));
    }
}
