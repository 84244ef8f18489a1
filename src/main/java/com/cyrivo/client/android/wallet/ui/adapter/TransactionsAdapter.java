package com.cyrivo.client.android.wallet.ui.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.wallet.entity.Transaction;
import com.cyrivo.client.android.wallet.utils.BalanceUtils;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Transaction rows seen from one wallet: "-" for sent and "+" for received amounts.
 */
public class TransactionsAdapter extends BaseAdapter {

    private final Context context;
    private final String walletAddress;
    private final String symbol;
    private final int decimals;
    private List<Transaction> transactions = new ArrayList<>();

    public TransactionsAdapter(Context context, String walletAddress, String symbol, int decimals) {
        this.context = context;
        this.walletAddress = walletAddress;
        this.symbol = symbol;
        this.decimals = decimals;
    }

    public void setTransactions(Transaction[] list) {
        transactions = new ArrayList<>(Arrays.asList(list));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return transactions.size();
    }

    @Override
    public Transaction getItem(int position) {
        return transactions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wallet_list_item_transaction, parent, false);
        }
        Transaction tx = transactions.get(position);
        boolean sent = walletAddress.equalsIgnoreCase(tx.from);
        ((TextView) convertView.findViewById(R.id.tv_tx_address)).setText(sent ? tx.to : tx.from);
        ((TextView) convertView.findViewById(R.id.tv_tx_time)).setText(formatTime(tx.timeStamp));
        ((TextView) convertView.findViewById(R.id.tv_tx_value)).setText((sent ? "-" : "+")
                + BalanceUtils.getScaledValue(tx.value, decimals, RoundingMode.DOWN) + " " + symbol);
        return convertView;
    }

    /** Explorer time stamps are seconds since 1970. */
    public static String formatTime(String timeStamp) {
        if (timeStamp == null || timeStamp.isEmpty()) {
            return "";
        }
        return DateFormat.format("yyyy-MM-dd HH:mm:ss", Long.parseLong(timeStamp) * 1000).toString();
    }
}
