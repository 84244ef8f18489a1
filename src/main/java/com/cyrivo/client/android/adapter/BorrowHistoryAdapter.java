/*
 * Binds loan records into the borrow history list, one row per LoanBean. getItemView inflates
 * borrow_history_request_item only when no recycled view is passed in, and keeps its text views in
 * a BorrowHistoryHolder stored as the view tag. It then fills every field from the loan at that
 * position. The order status string decides which of the status badge, repay button and order
 * state text are visible. The repay button opens BorrowBackActivity with the loan's figures as
 * extras. Dates go through FormatUtils.convertTimeZone with the region held by the shared
 * AppSession instance.
 */
package com.cyrivo.client.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.LoanBean;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.view.BorrowBackActivity;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BorrowHistoryAdapter extends BaseListAdapter<LoanBean> {

    /**
     * Shared session singleton. The region is read from it at each bind and each click, not cached
     * here.
     */
    AppSession config = AppSession.getInstance();

    public BorrowHistoryAdapter(ArrayList<LoanBean> items, Context context) {
        super(items, context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        BorrowHistoryHolder holder;
        // A null convertView means the list has no row to recycle, so the layout is inflated and
        // its views are looked up once. Later binds take the cached holder from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.borrow_history_request_item, null);
            holder = new BorrowHistoryHolder();
            holder.amountView = (TextView) convertView.findViewById(R.id.bri_amt);
            holder.coinView = (TextView) convertView.findViewById(R.id.bri_cion);
            holder.statusView = (TextView) convertView.findViewById(R.id.bri_state);
            holder.goBackView = (TextView) convertView.findViewById(R.id.bri_go_back);
            holder.rateView = (TextView) convertView.findViewById(R.id.bri_rate);
            holder.totalRateView = (TextView) convertView.findViewById(R.id.bri_total_rate);
            holder.pledgeView = (TextView) convertView.findViewById(R.id.bri_pledge);
            holder.timeView = (TextView) convertView.findViewById(R.id.bri_time);
            holder.dateView = (TextView) convertView.findViewById(R.id.bri_date);
            holder.futureDateView = (TextView) convertView.findViewById(R.id.bri_future_date);
            holder.orderView =  (TextView) convertView.findViewById(R.id.bri_order);
            holder.orderStateView = (TextView) convertView.findViewById(R.id.bri_order_state);
            convertView.setTag(holder);
        } else {
            holder = (BorrowHistoryAdapter.BorrowHistoryHolder) convertView.getTag();
        }

        final LoanBean loan = items.get(position);
        holder.amountView.setText(loan.getLoanAmount());
        holder.coinView.setText(loan.getLoanCoinCode());


        // The status must not be null, because equals is called on it. Every branch sets all three
        // views' visibility because rows are recycled. Without that, a row reused from an overdue
        // loan would keep its badge or repay button. Overdue shows the badge and the button, and
        // wait_repayment shows only the button. The three settled states show only the state text,
        // and any other status hides all three.
        if(loan.getOrderStatus().equals("overdue")){
            //已逾期
            holder.statusView.setVisibility(View.VISIBLE);
            holder.goBackView.setVisibility(View.VISIBLE);
            holder.orderStateView.setVisibility(View.GONE);
        }else if(loan.getOrderStatus().equals("wait_repayment")){
            //待还款
            holder.statusView.setVisibility(View.GONE);
            holder.goBackView.setVisibility(View.VISIBLE);
            holder.orderStateView.setVisibility(View.GONE);
        }else if(loan.getOrderStatus().equals("complete")){
            //还款成功
            holder.statusView.setVisibility(View.GONE);
            holder.goBackView.setVisibility(View.GONE);
            holder.orderStateView.setVisibility(View.VISIBLE);
            holder.orderStateView.setText(context.getResources().getString(R.string.borrow_repayment_success));
        }else if(loan.getOrderStatus().equals("clear_warehouse_ing")){
            //平仓中
            holder.statusView.setVisibility(View.GONE);
            holder.goBackView.setVisibility(View.GONE);
            holder.orderStateView.setVisibility(View.VISIBLE);
            holder.orderStateView.setText(context.getResources().getString(R.string.borrow_closing));
        }else if(loan.getOrderStatus().equals("clear_warehouse_success")){
            //清仓成功
            holder.statusView.setVisibility(View.GONE);
            holder.goBackView.setVisibility(View.GONE);
            holder.orderStateView.setVisibility(View.VISIBLE);
            holder.orderStateView.setText(context.getResources().getString(R.string.borrow_closed));
        }else{
            holder.statusView.setVisibility(View.GONE);
            holder.goBackView.setVisibility(View.GONE);
            holder.orderStateView.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind and captures the final loan of this position. A
        // click therefore acts on the loan the row shows now, not on the one it held when first
        // inflated.
        holder.goBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity starts only when ClickGuard allows the click.
                if(ClickGuard.isClickAllowed()){
                    Intent toBack = new Intent(context, BorrowBackActivity.class);
                    toBack.putExtra("code", loan.getLoanCoinCode());
                    toBack.putExtra("amount", loan.getLoanAmount());
                    toBack.putExtra("overAmount", loan.getOverdueFee());
                    toBack.putExtra("totalAmount", loan.getTotalRepaymentAmt());
                    // The due date gets the same region conversion as futureDateView, so the
                    // repayment screen shows the date the row showed.
                    toBack.putExtra("date", FormatUtils.convertTimeZone(loan.getDueDate(), config.getRegion()));
                    toBack.putExtra("orderId", loan.getOrderId());
                    context.startActivity(toBack);
                }
            }
        });

        // The daily rate arrives as a decimal string and is shown as a percentage. For example,
        // "0.0005" times 100 is 0.05000, which strips to 0.05 and shows as "0.05%". For "0.1", the
        // product 10.0 strips to 1E+1, and toPlainString turns it back into "10". A string
        // BigDecimal cannot parse throws NumberFormatException.
        BigDecimal decimal = new BigDecimal(loan.getDailyInterestRate());
        String rate = decimal.multiply(new BigDecimal("100")).stripTrailingZeros().toPlainString();
        holder.rateView.setText(rate + "%");
        // Total interest is joined to the loan coin code through the blank string resource. Pledge
        // and period follow the same pattern.
        holder.totalRateView.setText(loan.getTotalInterest() + context.getResources().getString(R.string.blank) + loan.getLoanCoinCode());

        holder.pledgeView.setText(loan.getCollateralAmount() + context.getResources().getString(R.string.blank) + loan.getCollateralCoinCode());
        holder.timeView.setText(loan.getPeriod() + context.getResources().getString(R.string.month_unit));
        // The creation and due times are both converted to the session region at bind time.
        holder.dateView.setText(FormatUtils.convertTimeZone(loan.getCreateTime(), config.getRegion()));
        holder.futureDateView.setText(FormatUtils.convertTimeZone(loan.getDueDate(), config.getRegion()));

        holder.orderView.setText(loan.getOrderId());
        // Tapping the order id copies it through AndroidUtils.copyWithHint. The listener is set
        // again on every bind for the same recycling reason.
        holder.orderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtils.copyWithHint(context, loan.getOrderId(), R.string.order_id_dialog_content);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's twelve text views so each bind skips findViewById.
     */
    private class BorrowHistoryHolder {
        private TextView amountView;
        private TextView coinView;
        private TextView statusView;
        private TextView goBackView;
        private TextView rateView;
        private TextView totalRateView;
        private TextView pledgeView;
        private TextView timeView;
        private TextView dateView;
        private TextView futureDateView;
        private TextView orderView;
        private TextView orderStateView;
    }
}
