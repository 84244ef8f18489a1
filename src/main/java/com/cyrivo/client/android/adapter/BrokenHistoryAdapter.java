/*
 * Binds BrokenBean orders into a history list using the same recycle-and-tag pattern. The holder
 * is created when the list passes no view and is read back from the tag otherwise. Each bind sets
 * the state text and its color from the order state. It then shows the deposit and receive amounts
 * with their coin codes, the creation time converted to the AppSession region, and the fee.
 * Finally it asks ImageLoader for the logo of the deposit coin.
 */
package com.cyrivo.client.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.BrokenBean;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.ImageLoader;

import java.util.List;

public class BrokenHistoryAdapter extends BaseListAdapter<BrokenBean> {

    /**
     * The session singleton supplies the region used to convert creation times.
     */
    private final AppSession config = AppSession.getInstance();

    public BrokenHistoryAdapter(List<BrokenBean> items, Context context) {
        super(items, context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        BrokenHistoryHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.broken_history_listview_item, null);
            holder = new BrokenHistoryHolder();
            holder.tokenNameView = (TextView) convertView.findViewById(R.id.token_name);
            holder.swftcView = (TextView) convertView.findViewById(R.id.token_swftc);
            holder.createTimeView = (TextView) convertView.findViewById(R.id.create_time);
            holder.feeView = (TextView) convertView.findViewById(R.id.swftc_fee);
            holder.stateView = (TextView) convertView.findViewById(R.id.state);
            holder.tokenImageView = (ImageView) convertView.findViewById(R.id.token_img);
            convertView.setTag(holder);
        } else {
            holder = (BrokenHistoryAdapter.BrokenHistoryHolder) convertView.getTag();
        }

        BrokenBean order = items.get(position);
        // The order state must not be null, since equals is called on it. "complete" is shown in
        // green and "fail" in red. Every other value, including ones not listed, is shown as
        // trading in navi_blue. Text and color are both set in every branch, so a recycled row
        // never keeps the previous order's color.
        if(order.getOrderState().equals("complete")){
            holder.stateView.setText(context.getResources().getString(R.string.broken_trade_success));
            holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.green));
        }else if(order.getOrderState().equals("fail")){
            holder.stateView.setText(context.getResources().getString(R.string.history_order_fial));
            holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.red));
        }else {
            holder.stateView.setText(context.getResources().getString(R.string.order_state_trading));
            holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.navi_blue));
        }
        holder.tokenNameView.setText(order.getDepositCoinAmt() + context.getResources().getString(R.string.blank) + order.getDepositCoinCode());
        holder.swftcView.setText(order.getReceiveCoinAmt() + context.getResources().getString(R.string.blank) + order.getReceiveCoinCode());
        holder.createTimeView.setText(FormatUtils.convertTimeZone(order.getCreateTime(), config.getRegion()));
        // Builds the fee label, a blank, the fee, another blank and the literal "SWFTC". The unit
        // text is fixed whatever the deposit or receive coins are.
        holder.feeView.setText(context.getResources().getString(R.string.rp_fee_name) + context.getResources().getString(R.string.blank) + order.getFee() + context.getResources().getString(R.string.blank) + "SWFTC");

        // Runs on every bind, so a recycled image view is pointed at this row's deposit coin.
        ImageLoader.loadLogo(context, holder.tokenImageView, order.getDepositCoinCode());
        return convertView;
    }

    private class BrokenHistoryHolder {
        private TextView tokenNameView;
        private TextView swftcView;
        private TextView createTimeView;
        private TextView feeView;
        private TextView stateView;
        private ImageView tokenImageView;
    }
}
