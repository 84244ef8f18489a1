package com.cyrivo.client.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.OTCBean;

import java.util.ArrayList;

/**
 * Binds OTCBean orders into the promise-side history list with the same holder-and-tag recycling
 * as the user list, but without a buy/sell column. For each non-null item it shows the coin amount
 * and code, the "¥ "-prefixed payment and the raw creation time. The switch picks both a status
 * label and a color, and the color is applied once after the switch. A status with no case returns
 * early, so neither the label nor the color is touched.
 */
public class OtcPromiseHistoryAdapter extends BaseListAdapter<OTCBean> {
    public OtcPromiseHistoryAdapter(ArrayList<OTCBean> items, Context context) {
        super(items, context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        OtcPromiseHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.otc_history_promise_item, null);
            holder = new OtcPromiseHolder();
            holder.numberView = (TextView) convertView.findViewById(R.id.item_number);
            holder.moneyView = (TextView) convertView.findViewById(R.id.item_money);
            holder.timeView = (TextView) convertView.findViewById(R.id.item_time);
            holder.stateView = (TextView) convertView.findViewById(R.id.item_state);
            convertView.setTag(holder);
        } else {
            holder = (OtcPromiseHolder) convertView.getTag();
        }

        OTCBean bean = items.get(position);

        // A null item leaves the recycled row's old contents in place.
        if (bean != null){
            holder.numberView.setText(bean.getCoinNum() + context.getResources().getString(R.string.blank) +bean.getCoinCode());
            holder.moneyView.setText("¥ " + bean.getPayMoney());
            holder.timeView.setText(bean.getCreateTime());

            String state = bean.getStatus();
            // Every case assigns stateColor and the default case returns, so the value is
            // definitely set when setTextColor runs below.
            int stateColor;
            // A null status throws NullPointerException when switched on. Status text is mapped as
            // in the user history list, but each case also picks a color.
            switch (state){
                case "wait_user_pay":
                    //等待用户付款
                    holder.stateView.setText(context.getResources().getString(R.string.otc_wait_user_pay));
                    stateColor = ContextCompat.getColor(context, R.color.otc_blue);
                    break;
                // Falls through to wait_exchange_push, so both statuses get the trading label in
                // otc_blue.
                case "wait_exchange_return":
                    //等待换币系统返回
                case "wait_exchange_push":
                    //等待上送交易币
                    holder.stateView.setText(context.getResources().getString(R.string.otc_order_state_trading));
                    stateColor = ContextCompat.getColor(context, R.color.otc_blue);
                    break;
                // Timeout, user_cancel and complete are the only statuses drawn in otc_red. Every
                // other listed status uses otc_blue.
                case "timeout":
                    //换币超时
                    holder.stateView.setText(context.getResources().getString(R.string.otc_order_timeout));
                    stateColor = ContextCompat.getColor(context, R.color.otc_red);
                    break;
                case "wait_user_send":
                    //换币成功，承兑商放币，等待用户确认
                    holder.stateView.setText(context.getResources().getString(R.string.user_releaseing));
                    stateColor = ContextCompat.getColor(context, R.color.otc_blue);
                    break;
                case "user_cancel":
                    //已取消
                    holder.stateView.setText(context.getResources().getString(R.string.otc_order_canceled));
                    stateColor = ContextCompat.getColor(context, R.color.otc_red);
                    break;
                case "complete":
                    //交易完成
                    holder.stateView.setText(context.getResources().getString(R.string.otc_result_done));
                    // Completed orders share otc_red with the cancelled and timed-out ones.
                    stateColor = ContextCompat.getColor(context, R.color.otc_red);
                    break;
                case "user_complain":
                    //用户申诉中
                    holder.stateView.setText(context.getResources().getString(R.string.otc_user_complaining));
                    stateColor = ContextCompat.getColor(context, R.color.otc_blue);
                    break;
                case "refund_complete":
                    //退单完成
                    holder.stateView.setText(context.getResources().getString(R.string.order_state_refund_done));
                    stateColor = ContextCompat.getColor(context, R.color.otc_blue);
                    break;
                case "error":
                    //处理中
                    holder.stateView.setText(context.getResources().getString(R.string.handeling));
                    stateColor = ContextCompat.getColor(context, R.color.otc_blue);
                    break;
                case "wait_refund_send":
                    //待退币
                    holder.stateView.setText(context.getResources().getString(R.string.otc_order_state_refunding));
                    stateColor = ContextCompat.getColor(context, R.color.otc_blue);
                    break;
                case "wait_promise_release":
                    //等待承兑商放币
                    holder.stateView.setText(context.getResources().getString(R.string.otc_wait_acceptances_release));
                    stateColor = ContextCompat.getColor(context, R.color.otc_blue);
                    break;
                case "wait_user_release":
                    //等待用户放币
                    holder.stateView.setText(context.getResources().getString(R.string.otc_wait_user_release));
                    stateColor = ContextCompat.getColor(context, R.color.otc_blue);
                    break;
                case "wait_promise_pay":
                    //等待承兑商支付
                    holder.stateView.setText(context.getResources().getString(R.string.otc_wait_acceptances_pay));
                    stateColor = ContextCompat.getColor(context, R.color.otc_blue);
                    break;
                case "wait_promise_send":
                    //承兑商交
                    holder.stateView.setText(context.getResources().getString(R.string.promise_releaseing));
                    stateColor = ContextCompat.getColor(context, R.color.otc_blue);
                    break;
                case "promise_complain":
                    //承兑商申诉中
                    holder.stateView.setText(context.getResources().getString(R.string.otc_promise_complaining));
                    stateColor = ContextCompat.getColor(context, R.color.otc_blue);
                    break;
                    // An unknown status returns before setTextColor. A recycled row then keeps
                    // both the label and the color of the order it showed before.
                    default:
                        return convertView;
            }
            // Applied after the switch, so one call covers every matched case.
            holder.stateView.setTextColor(stateColor);
        }
        return convertView;
    }

    /**
     * Holds the row's four text views, saving a findViewById call on every bind.
     */
    private class OtcPromiseHolder {
        TextView numberView;
        TextView moneyView;
        TextView timeView;
        TextView stateView;
    }
}
