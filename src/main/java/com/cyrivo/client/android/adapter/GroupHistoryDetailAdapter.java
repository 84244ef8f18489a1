/*
 * Renders GroupBean release records as list rows showing the released amount with its coin code,
 * the release time in the AppSession region, and a colored release-state label. Rows are recycled
 * through a ViewHolder stored as the view's tag.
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

public class GroupHistoryDetailAdapter extends BaseListAdapter<GroupBean> {
    private final AppSession settings;

    public GroupHistoryDetailAdapter(ArrayList<GroupBean> values, Context context) {
        super(values, context);
        settings = AppSession.getInstance();
    }

    @Override
    public View getItemView(int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflation and child lookup happen only when no recycled view is passed in. Later
            // binds reuse the tagged holder.
            convertView = View.inflate(context, R.layout.account_manage_history_detail_item, null);
            viewHolder = new ViewHolder();
            viewHolder.amountText = (TextView) convertView.findViewById(R.id.group_detail_item_amount);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.group_detail_item_time);
            viewHolder.stateText = (TextView) convertView.findViewById(R.id.group_detail_item_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GroupBean groupBean = items.get(i);
        // Uses the release fields getReleaseAmt() and getReleaseTime(), not the balance and
        // creation time used by the other adapters.
        viewHolder.amountText.setText(groupBean.getReleaseAmt() + context.getResources().getString(R.string.blank) + groupBean.getCoinCode());
        viewHolder.timeText.setText(FormatUtils.convertTimeZone(groupBean.getReleaseTime(), settings.getRegion()));

        // Release status is matched exactly against "Y" for the green locked label. Any other
        // non-empty value, such as "N" or "y", shows the orange waiting label.
        String status = groupBean.getReleaseStatus();
        if (!FormatUtils.isEmpty(status)) {
            if (status.equals("Y")) {
                viewHolder.stateText.setText(context.getResources().getString(R.string.group_group_locked));
                viewHolder.stateText.setTextColor(ContextCompat.getColor(context, R.color.group_green));
            } else {
                viewHolder.stateText.setText(context.getResources().getString(R.string.group_locked_wait));
                viewHolder.stateText.setTextColor(ContextCompat.getColor(context, R.color.group_orange));
            }
        } else {
            viewHolder.stateText.setText("");
            viewHolder.stateText.setTextColor(ContextCompat.getColor(context, R.color.group_orange));
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView amountText;
        private TextView timeText;
        private TextView stateText;
    }
}
