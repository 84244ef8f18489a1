/*
 * Lists coin codes as one text row each and marks rows selected from a code and a flag stored by
 * setSelection, drawing long codes in a smaller font. setSelection only stores the values, so the
 * caller must refresh the list before the marks change.
 */
package com.cyrivo.client.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.util.FormatUtils;

import java.util.ArrayList;

public class CoinCodeAdapter extends BaseListAdapter<CoinBean> {
    private String selectedCode;
    private boolean selected;

    public CoinCodeAdapter(ArrayList<CoinBean> coins, Context context) {
        super(coins, context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        CoinCodeHolder coinCodeHolder;
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.deal_left_pop_code_item, null);
            coinCodeHolder = new CoinCodeHolder();
            coinCodeHolder.code = convertView.findViewById(R.id.left_left_code);
            convertView.setTag(coinCodeHolder);
        } else {
            coinCodeHolder = (CoinCodeHolder) convertView.getTag();
        }

        CoinBean coin = this.items.get(position);
        String coinCode = coin.getCoinCode();

        // Size unit 2 is scaled pixels, so a code of six or more characters, such as "ABCDEF",
        // gets 8sp, and one of five or fewer gets 15sp.
        if (coinCode.length() > 5) {
            coinCodeHolder.code.setTextSize(2, 8.0F);
        } else {
            coinCodeHolder.code.setTextSize(2, 15.0F);
        }
        coinCodeHolder.code.setText(coinCode);
        // With no selected code, no row is marked; with the flag set, only rows whose code equals
        // "DEFI" ignoring case are marked; otherwise only rows matching the stored code exactly
        // are marked.
        if (FormatUtils.isEmpty(this.selectedCode)) {
            coinCodeHolder.code.setSelected(false);
        } else if (this.selected) {
            coinCodeHolder.code.setSelected(coinCode.equalsIgnoreCase("DEFI"));
        } else {
            coinCodeHolder.code.setSelected(this.selectedCode.equals(coinCode));
        }
        return convertView;
    }

    private class CoinCodeHolder {
        private TextView code;

        private CoinCodeHolder() {
        }
    }

    public void setSelection(String code, boolean fighting) {
        this.selectedCode = code;
        this.selected = fighting;
    }
}
