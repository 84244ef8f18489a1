/*
 * Shows tickets the user has sent, one row each. A row holds a name chosen by packet type, the
 * total amount with its coin code, the creation time in the session region, and a count of
 * succeeded out of total.
 */
package com.cyrivo.client.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.TicketBean;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.FormatUtils;

import java.util.ArrayList;

public class TicketHistoryAdapter extends BaseListAdapter<TicketBean> {
    /**
     * Session singleton read on each bind for the region used in time conversion.
     */
    private final AppSession dataCenter = AppSession.getInstance();

    public TicketHistoryAdapter(ArrayList<TicketBean> tickets, Context context) {
        super(tickets, context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        TicketHistoryHolder ticketHistoryHolder;
        // The view is inflated and its four views cached in the tag only when no recycled row is
        // given.
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.layout_ticket_history_item, null);
            ticketHistoryHolder = new TicketHistoryHolder();
            ticketHistoryHolder.name = convertView.findViewById(R.id.ticket_item_name);
            ticketHistoryHolder.amount = convertView.findViewById(R.id.ticket_item_amount);
            ticketHistoryHolder.time = convertView.findViewById(R.id.ticket_item_time);
            ticketHistoryHolder.number = convertView.findViewById(R.id.ticket_item_number);
            convertView.setTag(ticketHistoryHolder);
        } else {
            ticketHistoryHolder = (TicketHistoryHolder) convertView.getTag();
        }
        TicketBean ticket = this.items.get(position);
        // Only type "lucky" gets the fighting label; every other type gets the normal label.
        if (ticket.getPacketType()
                .equals("lucky")) {
            ticketHistoryHolder.name.setText(this.context.getString(R.string.red_envelop_tv_fighting));
        } else {
            ticketHistoryHolder.name.setText(this.context.getString(R.string.red_envelop_tv_normal));
        }
        // Amount and coin code are joined with the blank string resource between them.
        ticketHistoryHolder.amount.setText(ticket.getTotalAmt() + this.context.getString(R.string.blank) + ticket.getCoinCode());

        ticketHistoryHolder.time.setText(FormatUtils.convertTimeZone(ticket.getCreateTime(), this.dataCenter.getRegion()));

        // Shows succeeded over total, so 3 succeeded of 10 gives "3/10".
        ticketHistoryHolder.number.setText(ticket.getSucceedNum() + "/" + ticket.getTotalNum());

        return convertView;
    }

    private class TicketHistoryHolder {
        TextView name;
        TextView amount;
        TextView time;
        TextView number;

        private TicketHistoryHolder() {
        }
    }
}
