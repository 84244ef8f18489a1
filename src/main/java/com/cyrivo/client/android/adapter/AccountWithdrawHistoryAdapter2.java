/*
 * Binds a list of withdraw history records to rows of a reused layout, one record per row, using
 * the view holder pattern so each recycled row keeps its looked-up views in its tag. The row's
 * time is shifted into the region held by the shared session before it is shown.
 */
package com.cyrivo.client.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.AccountWithdrawHistoryBean;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.FormatUtils;

import java.util.List;

public class AccountWithdrawHistoryAdapter2 extends BaseListAdapter<AccountWithdrawHistoryBean> {
    /**
     * Session singleton read on every bind for the current region used in time conversion.
     */
    private final AppSession dataCenter = AppSession.getInstance();

    public AccountWithdrawHistoryAdapter2(List<AccountWithdrawHistoryBean> withdraws, Context context) {
        super(withdraws, context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        WithdrawHistoryHolder withdrawHistoryHolder;
        // A new row is inflated and its views cached in the tag only when the list offers no
        // recycled view; otherwise the cached holder is read back.
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.sharevac_award_item, null);
            withdrawHistoryHolder = new WithdrawHistoryHolder();
            withdrawHistoryHolder.name = convertView.findViewById(R.id.lv_name);
            // The time text goes into the view with id lv_number, not a view named for time.
            withdrawHistoryHolder.time = convertView.findViewById(R.id.lv_number);
            withdrawHistoryHolder.award = convertView.findViewById(R.id.lv_award);
            withdrawHistoryHolder.state = convertView.findViewById(R.id.lv_state);
            convertView.setTag(withdrawHistoryHolder);
        } else {
            withdrawHistoryHolder = (WithdrawHistoryHolder) convertView.getTag();
        }

        AccountWithdrawHistoryBean history = this.items.get(position);
        withdrawHistoryHolder.name.setText(history.getUserNo());
        withdrawHistoryHolder.time.setText(FormatUtils.convertTimeZone(history.getStartTime(), this.dataCenter.getRegion()));

        withdrawHistoryHolder.award.setText(history.getDrawNum());
        // Every row shows the same fixed state literal; nothing in the record changes it.
        withdrawHistoryHolder.state.setText("已发放");

        return convertView;
    }

    private class WithdrawHistoryHolder {
        TextView name;
        TextView time;
        TextView award;
        TextView state;

        private WithdrawHistoryHolder() {
        }
    }
}
