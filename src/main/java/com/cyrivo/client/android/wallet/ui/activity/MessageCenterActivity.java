package com.cyrivo.client.android.wallet.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.wallet.base.BaseActivity;
import com.cyrivo.client.android.wallet.entity.Transaction;
import com.cyrivo.client.android.wallet.ui.adapter.TransactionsAdapter;
import com.cyrivo.client.android.wallet.utils.ToastUtils;
import com.cyrivo.client.android.wallet.viewmodel.TransactionsViewModel;
import com.cyrivo.client.android.wallet.viewmodel.TransactionsViewModelFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Notices of the current wallet: the coin transfers it received, newest first.
 */
public class MessageCenterActivity extends BaseActivity {

    private TransactionsAdapter adapter;
    private String address;

    @Override
    protected int getContentViewResId() {
        return R.layout.wallet_activity_message_center;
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
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.wallet_message_center_title);
    }

    @Override
    public void initDatas() {
        ListView listView = findViewById(R.id.lv_messages);
        TextView tvEmpty = findViewById(R.id.tv_empty);
        listView.setEmptyView(tvEmpty);
        TransactionsViewModel viewModel = new ViewModelProvider(this, new TransactionsViewModelFactory())
                .get(TransactionsViewModel.class);
        viewModel.defaultWallet().observe(this, wallet -> {
            address = wallet.getAddress();
            adapter = new TransactionsAdapter(this, address, viewModel.network().symbol, 18);
            listView.setAdapter(adapter);
        });
        viewModel.transactions().observe(this, transactions -> {
            List<Transaction> received = new ArrayList<>();
            for (Transaction tx : transactions) {
                if (address.equalsIgnoreCase(tx.to)) {
                    received.add(tx);
                }
            }
            adapter.setTransactions(received.toArray(new Transaction[0]));
        });
        viewModel.error().observe(this, e -> ToastUtils.showToast(R.string.wallet_load_failed));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, TransactionDetailActivity.class);
            intent.putExtra("transaction", adapter.getItem(position));
            intent.putExtra("SYMBOL", viewModel.network().symbol);
            startActivity(intent);
        });
        viewModel.prepare(null);
    }

    @Override
    public void configViews() {
    }
}
