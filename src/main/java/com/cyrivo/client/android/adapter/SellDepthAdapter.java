/*
 * Binds depth entries to numbered sell rows that show the price in red and a shortened volume.
 * Each element of items must be a DepthBean at runtime, or the cast throws ClassCastException.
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

public class SellDepthAdapter extends BaseListAdapter<CoinBean> {

    public SellDepthAdapter(ArrayList<CoinBean> items, Context context) {
        super(items, context);
    }

    @Override
    public View getItemView(int position, View view, ViewGroup ViewGroup) {
        SellItemHolder holder = null;
        if (view == null) {
            view = View.inflate(this.context, R.layout.deal_pair_sell_item, null);
            holder = new SellItemHolder();
            holder.sellDex = (TextView) view.findViewById(R.id.deal_sell_dex);
            holder.sellPrice = (TextView) view.findViewById(R.id.deal_sell_price);
            holder.sellAmount = (TextView) view.findViewById(R.id.deal_sell_amount);
            view.setTag(holder);
        } else {
            holder = (SellItemHolder) view.getTag();
        }
        DepthBean bean = (DepthBean) this.items.get(position);

        // Rows are numbered from one, so position 0 shows 1.
        holder.sellDex.setText(String.valueOf(position + 1));
        // Empty values set an empty string rather than skipping the view, so a recycled row never
        // shows the previous entry's price or volume.
        if (FormatUtils.isEmpty(bean.getmPrice())) {
            holder.sellPrice.setText("");
        } else {
            holder.sellPrice.setText(bean.getmPrice());
        }
        holder.sellPrice.setTextColor(ContextCompat.getColor(this.context, R.color.deal_red));
        if (FormatUtils.isEmpty(bean.getmVolume())) {
            holder.sellAmount.setText("");
        } else {
            // Only the volume goes through formatAmountShort; the price is shown as the raw
            // string.
            holder.sellAmount.setText(FormatUtils.formatAmountShort(bean.getmVolume()));
        }
        return view;
    }

    private class SellItemHolder {
        private TextView sellDex;
        private TextView sellPrice;
        private TextView sellAmount;
    }
}
