package com.cyrivo.client.android.wallet.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import butterknife.BindView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.wallet.base.BaseActivity;
import com.cyrivo.client.android.wallet.entity.Transaction;
import com.cyrivo.client.android.wallet.ui.adapter.TransactionsAdapter;
import com.cyrivo.client.android.wallet.utils.BalanceUtils;

import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * One transaction from the "transaction" extra; "SYMBOL" names the coin of the amount.
 */
public class TransactionDetailActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.amount)
    TextView amount;
    @BindView(R.id.from)
    TextView tvFrom;
    @BindView(R.id.to)
    TextView tvTo;
    @BindView(R.id.gas_fee)
    TextView tvGasFee;
    @BindView(R.id.txn_hash)
    TextView tvTxHash;
    @BindView(R.id.txn_time)
    TextView tvTxTime;
    @BindView(R.id.block_number)
    TextView tvBlockNumber;

    @Override
    protected int getContentViewResId() {
        return R.layout.wallet_activity_transaction_detail;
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
        tvTitle.setText(R.string.wallet_transaction_detail_title);
    }

    @Override
    public void initDatas() {
        Transaction tx = (Transaction) getIntent().getSerializableExtra("transaction");
        String symbol = tx.tokenSymbol != null ? tx.tokenSymbol : getIntent().getStringExtra("SYMBOL");
        int decimals = tx.tokenDecimal != null ? Integer.parseInt(tx.tokenDecimal) : 18;
        amount.setText(BalanceUtils.getScaledValue(tx.value, decimals, RoundingMode.DOWN) + " " + symbol);
        tvFrom.setText(tx.from);
        tvTo.setText(tx.to);
        String used = tx.gasUsed != null ? tx.gasUsed : tx.gas;
        if (used != null && tx.gasPrice != null) {
            tvGasFee.setText(BalanceUtils.weiToEth(new BigInteger(used).multiply(new BigInteger(tx.gasPrice)), 8));
        }
        tvTxHash.setText(tx.hash);
        tvTxTime.setText(TransactionsAdapter.formatTime(tx.timeStamp));
        tvBlockNumber.setText(tx.blockNumber);
    }

    @Override
    public void configViews() {
    }
}
