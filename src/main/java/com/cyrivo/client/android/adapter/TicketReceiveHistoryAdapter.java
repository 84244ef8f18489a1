/*
 * Shows tickets received, one row each, with a masked user number, the amount with its coin code
 * and the creation time in the session region, plus a pin mark for lucky packets.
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

public class TicketReceiveHistoryAdapter extends BaseListAdapter<TicketBean> {
    /**
     * Session singleton read on each bind for the region used in time conversion.
     */
    private final AppSession dataCenter = AppSession.getInstance();

    public TicketReceiveHistoryAdapter(ArrayList<TicketBean> tickets, Context context) {
        super(tickets, context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        TicketReceiveHolder ticketHistoryHolder;
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.layout_ticket_receive_history_item, null);
            ticketHistoryHolder = new TicketReceiveHolder();
            ticketHistoryHolder.name = convertView.findViewById(R.id.ticket_item_name);
            ticketHistoryHolder.amount = convertView.findViewById(R.id.ticket_item_amount);
            ticketHistoryHolder.time = convertView.findViewById(R.id.ticket_item_time);
            ticketHistoryHolder.pin = convertView.findViewById(R.id.ticket_item_pin);
            convertView.setTag(ticketHistoryHolder);
        } else {
            ticketHistoryHolder = (TicketReceiveHolder) convertView.getTag();
        }

        TicketBean ticket = this.items.get(position);
        // The pin view is shown only for type "lucky" and hidden otherwise, so recycled rows do
        // not keep it.
        ticketHistoryHolder.pin.setVisibility(ticket.getPacketType()
                .equals("lucky") ? View.VISIBLE : View.GONE);

        String userNo = ticket.getUserNo();
        // A user number containing "@" is masked as an email and any other as a phone number; an
        // empty one clears the name, so a recycled row does not keep an old name.
        if (!FormatUtils.isEmpty(userNo)) {
            String maskedUserNo = userNo.contains("@") ? FormatUtils.maskEmail(userNo) : FormatUtils.maskPhone(userNo);
            ticketHistoryHolder.name.setText(maskedUserNo);
        } else {
            ticketHistoryHolder.name.setText("");
        }

        // Uses the coin amount received, not the total, joined to the coin code by the blank
        // string resource.
        ticketHistoryHolder.amount.setText(ticket.getCoinAmt() + this.context.getString(R.string.blank) + ticket.getCoinCode());

        ticketHistoryHolder.time.setText(FormatUtils.convertTimeZone(ticket.getCreateTime(), this.dataCenter.getRegion()));

        return convertView;
    }

    private class TicketReceiveHolder {
        TextView name;
        TextView pin;
        TextView amount;
        TextView time;

        private TicketReceiveHolder() {
        }
    }
}
