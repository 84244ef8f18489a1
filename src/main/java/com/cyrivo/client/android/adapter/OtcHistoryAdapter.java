/*
 * Binds OTCBean orders into the user's OTC history list, recycling rows through an
 * OtcHistoryHolder stored as the tag. For each non-null item it shows buy or sell in green or red
 * and the coin amount with its code. It also shows the payment amount with a "¥ " prefix and the
 * creation time exactly as received. A switch maps the status string to a localized label. The
 * label's color is never changed here, so it keeps the layout's color.
 */
package com.cyrivo.client.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.OTCBean;

import java.util.ArrayList;

public class OtcHistoryAdapter extends BaseListAdapter<OTCBean> {
    public OtcHistoryAdapter(ArrayList<OTCBean> items, Context context) {
        super(items, context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        OtcHistoryHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.otc_history_item, null);
            holder = new OtcHistoryHolder();
            holder.typeView = (TextView) convertView.findViewById(R.id.item_type);
            holder.numberView = (TextView) convertView.findViewById(R.id.item_number);
            holder.moneyView = (TextView) convertView.findViewById(R.id.item_money);
            holder.timeView = (TextView) convertView.findViewById(R.id.item_time);
            holder.stateView = (TextView) convertView.findViewById(R.id.item_state);
            convertView.setTag(holder);
        } else {
            holder = (OtcHistoryHolder) convertView.getTag();
        }

        OTCBean bean = items.get(position);

        // A null item skips all binding, so the row keeps whatever text its recycled view last
        // held.
        if (bean != null){
            // Only the exact type "buy" is treated as a buy. Every other value, including unknown
            // ones, is shown as sell in otc_red.
            if(bean.getType().equals("buy")){
                holder.typeView.setText(context.getResources().getString(R.string.otc_buy_text));
                holder.typeView.setTextColor(ContextCompat.getColor(context, R.color.otc_green));
            }else{
                holder.typeView.setText(context.getResources().getString(R.string.otc_sell_text));
                holder.typeView.setTextColor(ContextCompat.getColor(context, R.color.otc_red));
            }
            holder.numberView.setText(bean.getCoinNum() + context.getResources().getString(R.string.blank) +bean.getCoinCode());
            holder.moneyView.setText("¥ " + bean.getPayMoney());
            // The creation time is shown unconverted, with no AppSession region applied.
            holder.timeView.setText(bean.getCreateTime());

            String state = bean.getStatus();
            // Switching on a String throws NullPointerException if the status is null. A status
            // matching no case leaves stateView untouched, so it shows the label of the row's
            // previous use.
            switch (state){
                case "wait_user_pay":
                    //等待用户付款
                    holder.stateView.setText(context.getResources().getString(R.string.otc_wait_user_pay));
                    break;
                // No break here, so wait_exchange_return falls through to wait_exchange_push, and
                // both show the trading label.
                case "wait_exchange_return":
                    //等待换币系统返回
                case "wait_exchange_push":
                    //等待上送交易币
                    holder.stateView.setText(context.getResources().getString(R.string.otc_order_state_trading));
                    break;
                case "timeout":
                    //换币超时
                    holder.stateView.setText(context.getResources().getString(R.string.otc_order_timeout));
                    break;
                // wait_user_send uses user_releaseing, while wait_user_release further down uses
                // otc_wait_user_release. These are two distinct statuses with separate labels.
                case "wait_user_send":
                    //等待用户放币
                    holder.stateView.setText(context.getResources().getString(R.string.user_releaseing));
                    break;
                case "user_cancel":
                    //已取消
                    holder.stateView.setText(context.getResources().getString(R.string.otc_order_canceled));
                    break;
                case "complete":
                    //交易完成
                    holder.stateView.setText(context.getResources().getString(R.string.otc_result_done));
                    break;
                case "user_complain":
                    //用户申诉中
                    holder.stateView.setText(context.getResources().getString(R.string.otc_user_complaining));
                    break;
                case "refund_complete":
                    //退单完成
                    holder.stateView.setText(context.getResources().getString(R.string.order_state_refund_done));
                    break;
                case "error":
                    //处理中
                    holder.stateView.setText(context.getResources().getString(R.string.handeling));
                    break;
                case "wait_refund_send":
                    //待退币
                    holder.stateView.setText(context.getResources().getString(R.string.otc_order_state_refunding));
                    break;
                case "wait_promise_release":
                    //等待承兑商放币
                    holder.stateView.setText(context.getResources().getString(R.string.otc_wait_acceptances_release));
                    break;
                case "wait_user_release":
                    //等待用户放币
                    holder.stateView.setText(context.getResources().getString(R.string.otc_wait_user_release));
                    break;
                case "wait_promise_pay":
                    //等待承兑商支付
                    holder.stateView.setText(context.getResources().getString(R.string.otc_wait_acceptances_pay));
                    break;
                // wait_promise_send and wait_promise_release map to different resources:
                // promise_releaseing and otc_wait_acceptances_release.
                case "wait_promise_send":
                    //承兑商交
                    holder.stateView.setText(context.getResources().getString(R.string.promise_releaseing));
                    break;
                case "promise_complain":
                    //承兑商申诉中
                    holder.stateView.setText(context.getResources().getString(R.string.otc_promise_complaining));
                    break;
            }
        }
        return convertView;
    }

    private class OtcHistoryHolder {
        TextView typeView;
        TextView numberView;
        TextView moneyView;
        TextView timeView;
        TextView stateView;
    }
}
