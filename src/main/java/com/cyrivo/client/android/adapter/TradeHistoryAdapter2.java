/*
 * Binds trade history entries to rows that show a time converted to the session's region, a buy or
 * sell label, the price and a shortened amount. Each element of items must be a DepthHistorybean
 * at runtime, or the cast throws ClassCastException.
 */
package com.cyrivo.client.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.DepthHistorybean;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.FormatUtils;

import java.util.List;

public class TradeHistoryAdapter2 extends BaseListAdapter<CoinBean> {
    /**
     * Session singleton; only its region is read, to convert each row's creation time.
     */
    private final AppSession settings = AppSession.getInstance();

    public TradeHistoryAdapter2(List<CoinBean> items, Context context) {
        super(items, context);
    }

    @Override
    public View getItemView(int position, View view, ViewGroup ViewGroup) {
        TradeItemHolder holder = null;
        if (view == null) {
            view = View.inflate(TradeHistoryAdapter2.this.context, R.layout.deal_pair_trade_item, null);
            holder = new TradeItemHolder();
            holder.timeView = (TextView) view.findViewById(R.id.deal_trade_time);
            holder.typeView = (TextView) view.findViewById(R.id.deal_trade_type);
            holder.priceView = (TextView) view.findViewById(R.id.deal_trade_price);
            holder.amountView = (TextView) view.findViewById(R.id.deal_trade_amount);
            view.setTag(holder);
        } else {
            holder = (TradeItemHolder) view.getTag();
        }
        DepthHistorybean bean = (DepthHistorybean) this.items.get(position);

        holder.timeView.setText(FormatUtils.convertTimeZone(bean.getCreateTime(), settings.getRegion()));
        // Only the exact lowercase value buy gives the green buy label. Null, empty, BUY or any
        // other value falls through to the red sell label.
        if (!FormatUtils.isEmpty(bean.getType()) && bean.getType().equals("buy")) {
            holder.typeView.setText(this.context.getResources().getString(R.string.deal_buy));
            holder.typeView.setTextColor(ContextCompat.getColor(context, R.color.deal_green));
        } else {
            holder.typeView.setText(this.context.getResources().getString(R.string.deal_sell));
            holder.typeView.setTextColor(ContextCompat.getColor(context, R.color.deal_red));
        }
        // An empty price or amount writes an empty string, so a recycled row does not keep the
        // prior trade's values. Only the amount is shortened.
        if (FormatUtils.isEmpty(bean.getPrice())) {
            holder.priceView.setText("");
        } else {
            holder.priceView.setText(bean.getPrice());
        }
        if (FormatUtils.isEmpty(bean.getAmount())) {
            holder.amountView.setText("");
        } else {
            holder.amountView.setText(FormatUtils.formatAmountShort(bean.getAmount()));
        }
        return view;
    }

    private class TradeItemHolder {
        private TextView timeView;
        private TextView typeView;
        private TextView priceView;
        private TextView amountView;
    }
}
