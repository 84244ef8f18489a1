package com.cyrivo.client.android.wallet.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.wallet.base.BaseActivity;
import com.cyrivo.client.android.wallet.ui.adapter.TransactionsAdapter;
import com.cyrivo.client.android.wallet.utils.ToastUtils;
import com.cyrivo.client.android.wallet.viewmodel.TransactionsViewModel;
import com.cyrivo.client.android.wallet.viewmodel.TransactionsViewModelFactory;

/**
 * Coin transfers of the current wallet; the title button switches the wallet.
 */
public class TransactionsActivity extends BaseActivity {

    private static final int SWITCH_WALLET_REQUEST = 1;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_btn)
    ImageView ivBtn;
    @BindView(R.id.rl_btn)
    LinearLayout rlBtn;
    @BindView(R.id.lv_trading_record)
    ListView lvTradingRecord;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;

    private TransactionsViewModel viewModel;
    private TransactionsAdapter adapter;

    @Override
    protected int getContentViewResId() {
        return R.layout.wallet_activity_transactions;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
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
    public void initToolBar() {
        tvTitle.setText(R.string.wallet_transactions_title);
    }

    @Override
    public void initDatas() {
        viewModel = new ViewModelProvider(this, new TransactionsViewModelFactory()).get(TransactionsViewModel.class);
        viewModel.defaultWallet().observe(this, wallet -> {
            adapter = new TransactionsAdapter(this, wallet.getAddress(), viewModel.network().symbol, 18);
            lvTradingRecord.setAdapter(adapter);
        });
        viewModel.transactions().observe(this, transactions -> {
            swipeRefresh.setRefreshing(false);
            adapter.setTransactions(transactions);
        });
        viewModel.error().observe(this, e -> {
            swipeRefresh.setRefreshing(false);
            ToastUtils.showToast(R.string.wallet_load_failed);
        });
    }

    @Override
    public void configViews() {
        swipeRefresh.setOnRefreshListener(() -> viewModel.prepare(null));
        lvTradingRecord.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, TransactionDetailActivity.class);
            intent.putExtra("transaction", adapter.getItem(position));
            intent.putExtra("SYMBOL", viewModel.network().symbol);
            startActivity(intent);
        });
        swipeRefresh.setRefreshing(true);
        viewModel.prepare(null);
    }

    @OnClick(R.id.rl_btn)
    public void onClick(View view) {
        startActivityForResult(new Intent(this, SwitchWalletActivity.class), SWITCH_WALLET_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SWITCH_WALLET_REQUEST && resultCode == RESULT_OK) {
            swipeRefresh.setRefreshing(true);
            viewModel.prepare(null);
        }
    }
}
