/*
 * Shows the current wallet in a header and its tokens in a list, and refreshes them on pull, after
 * the add-token or wallet-detail screens return, and on resume when the wallet changed or the data
 * is over a minute old. A TokensViewModel scoped to the host activity drives the screen. Its
 * default-wallet data fills the header and currEthWallet, and its token data feeds onTokens. For
 * non-ETH-chain wallets, onTokens starts a background thread that fires one AsyncTask per token
 * and waits on a CountDownLatch before redrawing on the UI thread. Header taps go through onClick,
 * and results of screens started for a result come back through onActivityResult.
 */
package com.cyrivo.client.android.wallet.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.fragment.BaseFragment2;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.wallet.domain.ETHWallet;
import com.cyrivo.client.android.wallet.entity.Token;
import com.cyrivo.client.android.wallet.ui.activity.AddTokenActivity;
import com.cyrivo.client.android.wallet.ui.activity.GatheringQRCodeActivity;
import com.cyrivo.client.android.wallet.ui.activity.PropertyDetailActivity;
import com.cyrivo.client.android.wallet.ui.activity.QRCodeScannerActivity;
import com.cyrivo.client.android.wallet.ui.activity.SendActivity;
import com.cyrivo.client.android.wallet.ui.activity.WalletConnectActivity;
import com.cyrivo.client.android.wallet.ui.activity.WalletDetailActivity;
import com.cyrivo.client.android.wallet.ui.adapter.TokensAdapter;
import com.cyrivo.client.android.wallet.utils.BalanceUtils;
import com.cyrivo.client.android.wallet.utils.WalletDaoUtils;
import com.cyrivo.client.android.wallet.view.WalletsPop;
import com.cyrivo.client.android.wallet.viewmodel.TokensViewModel;
import com.cyrivo.client.android.wallet.viewmodel.TokensViewModelFactory;
import com.zero.walletconnect.walletconnect.WalletConnectUtil;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.codehaus.jackson.JsonNode;

public class PropertyNewFragment extends BaseFragment2 implements View.OnClickListener {
    /**
     * Request codes set in onClick when starting screens for a result and matched again in
     * onActivityResult.
     */
    private final static int QRCODE_SCANNER_REQUEST = 1100;
    private final static int WALLET_DETAIL_REQUEST = 1104;
    private final static int ADD_NEW_PROPERTY_REQUEST = 1102;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private ETHWallet currEthWallet;
    private TokensAdapter recyclerAdapter;
    /**
     * Fixed-size list over the array delivered by the view model; balance fetches change its Token
     * elements in place instead of replacing the list.
     */
    List<Token> tokenItems;
    private View headView;
    private TextView tvWalletName;
    private TextView tvWalletAddress;
    private ImageView walletLogo;
    private TokensViewModel tokensViewModel;
    private TokensViewModelFactory tokensViewModelFactory;
    /**
     * Time of the last refresh in milliseconds; onResume refreshes again once this is more than 60
     * seconds old.
     */
    private long updateTime;

    /**
     * Latch of the balance round being issued, written under the fragment's lock in onTokens and
     * read once by each getBalance call.
     */
    private CountDownLatch latch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int setView() {
        return R.layout.fragment_property_new;
    }

    @Override
    protected void init(View mRootView) {
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerAdapter = new TokensAdapter(R.layout.list_item_property, new ArrayList<>());
        recyclerView.setAdapter(recyclerAdapter);

        // Opens the detail screen for the tapped token, passing its current balance text, the
        // wallet address, the contract address, the symbol and the decimals.
        recyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), PropertyDetailActivity.class);
                Token token = tokenItems.get(position);
                intent.putExtra("balance", token.balance);
                intent.putExtra("ADDRESS", currEthWallet.getAddress());
                intent.putExtra("CONTRACT_ADDRESS", token.tokenInfo.address);
                intent.putExtra("SYMBOL", token.tokenInfo.symbol);
                intent.putExtra("DECIMALS", token.tokenInfo.decimals);
                startActivity(intent);
            }
        });

        updateTime = System.currentTimeMillis();
        tokensViewModelFactory = new TokensViewModelFactory();
        // Scoping the provider to the activity means other fragments of the same activity get the
        // same view model instance.
        tokensViewModel = new ViewModelProvider(getActivity(), tokensViewModelFactory)
                .get(TokensViewModel.class);
        // onTokens reads currEthWallet, so the default wallet must be delivered before the first
        // token list arrives.
        tokensViewModel.defaultWallet().observe(this, this::showWallet);
        tokensViewModel.tokens().observe(this, tokens -> this.onTokens(tokens));

        addHeaderView();

        refreshLayout.setOnRefreshListener(new com.lcodecore.tkrefreshlayout.RefreshListenerAdapter() {
            @Override
            public void onPullDownReleasing(TwinklingRefreshLayout refreshLayout, float fraction) {

            }

            @Override
            public void onPullingDown(TwinklingRefreshLayout refreshLayout, float fraction) {

            }

            // Restarts the age timer and asks the view model to reload; the indicator is hidden
            // after 2 seconds whether or not new data has arrived.
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                updateTime = System.currentTimeMillis();
                tokensViewModel.prepare();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }
        });
    }

    /**
     * Builds the list header; every clickable part of it is routed to onClick, and the parent is
     * passed only for layout params, so the view is not attached there.
     */
    private void addHeaderView(){
        ProgressLayout headerView = new ProgressLayout(getContext());
        refreshLayout.setHeaderView(headerView);

        headView = LayoutInflater.from(getContext()).inflate(R.layout.list_header_item_new, (ViewGroup) recyclerView.getParent(), false);
        headView.findViewById(R.id.back).setOnClickListener(this);
        headView.findViewById(R.id.lly_menu_head).setOnClickListener(this);
        headView.findViewById(R.id.lly_scan_token).setOnClickListener(this);
        headView.findViewById(R.id.lly_wallet_detail).setOnClickListener(this);
        headView.findViewById(R.id.lly_add_token).setOnClickListener(this);
        headView.findViewById(R.id.lly_wallet_address).setOnClickListener(this);
        walletLogo = headView.findViewById(R.id.civ_wallet_logo);
        walletLogo.setOnClickListener(this);
        tvWalletName = headView.findViewById(R.id.tv_wallet_name);
        tvWalletAddress = headView.findViewById(R.id.tv_wallet_address);
        recyclerAdapter.addHeaderView(headView);
    }

    /**
     * Fetches one token's balance off the main thread and writes it into the Token object, which
     * is then shown when onTokens redraws the list.
     */
    private void getBalance(final Token token) {
        // Captured at call time so the count-down goes to the round that issued this request, even
        // if a later round has replaced the field by then.
        final CountDownLatch requestLatch = latch;
        AsyncTask<Void, Void, JsonNode> asyncTask = new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                // The "BNB" entry is queried as the chain's native coin by address alone; every
                // other symbol is queried by address plus contract address.
                if (token.tokenInfo.symbol.equals("BNB")) {
                    return WebServicesHelper.getInstance().getCoinBalance(currEthWallet.getAddress());
                } else {
                    return WebServicesHelper.getInstance().getTokenBalance(currEthWallet.getAddress(), token.tokenInfo.address);
                }
            }

            @Override
            protected void onPostExecute(final JsonNode apiResult) {
                // A reply counts only when its message equals "OK" ignoring case and it carries a
                // result; the raw result is scaled by the token's decimals and rounded down.
                if (apiResult != null && apiResult.get("message").getValueAsText().equalsIgnoreCase("OK")
                        && apiResult.get("result") != null) {
                    String scaledValue = BalanceUtils.getScaledValue(apiResult.get("result").getValueAsText(), token.tokenInfo.decimals, RoundingMode.DOWN);
                    token.balance = scaledValue;
                } else {
                    token.balance = "0.0000";
                }
                // Counted down on both the success and the fallback path, so each finished task
                // reduces the round's count by one.
                requestLatch.countDown();
            }
        };

        asyncTask.execute();

    }

    /**
     * Shows the tokens at once, then, for non-ETH-chain wallets only, loads balances and shows the
     * list again.
     */
    private void onTokens(Token[] tokens) {
        tokenItems = Arrays.asList(tokens);
        recyclerAdapter.setTokens(getActivity(), tokenItems);
        // Non-ETH chains load each token's balance separately, then refresh the list once all
        // are done or after 15 seconds.
        if(!currEthWallet.isETHChain()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // One count per token; with an empty list the count is zero, so the wait
                    // returns at once and the list is just redrawn.
                    final CountDownLatch roundLatch = new CountDownLatch(tokenItems.size());
                    for(Token token : tokenItems){
                        synchronized (PropertyNewFragment.this) {
                            latch = roundLatch;
                            getBalance(token);
                        }
                        try {
                            // Spaces out request starts: with 5 tokens the loop ends about 1
                            // second after it began, and then waits up to 15 more seconds.
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        roundLatch.await(15000, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The adapter must be updated on the UI thread; passing the same list again
                    // makes it show the balances written into the Token objects.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recyclerAdapter.setTokens(getActivity(), tokenItems);
                        }
                    });
                }
            }).start();
        }
    }

    private void onToken(Token token) {
        for (Token token1 : tokenItems) {
            if (token1.tokenInfo.symbol.equals(token.tokenInfo.symbol)) {
                token1.balance = token.balance;
            }
        }
        recyclerAdapter.setTokens(getActivity(), tokenItems);
    }

    /**
     * Called with each default-wallet value; it stores the wallet for the other handlers and picks
     * the logo by chain type.
     */
    public void showWallet(ETHWallet wdto) {
        currEthWallet = wdto;
        tvWalletName.setText(currEthWallet.getName());
        tvWalletAddress.setText(currEthWallet.getAddress());
        if(currEthWallet.isETHChain()){
            walletLogo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.wallet_logo_demo, null));
        }else{
            walletLogo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bnb, null));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scan text without "bridge" always goes to the send screen. Text with "bridge" goes to
        // the WalletConnect screen only if it passes the protocol check, and otherwise also to the
        // send screen.
        if (requestCode == QRCODE_SCANNER_REQUEST) {
            if (data != null) {
                String result = data.getStringExtra("scan_result");
                Intent intent;
                if (!result.contains("bridge")) {
                    intent = new Intent(mContext, SendActivity.class);
                } else {
                    if (WalletConnectUtil.isWalletConnectProtocol(result)) {
                        intent = new Intent(mContext, WalletConnectActivity.class);
                        intent.putExtra("ethAddress", currEthWallet.getAddress());
                        intent.putExtra("walletName", tvWalletName.getText());
                    } else {
                        intent = new Intent(mContext, SendActivity.class);
                    }
                }
                intent.putExtra("scan_result", result);
                startActivity(intent);
            }
        } else if (requestCode == ADD_NEW_PROPERTY_REQUEST) {
            // Adding a token always triggers a refresh, but the wallet-detail screen does so only
            // when it returns data.
            refreshLayout.startRefresh();
        } else if (requestCode == WALLET_DETAIL_REQUEST && data != null) {
            refreshLayout.startRefresh();
        }
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Supplies no extras; the view model is created by the factory passed in init.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void getResumeData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        ETHWallet wallet = WalletDaoUtils.getCurrent();
        // Refresh when there is no stored current wallet, when its address differs from the
        // header, when its chain type differs from the shown wallet, or when data is older than 60
        // * 1000 ms = 60 seconds.
        if (wallet == null
                || !wallet.getAddress().equals(tvWalletAddress.getText().toString())
                || wallet.isETHChain() != currEthWallet.isETHChain()
                || System.currentTimeMillis() - updateTime > 60 * 1000
        ) {
            refreshLayout.startRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        int requestCode = 0;
        // Cases that return do their own work and skip the startActivityForResult at the end; the
        // others fall through to it with their request code.
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
                return;
            case R.id.lly_menu_head:
                showPopWallets();
                return;
            case R.id.lly_scan_token:
                intent = new Intent(mContext, QRCodeScannerActivity.class);
                requestCode = QRCODE_SCANNER_REQUEST;
                break;
            case R.id.civ_wallet_logo:
            case R.id.lly_wallet_detail:
                intent = new Intent(mContext, WalletDetailActivity.class);
                // Reads the stored current wallet, not currEthWallet; if there is none, nothing is
                // started.
                ETHWallet wallet = WalletDaoUtils.getCurrent();
                if (wallet == null) {
                    return;
                }
                intent.putExtra("walletId", wallet.getId());
                intent.putExtra("walletPwd", wallet.getPassword());
                intent.putExtra("walletAddress", wallet.getAddress());
                intent.putExtra("walletName", wallet.getName());
                intent.putExtra("walletMnemonic", wallet.getMnemonic());
                intent.putExtra("walletIsBackup", wallet.getIsBackup());
                requestCode = WALLET_DETAIL_REQUEST;
                break;
            case R.id.lly_add_token:
                intent = new Intent(mContext, AddTokenActivity.class);
                intent.putExtra("wallet", currEthWallet.getAddress());
                requestCode = ADD_NEW_PROPERTY_REQUEST;
                break;
            case R.id.lly_wallet_address:
                // The receive QR screen is started without a result, so it returns early.
                intent = new Intent(mContext, GatheringQRCodeActivity.class);
                ETHWallet wallet2 = WalletDaoUtils.getCurrent();
                if (wallet2 == null) {
                    return;
                }
                intent.putExtra("ADDRESS", wallet2.getAddress());
                startActivity(intent);
                return;

        }

        if (intent != null) {
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Shows the wallet picker anchored at the logo; a chosen id becomes the view model's default
     * wallet, and a null id changes nothing.
     */
    public void showPopWallets() {
        new WalletsPop().showPop(mActivity, walletLogo, new WalletsPop.CallBack<Long>() {
            @Override
            public void callBack(Long walletId) {
                if (walletId != null) {
                    tokensViewModel.updateDefaultWallet(walletId);
                }
            }
        });
    }
}
