/*
 * Lists loan repayment records, one row per LoanBean, showing the order id, repaid amount, coin
 * and creation time in the session's region. Rows reuse a holder kept in the view tag. Tapping the
 * order id copies it through AndroidUtils together with a hint string.
 */
package com.cyrivo.client.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.LoanBean;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.FormatUtils;

import java.util.ArrayList;

public class LoanHistoryAdapter extends BaseListAdapter<LoanBean> {

    /**
     * The region is read from here on every bind, so a changed region shows on the next redraw.
     */
    AppSession appManager = AppSession.getInstance();

    public LoanHistoryAdapter(ArrayList<LoanBean> beans, Context baseContext) {
        super(beans, baseContext);
    }

    private class LoanHistoryViewHolder {
        private TextView order;
        private TextView amount;
        private TextView coin;
        private TextView date;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup viewGroup) {
        LoanHistoryViewHolder holder = null;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.borrow_history_back_item, null);
            holder = new LoanHistoryViewHolder();
            holder.order = convertView.findViewById(R.id.bbi_order);
            holder.amount = convertView.findViewById(R.id.bbi_amt);
            holder.coin = convertView.findViewById(R.id.bbi_coin);
            holder.date = convertView.findViewById(R.id.bbi_date);
            convertView.setTag(holder);
        } else {
            holder = (LoanHistoryViewHolder) convertView.getTag();
        }

        LoanBean item = items.get(position);
        holder.order.setText(item.getOrderId());
        holder.amount.setText(item.getRepaymentAmount());
        holder.coin.setText(item.getRepaymentCoinCode());
        holder.date.setText(FormatUtils.convertTimeZone(item.getCreateTime(), appManager.getRegion()));
        // The listener is replaced on each bind, so a recycled row copies the order id of the bean
        // it now shows.
        holder.order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidUtils.copyWithHint(context, item.getOrderId(), R.string.order_id_dialog_content);
            }
        });
        return convertView;
    }
}
