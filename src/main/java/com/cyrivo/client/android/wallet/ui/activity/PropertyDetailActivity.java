package com.cyrivo.client.android.wallet.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.wallet.base.BaseActivity;
import com.cyrivo.client.android.wallet.ui.adapter.TransactionsAdapter;
import com.cyrivo.client.android.wallet.utils.ToastUtils;
import com.cyrivo.client.android.wallet.viewmodel.TransactionsViewModel;
import com.cyrivo.client.android.wallet.viewmodel.TransactionsViewModelFactory;

/**
 * One coin of the current wallet: its balance and transfers, with send and receive buttons.
 * Extras: balance, ADDRESS, CONTRACT_ADDRESS (empty for the chain's coin), SYMBOL, DECIMALS.
 */
public class PropertyDetailActivity extends BaseActivity {

    private static final int SEND_REQUEST = 1;

    private TransactionsViewModel viewModel;
    private String contractAddress;

    @Override
    protected int getContentViewResId() {
        return R.layout.wallet_activity_property_detail;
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
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("SYMBOL"));
    }

    @Override
    public void initDatas() {
        Intent intent = getIntent();
        contractAddress = intent.getStringExtra("CONTRACT_ADDRESS");
        String symbol = intent.getStringExtra("SYMBOL");
        ((TextView) findViewById(R.id.tv_balance)).setText(intent.getStringExtra("balance") + " " + symbol);
        TransactionsAdapter adapter = new TransactionsAdapter(this, intent.getStringExtra("ADDRESS"), symbol,
                intent.getIntExtra("DECIMALS", 18));
        ListView listView = findViewById(R.id.lv_transactions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent detail = new Intent(this, TransactionDetailActivity.class);
            detail.putExtra("transaction", adapter.getItem(position));
            detail.putExtra("SYMBOL", symbol);
            startActivity(detail);
        });
        viewModel = new ViewModelProvider(this, new TransactionsViewModelFactory()).get(TransactionsViewModel.class);
        viewModel.transactions().observe(this, adapter::setTransactions);
        viewModel.error().observe(this, e -> ToastUtils.showToast(R.string.wallet_load_failed));
        viewModel.prepare(contractAddress);
    }

    @Override
    public void configViews() {
        findViewById(R.id.btn_send).setOnClickListener(v -> {
            Intent send = new Intent(getIntent());
            send.setClass(this, SendActivity.class);
            startActivityForResult(send, SEND_REQUEST);
        });
        findViewById(R.id.btn_receive).setOnClickListener(v -> {
            Intent receive = new Intent(this, GatheringQRCodeActivity.class);
            receive.putExtra("ADDRESS", getIntent().getStringExtra("ADDRESS"));
            startActivity(receive);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SEND_REQUEST && resultCode == RESULT_OK) {
            viewModel.prepare(contractAddress);
        }
    }
}
