package com.cyrivo.client.android.wallet.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.wallet.domain.ETHWallet;

import java.util.ArrayList;
import java.util.List;

/**
 * Wallet rows (name and address); the current wallet's row is shown selected.
 */
public class DrawerWalletAdapter extends BaseAdapter {

    private final Context context;
    private final int layoutResId;
    private List<ETHWallet> datas;

    public DrawerWalletAdapter(Context context, List<ETHWallet> datas, int layoutResId) {
        this.context = context;
        this.datas = datas == null ? new ArrayList<>() : datas;
        this.layoutResId = layoutResId;
    }

    public List<ETHWallet> getDatas() {
        return datas;
    }

    public void setDatas(List<ETHWallet> datas) {
        this.datas = datas == null ? new ArrayList<>() : datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        }
        ETHWallet wallet = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_wallet_name)).setText(wallet.getName());
        ((TextView) convertView.findViewById(R.id.tv_wallet_address)).setText(wallet.getAddress());
        convertView.setSelected(wallet.getIsCurrent());
        return convertView;
    }
}
