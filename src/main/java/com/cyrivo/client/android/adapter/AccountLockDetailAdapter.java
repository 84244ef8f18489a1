/*
 * Renders each GroupBean lock record as one list row. Each row has eight text fields: the creation
 * time shown twice, the end time, the balance, the last and total profit with the coin code, the
 * cycle length in days, and a colored state label. Times are converted with the region of the
 * AppSession singleton. Rows are recycled through a ViewHolder stored in the view's tag, so the
 * child views are looked up only when a row is first inflated.
 */
package com.cyrivo.client.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.GroupBean;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.FormatUtils;

import java.util.ArrayList;

public class AccountLockDetailAdapter extends BaseListAdapter<GroupBean> {

    /**
     * Captured once in the constructor, but getRegion() is read on every bind, so rows bound after
     * a region change use the new region.
     */
    private final AppSession settings;

    public AccountLockDetailAdapter(ArrayList<GroupBean> values, Context context) {
        super(values, context);
        settings = AppSession.getInstance();
    }

    @Override
    public View getItemView(int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh view is inflated and tagged with its holder only when the list offers nothing to
        // recycle. The else branch assumes every recycled view was tagged here.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.account_lock_detail_item, null);
            viewHolder = new ViewHolder();
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.lock_detail_time);
            viewHolder.amountText = (TextView) convertView.findViewById(R.id.lock_detail_amount);
            viewHolder.financeCycleText = (TextView) convertView.findViewById(R.id.lock_detail_w);
            viewHolder.startTimeText = (TextView) convertView.findViewById(R.id.lock_detail_start);
            viewHolder.endTimeText = (TextView) convertView.findViewById(R.id.lock_detail_end);
            viewHolder.lastProfitText = (TextView) convertView.findViewById(R.id.lock_detail_last);
            viewHolder.stateText = (TextView) convertView.findViewById(R.id.lock_detail_state);
            viewHolder.totalGotText = (TextView) convertView.findViewById(R.id.lock_total_got);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GroupBean groupBean = items.get(i);
        // The time field and the start-time field below both show getCreateTime(); the end time
        // comes from getEndTime().
        viewHolder.timeText.setText(FormatUtils.convertTimeZone(groupBean.getCreateTime(), settings.getRegion()));
        // Amounts are built by plain concatenation: value, the blank string resource, then the
        // coin code, for example a balance of 10 gives 10, blank, BTC.
        viewHolder.amountText.setText(groupBean.getBalance() + context.getResources().getString(R.string.blank) + groupBean.getCoinCode());
        viewHolder.financeCycleText.setText(groupBean.getFinanceCycle() + context.getResources().getString(R.string.blank) + context.getResources().getString(R.string.group_day));
        viewHolder.startTimeText.setText(FormatUtils.convertTimeZone(groupBean.getCreateTime(), settings.getRegion()));
        viewHolder.endTimeText.setText(FormatUtils.convertTimeZone(groupBean.getEndTime(), settings.getRegion()));
        viewHolder.lastProfitText.setText(groupBean.getLastProfit() + context.getResources().getString(R.string.blank) + groupBean.getCoinCode());
        viewHolder.totalGotText.setText(groupBean.getCurrentTotalProfit() + context.getResources().getString(R.string.blank) + groupBean.getCoinCode());
        String status = groupBean.getStatus();
        // An exact, case-sensitive "complete" gives the green locked label, and any other
        // non-empty status gives the orange locking label. An empty status clears the text and
        // still resets the color, so a recycled row never keeps the previous row's state.
        if (!FormatUtils.isEmpty(status)) {
            if (status.equals("complete")) {
                viewHolder.stateText.setText(context.getResources().getString(R.string.group_locked));
                viewHolder.stateText.setTextColor(ContextCompat.getColor(context, R.color.group_green));
            } else {
                viewHolder.stateText.setText(context.getResources().getString(R.string.group_locking));
                viewHolder.stateText.setTextColor(ContextCompat.getColor(context, R.color.group_orange));
            }
        } else {
            viewHolder.stateText.setText("");
            viewHolder.stateText.setTextColor(ContextCompat.getColor(context, R.color.group_orange));
        }
        return convertView;
    }

    /**
     * Caches the child views of one inflated row so binding skips repeated findViewById calls.
     */
    private class ViewHolder {
        private TextView timeText;
        private TextView amountText;
        private TextView financeCycleText;
        private TextView startTimeText;
        private TextView endTimeText;
        private TextView lastProfitText;
        private TextView stateText;
        private TextView totalGotText;
    }
}
