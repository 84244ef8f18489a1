/*
 * Shows the same chain picker and wallet list as a bottom popup over an activity. Each showPop
 * call inflates a fresh content view, rebinds the view fields to it and dims the activity window
 * to half alpha, and the dismiss listener restores full alpha. Chain toggles re-fetch wallets into
 * fillWalletsView. Choosing a wallet stores its chain in AppSession, switches the DAO network,
 * reports the id and dismisses, while opening creation dismisses without a callback. fillInfo and
 * fillWalletsView use fields that showPop sets, so they need showPop to have run first.
 */
package com.cyrivo.client.android.wallet.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.wallet.domain.ETHWallet;
import com.cyrivo.client.android.wallet.interact.FetchWalletInteract;
import com.cyrivo.client.android.wallet.ui.activity.CreateWalletActivity;
import com.cyrivo.client.android.wallet.ui.adapter.DrawerWalletAdapter;
import com.cyrivo.client.android.wallet.utils.WalletDaoUtils;

import java.util.List;

public class WalletsPop {

    /**
     * These view fields are set by showPop and replaced on each call, since every call inflates a
     * new layout.
     */
    private ListView listview;
    private ImageView ethChain;
    private ImageView bscChain;
    private TextView chainName;
    private DrawerWalletAdapter drawerWalletAdapter;
    private final AppSession iCenter = AppSession.getInstance();
    /**
     * Set by showPop and used by fillWalletsView to build the adapter.
     */
    private Context context;
    private final FetchWalletInteract fetchWalletInteract = new FetchWalletInteract();

    public interface CallBack<T> {
        void callBack(T t);
    }

    /**
     * 用来设置窗口背景透明度改变
     *
     */
    private static void backgroudAlpha(Activity activity, float bgAlpha) {
        // The alpha applies to the whole activity window: 0.5f dims it while the popup is shown
        // and 1f restores it.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    private void fillWalletsView(List<ETHWallet> list) {
        // Each showPop creates a new ListView, so an adapter left from an earlier popup is not
        // attached to it; in that case a new adapter is built instead of updating the old one.
        if (drawerWalletAdapter == null || listview.getAdapter() != drawerWalletAdapter) {
            drawerWalletAdapter = new DrawerWalletAdapter(context, list, R.layout.list_item_drawer_property_wallet);
            listview.setAdapter(drawerWalletAdapter);
        } else {
            drawerWalletAdapter.setDatas(list);
            drawerWalletAdapter.notifyDataSetChanged();
        }
    }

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

        fetchWalletInteract.fetchCurrentChainWallets(iCenter.isEthWalletState()).subscribe(this::fillWalletsView);
    }

    public void showPop(Activity context, View view, CallBack<Long> callBack) {
        this.context = context;
        @SuppressLint("InflateParams") View contentView = context.getLayoutInflater().inflate(R.layout.proporty_wallet_list, null);
        // The last argument makes the popup focusable, and together with outside touch this lets a
        // tap outside close it.
        CompatPopupWindow popupWindow = new CompatPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置PopupWindow弹出窗体的背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // The popup does not use the soft keyboard, so it is not moved or resized for it.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popupWindow.setAnimationStyle(R.style.PopBottomAnimation);
        // Every dismissal path (outside tap, wallet pick, create click) passes through here, so
        // the dim is always undone.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //恢复背景透明度
                backgroudAlpha(context, 1f);
            }
        });

        listview = contentView.findViewById(R.id.lv_wallet);
        ethChain = contentView.findViewById(R.id.eth_chain);
        bscChain = contentView.findViewById(R.id.bsc_chain);
        chainName = contentView.findViewById(R.id.chain_name);

        // Has to follow the findViewById calls above because it writes the toggles and fills the
        // list.
        fillInfo();
        ethChain.setOnClickListener(view1 -> {
            if (!ethChain.isSelected()) {
                ethChain.setSelected(true);
                bscChain.setSelected(false);
                chainName.setText("Ethereum");
                fetchWalletInteract.fetchCurrentChainWallets(true).subscribe(this::fillWalletsView);
            }
        });

        bscChain.setOnClickListener(view1 -> {
            if (!bscChain.isSelected()) {
                ethChain.setSelected(false);
                bscChain.setSelected(true);
                chainName.setText("Binance Smart Chain");
                fetchWalletInteract.fetchCurrentChainWallets(false).subscribe(this::fillWalletsView);
            }
        });

        contentView.findViewById(R.id.lly_create_wallet).setOnClickListener(view12 -> {
            // The toggle being viewed decides the new wallet's chain, not the session's current
            // chain.
            iCenter.setCreateEthWallet(ethChain.isSelected());
            Intent intent = new Intent(context, CreateWalletActivity.class);
            context.startActivity(intent);

            //隐藏窗口
            popupWindow.dismiss();
        });


        listview.setOnItemClickListener((adapterView, view1, i, l) -> {
            // Position i indexes the adapter's current list, which belongs to the chain now on
            // screen.
            ETHWallet wallet = drawerWalletAdapter.getDatas().get(i);
            boolean isETHChain = wallet.isETHChain();
            // Set before switchNet because it reads the chain back from the session.
            iCenter.setEthWalletState(isETHChain);
            WalletDaoUtils.switchNet(iCenter.isEthWalletState());
            if (callBack != null) {
                callBack.callBack(wallet.getId());
            }
            // Dismissed after the callback, so the host gets the id while the popup is still open.
            popupWindow.dismiss();
        });

        //设置背景颜色变暗
        backgroudAlpha(context, 0.5f);
        //相对于父控件的位置（例如正中央Gravity.CENTER，下方Gravity.BOTTOM等），可以设置偏移或无偏移
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
}
