/*
 * Renders GroupBean profit records as rows of the account_profit_got_item layout, in one of two
 * display modes fixed at construction. Rows are recycled through a view holder stored in the row's
 * tag, so each getItemView call rewrites every text from the bean at that position. Mode 0 shows
 * both the obtained and the total balance and labels the row by interest type. Any other mode
 * hides the obtained fields and labels the row by interest status.
 */
package com.cyrivo.client.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.GroupBean;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.FormatUtils;

import java.util.ArrayList;

public class AccountProfitAdapter extends BaseListAdapter<GroupBean> {

    private final AppSession appManager = AppSession.getInstance();
    /**
     * Set once in the constructor: 0 selects the obtained-profit display, and any other value
     * selects the unlock display.
     */
    private final int mode;

    public AccountProfitAdapter(ArrayList<GroupBean> beans, Context context, int type) {
        super(beans, context);
        this.mode = type;
    }

    private class AccountProfitViewHolder {
        private TextView amount;
        private TextView amountGot;
        private TextView time;
        private TextView total;
        private TextView type;
        private TextView got;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup viewGroup) {
        AccountProfitViewHolder holder = null;
        // A fresh row is inflated and its views are looked up once; a recycled row reuses the
        // holder saved in its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.account_profit_got_item, null);
            holder = new AccountProfitViewHolder();
            holder.amount = convertView.findViewById(R.id.profit_amount);
            holder.amountGot = convertView.findViewById(R.id.profit_amount_got);
            holder.time = convertView.findViewById(R.id.time);
            holder.total = convertView.findViewById(R.id.total);
            holder.type = convertView.findViewById(R.id.type);
            holder.got = convertView.findViewById(R.id.got);
            convertView.setTag(holder);
        } else {
            holder = (AccountProfitViewHolder) convertView.getTag();
        }

        GroupBean item = items.get(position);
        // The coin code fills the placeholder in the localized title, and the time is converted
        // into the session's region on every bind.
        holder.amount.setText(String.format(context.getResources().getString(R.string.profit_total), item.getCoinCode()));
        holder.time.setText(FormatUtils.convertTimeZone(item.getCreateTime(), appManager.getRegion()));
        if (mode == 0) {
            holder.amountGot.setText(String.format(context.getResources().getString(R.string.profit_got), item.getCoinCode()));
            holder.got.setText(item.getChangeBalance());
            holder.total.setText(item.getLockBalance());
            // An empty type and "lock" both read as locked profit, "activity" gets its own label,
            // and every other value falls back to the unlock label.
            if (FormatUtils.isEmpty(item.getInterestType()) || item.getInterestType().equals("lock")) {
                holder.type.setText(context.getResources().getString(R.string.profit_lock));
            } else if (item.getInterestType().equals("activity")) {
                holder.type.setText(context.getResources().getString(R.string.active_got));
            } else {
                holder.type.setText(context.getResources().getString(R.string.earnings_unlock));
            }
        } else {
            // These fields are hidden rather than filled because this mode has no separate
            // obtained amount; the change balance goes into the total field instead.
            holder.amountGot.setVisibility(View.GONE);
            holder.got.setVisibility(View.GONE);
            holder.total.setText(item.getChangeBalance());
            // Only an interest status of exactly "complete" reads as unlocked; an empty status or
            // any other value shows as still unlocking.
            if (!FormatUtils.isEmpty(item.getInterestStatus()) && item.getInterestStatus().equals("complete")) {
                holder.type.setText(context.getResources().getString(R.string.profit_unlocked));
            } else {
                holder.type.setText(context.getResources().getString(R.string.profit_unlocking));
            }
        }
        return convertView;
    }
}
