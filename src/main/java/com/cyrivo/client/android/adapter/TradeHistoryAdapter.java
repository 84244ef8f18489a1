/*
 * Shows the trade history as one list with section headers, state labels, coin logos, amounts and
 * an optional selection column. A header appears on the first row and wherever the tradeFlag
 * differs from the row above, so the list reads as sections only when items with the same flag sit
 * next to each other. applyState maps the trade state to a label, a text color and the red marker.
 * When selection mode is on, each row shows a check column, and its image mirrors the bean's
 * selected flag only for beans marked as showable.
 */
package com.cyrivo.client.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.TradeHistoryBean;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.ImageLoader;

import java.util.ArrayList;

public class TradeHistoryAdapter extends BaseListAdapter<TradeHistoryBean> {

    private final AppSession appManager = AppSession.getInstance();
    /**
     * Off until setSelectionMode sets it; that setter does not redraw, so rows already on screen
     * change only when they are bound again.
     */
    private boolean selectionMode;

    public TradeHistoryAdapter(ArrayList<TradeHistoryBean> beans, Context baseContext) {
        super(beans, baseContext);
    }

    private class TradeHistoryViewHolder {
        ImageView redFlag;
        TextView stateText;
        ImageView depositCoin;
        ImageView receiveCoin;
        TextView depositText;
        TextView receiveText;
        TextView contentText;
        TextView limitOrderTag;
        TextView orderStatus;
        TextView percentText;
        ImageView checkImage;
        RelativeLayout checkLayout;
    }

    /**
     * The label defaults to pink text. Finished, timed-out, refunded and unknown states switch to
     * black and hide the red marker. Pending states keep pink, and the check at the end makes the
     * marker visible again, which matters because a recycled row may have had it hidden by an
     * earlier finished state.
     */
    private void applyState(ImageView redFlag, TextView stateText, String value) {
        int color = R.color.fontPink;
        String state = "";

        // value must not be null, since equals is called on it.
        if (value.equals("wait_deposits")) {
            state = context.getString(R.string.history_trade_no_deposit);

        } else if (value.equals("exchange")) {
            state = context.getString(R.string.history_order_exchange);

        } else if (value.equals("complete")) {
            state = context.getString(R.string.order_state_done);
            redFlag.setVisibility(View.GONE);
            color = R.color.fontBlack;

        } else if (value.equals("timeout")) {
            state = context.getString(R.string.order_timeout);
            redFlag.setVisibility(View.GONE);
            color = R.color.fontBlack;

        } else if (value.equals("wait_refund")) {
            state = context.getString(R.string.receive_state4);

        } else if (value.equals("wait_partial_send")) {
            state = context.getString(R.string.wait_partial_send);

        } else if (value.equals("wait_partial_send_confirm") || value.equals("wait_partial_send_confirm_error")) {
            // The error variants of the confirm states share the label of their normal state.
            state = context.getString(R.string.wait_partial_send_confirm);

        } else if (value.equals("wait_partial_refund")) {
            state = context.getString(R.string.wait_partial_refund);

        } else if (value.equals("wait_partial_refund_confirm") || value.equals("wait_partial_refund_confirm_error")) {
            state = context.getString(R.string.wait_partial_refund_confirm);

        } else if (value.equals("partial_complete")) {
            // A partial completion reads the same as a full completion.
            state = context.getString(R.string.order_state_done);
            redFlag.setVisibility(View.GONE);
            color = R.color.fontBlack;

        } else if (value.equals("refund_complete")) {
            state = context.getString(R.string.order_state_refund_done);
            redFlag.setVisibility(View.GONE);
            color = R.color.fontBlack;

        } else {
            // Any state not listed above, such as an empty string, shows the unknown label in
            // black without the marker.
            state = context.getString(R.string.history_order_unknown);
            redFlag.setVisibility(View.GONE);
            color = R.color.fontBlack;
        }

        stateText.setText(state);
        stateText.setTextColor(ContextCompat.getColor(context, color));
        // only pending states show the red marker
        if (color == R.color.fontPink) {
            redFlag.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup viewGroup) {
        TradeHistoryViewHolder holder = null;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.exchange_history_listview_item, null);
            holder = new TradeHistoryViewHolder();
            holder.orderStatus = convertView.findViewById(R.id.order_st);
            holder.redFlag = convertView.findViewById(R.id.history_red_s);
            holder.percentText = convertView.findViewById(R.id.history_order_percentChange);
            holder.stateText = convertView.findViewById(R.id.history_order_state);
            holder.depositCoin = convertView.findViewById(R.id.deposit_coin);
            holder.receiveCoin = convertView.findViewById(R.id.receive_coin);
            holder.depositText = convertView.findViewById(R.id.history_order_deposit);
            holder.receiveText = convertView.findViewById(R.id.history_order_receive);
            holder.contentText = convertView.findViewById(R.id.history_content);
            holder.limitOrderTag = convertView.findViewById(R.id.limit_order);
            holder.checkLayout = convertView.findViewById(R.id.check_rela);
            holder.checkImage = convertView.findViewById(R.id.check_img);
            convertView.setTag(holder);
        } else {
            holder = (TradeHistoryViewHolder) convertView.getTag();
        }

        TradeHistoryBean item = items.get(position);

        // The first row always gets a header: "orderActive" reads as running, and every other flag
        // reads as finished.
        if (position == 0) {
            holder.orderStatus.setVisibility(View.VISIBLE);
            if (!item.getTradeFlag().equals("orderActive")) {
                holder.orderStatus.setText(context.getString(R.string.receive_state3));
            } else holder.orderStatus.setText(context.getString(R.string.order_running));
        } else {
            // For example, flags orderActive, orderActive, orderComplete give headers on rows 0
            // and 2 only.
            TradeHistoryBean lastItem = items.get(position - 1);
            if (item.getTradeFlag().equals(lastItem.getTradeFlag()))
                holder.orderStatus.setVisibility(View.GONE);
            else {
                holder.orderStatus.setVisibility(View.VISIBLE);
                if (!item.getTradeFlag().equals("orderActive"))
                    holder.orderStatus.setText(context.getString(R.string.receive_state3));
                else holder.orderStatus.setText(context.getString(R.string.order_running));
            }
        }

        // A percent change shows only for completed orders that have one: "-3.2" stays "-3.2 %" in
        // red, and "3.2" becomes "+3.2 %" in green. Otherwise the text is cleared so a recycled
        // row shows none.
        if (item.getTradeFlag().equals("orderComplete") && !FormatUtils.isEmpty(item.getPercentChange())) {
            if (item.getPercentChange().startsWith("-")) {
                holder.percentText.setText(item.getPercentChange() + " %");
                holder.percentText.setTextColor(ContextCompat.getColor(context, R.color.red_envelope));
            } else {
                holder.percentText.setText("+" + item.getPercentChange() + " %");
                holder.percentText.setTextColor(ContextCompat.getColor(context, R.color.green));
            }
        } else {
            holder.percentText.setText("");
        }

        applyState(holder.redFlag, holder.stateText, item.getTradeState());
        ImageLoader.loadLogo(context, holder.depositCoin, item.getFromCoinCode());
        ImageLoader.loadLogo(context, holder.receiveCoin, item.getToCoinCode());
        // Each line is built as the amount, then the blank string resource, then the coin code.
        holder.depositText.setText(item.getFromCoinAmt() + context.getString(R.string.blank) + item.getFromCoinCode());
        holder.receiveText.setText(item.getToCoinAmt() + context.getString(R.string.blank) + item.getToCoinCode());
        holder.contentText.setText(FormatUtils.convertTimeZone(item.getBeginDate(), appManager.getRegion()));

        // Both visibility branches are set on every bind so recycled rows drop a stale check
        // column; the image only reflects isSelected, and no click handling is set here.
        if (selectionMode) {
            holder.checkLayout.setVisibility(View.VISIBLE);
            if (item.isCanShow()) {
                holder.checkImage.setVisibility(View.VISIBLE);
                holder.checkImage.setSelected(item.isSelected());
            } else {
                holder.checkImage.setVisibility(View.GONE);
            }
        } else {
            holder.checkLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }
}
