/*
 * Shows buy-side depth levels as numbered rows of price and volume, filling a reused row from each
 * depth record.
 */
package com.cyrivo.client.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.DepthBean;
import com.cyrivo.client.android.util.FormatUtils;

import java.util.ArrayList;

public class DealPairBuyAdapter extends BaseListAdapter<CoinBean> {
    public DealPairBuyAdapter(ArrayList<CoinBean> depths, Context context) {
        super(depths, context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        DealPairBuyHolder dealPairBuyHolder;
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.deal_pair_buy_item, null);
            dealPairBuyHolder = new DealPairBuyHolder();
            dealPairBuyHolder.dex = convertView.findViewById(R.id.deal_buy_dex);
            dealPairBuyHolder.price = convertView.findViewById(R.id.deal_buy_price);
            dealPairBuyHolder.amount = convertView.findViewById(R.id.deal_buy_amount);
            convertView.setTag(dealPairBuyHolder);
        } else {
            dealPairBuyHolder = (DealPairBuyHolder) convertView.getTag();
        }
        // Items must be DepthBean instances, or this cast throws.
        DepthBean depth = (DepthBean) this.items.get(position);
        // Rows are numbered from one, so position 0 shows "1".
        dealPairBuyHolder.dex.setText(String.valueOf(position + 1));
        // An empty price or volume sets blank text, so a recycled row does not keep the previous
        // level's values.
        if (FormatUtils.isEmpty(depth.getmPrice())) {
            dealPairBuyHolder.price.setText("");
        } else {
            dealPairBuyHolder.price.setText(depth.getmPrice());
        }
        // The price color is set on every bind to the green color resource, resolved through
        // ContextCompat.
        dealPairBuyHolder.price.setTextColor(ContextCompat.getColor(this.context, R.color.deal_green));
        if (FormatUtils.isEmpty(depth.getmVolume())) {
            dealPairBuyHolder.amount.setText("");
        } else {
            // Volume goes through the short amount format, while the price is shown unchanged.
            dealPairBuyHolder.amount.setText(FormatUtils.formatAmountShort(depth.getmVolume()));
        }
        return convertView;
    }

    private class DealPairBuyHolder {
        private TextView dex;
        private TextView price;
        private TextView amount;

        private DealPairBuyHolder() {
        }
    }
}
