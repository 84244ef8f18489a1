/*
 * Renders GroupBean history entries as list rows, each showing a formatted batch period, the
 * creation time in the session region, and the balance followed by the coin code. Views are
 * recycled through a ViewHolder kept in the row's tag.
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

public class GroupHistoryAdapter extends BaseListAdapter<GroupBean> {
    private final AppSession settings;

    public GroupHistoryAdapter(ArrayList<GroupBean> values, Context context) {
        super(values, context);
        settings = AppSession.getInstance();
    }

    @Override
    public View getItemView(int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Child views are looked up only for newly inflated rows; recycled rows get their
            // holder back from the tag.
            convertView = View.inflate(context, R.layout.account_manage_history_item, null);
            viewHolder = new ViewHolder();
            viewHolder.periodText = (TextView) convertView.findViewById(R.id.group_history_item_period);
            viewHolder.accountText = (TextView) convertView.findViewById(R.id.group_history_item_account);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.group_history_item_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GroupBean groupBean = items.get(i);
        // The group_batch string resource is used as a String.format pattern, so it must contain a
        // placeholder that fits the type returned by getPeriod().
        viewHolder.periodText.setText(String.format(context.getResources().getString(R.string.group_batch), groupBean.getPeriod()));
        viewHolder.timeText.setText(FormatUtils.convertTimeZone(groupBean.getCreateTime(), settings.getRegion()));
        // The balance, the blank string resource and the coin code are joined directly, with no
        // number formatting.
        viewHolder.accountText.setText(groupBean.getBalance() + context.getResources().getString(R.string.blank) + groupBean.getCoinCode());

        return convertView;
    }

    private class ViewHolder {
        private TextView periodText;
        private TextView accountText;
        private TextView timeText;
    }
}
