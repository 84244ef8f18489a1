/*
 * Shows the user's open orders and lets each row cancel its own order. getItemView fills a reused
 * row from an order record, labels the price and amount columns with the two halves of the trade
 * pair, and binds the cancel button to cancelOrder. cancelOrder shows a wait dialog and sends the
 * cancel request off the main thread. Back on the main thread it either drops the order from the
 * list and redraws or reports the error, and it hides the dialog on every path.
 */
package com.cyrivo.client.android.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.DepthHistorybean;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.view.SwftBaseActivity;

import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

public class DealEntrustHistoryAdapter extends BaseListAdapter<CoinBean> {
    /**
     * The constructor casts the given context to this activity type, so the adapter must be built
     * from such an activity; the activity supplies strings and the wait dialog.
     */
    private final SwftBaseActivity activity;

    private final AppSession dataCenter = AppSession.getInstance();

    public DealEntrustHistoryAdapter(ArrayList<CoinBean> orders, Context context) {
        super(orders, context);
        this.activity = (SwftBaseActivity) context;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        EntrustHolder entrustHolder;
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.deal_edtrust_history_item, null);
            entrustHolder = new EntrustHolder();
            entrustHolder.buyLabel = convertView.findViewById(R.id.entrust_buy);
            entrustHolder.sellLabel = convertView.findViewById(R.id.entrust_sell);
            entrustHolder.pair = convertView.findViewById(R.id.entrust_pair);
            entrustHolder.time = convertView.findViewById(R.id.entrust_time);
            entrustHolder.cancel = convertView.findViewById(R.id.entrust_cancel);
            entrustHolder.priceLabel = convertView.findViewById(R.id.entrust_price_t);
            entrustHolder.amountLabel = convertView.findViewById(R.id.entrust_amount_t);
            entrustHolder.dealAmountLabel = convertView.findViewById(R.id.entrust_deal_amount_t);
            entrustHolder.price = convertView.findViewById(R.id.entrust_price);
            entrustHolder.amount = convertView.findViewById(R.id.entrust_amount);
            entrustHolder.dealAmount = convertView.findViewById(R.id.entrust_deal_amount);
            convertView.setTag(entrustHolder);
        } else {
            entrustHolder = (EntrustHolder) convertView.getTag();
        }

        // Items are declared as CoinBean, but each one must be a DepthHistorybean or this cast
        // throws.
        DepthHistorybean order = (DepthHistorybean) this.items.get(position);
        // Any type other than exactly "buy" shows the sell label.
        if (order.getType().equals("buy")) {
            entrustHolder.buyLabel.setVisibility(View.VISIBLE);
            entrustHolder.sellLabel.setVisibility(View.GONE);
        } else {
            entrustHolder.buyLabel.setVisibility(View.GONE);
            entrustHolder.sellLabel.setVisibility(View.VISIBLE);
        }
        entrustHolder.pair.setText(order.getTradePair());
        entrustHolder.time.setText(FormatUtils.convertTimeZone(order.getUpdateTime(), this.dataCenter.getRegion()));

        // The pair must contain "/": for "AAA/BBB", pairs[0] is "AAA" and names the amount
        // columns, and pairs[1] is "BBB" and names the price column; a pair with no slash makes
        // pairs[1] throw.
        final String[] pairs = order.getTradePair().split("/");

        entrustHolder.priceLabel.setText(String.format(this.activity.getString(R.string.deal_history_edtrust_price), new Object[]{pairs[1]}));

        entrustHolder.amountLabel.setText(String.format(this.activity.getString(R.string.deal_history_edtrust_amount), new Object[]{pairs[0]}));

        entrustHolder.dealAmountLabel.setText(String.format(this.activity.getString(R.string.deal_history_edtrust_completed), new Object[]{pairs[0]}));

        entrustHolder.price.setText(order.getPrice());
        entrustHolder.amount.setText(order.getTotalAmt());
        entrustHolder.dealAmount.setText(order.getSuccessAmt());

        // The listener is set again on each bind so that a recycled row cancels the order it now
        // shows, not the one it showed before.
        entrustHolder.cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DealEntrustHistoryAdapter.this.cancelOrder(order.getOrderId());
            }
        });
        return convertView;
    }

    private class EntrustHolder {
        private TextView buyLabel;
        private TextView sellLabel;
        private TextView pair;
        private TextView time;
        private TextView cancel;
        private TextView priceLabel;
        private TextView amountLabel;
        private TextView dealAmountLabel;
        private TextView price;
        private TextView amount;
        private TextView dealAmount;

        private EntrustHolder() {
        }
    }

    /**
     * The wait dialog is shown before the task starts and is hidden in each branch of
     * onPostExecute.
     */
    private void cancelOrder(final String orderId) {
        this.activity.showWaitDialog();

        new AsyncTask<Void, Void, JsonNode>() {
            // Runs on a background thread: builds a fresh request bean, lets the session fill in
            // the user's details, adds the order id and calls the cancel service.
            protected JsonNode doInBackground(Void... voids) {
                DepthHistorybean depthBean = new DepthHistorybean();
                DealEntrustHistoryAdapter.this.dataCenter.fillUserBean(DealEntrustHistoryAdapter.this.context, depthBean);
                depthBean.setOrderId(orderId);
                return WebServicesHelper.getInstance().cancelTrade(depthBean);
            }

            protected void onPostExecute(JsonNode json) {
                // A null or empty response is treated as denied access; the dialog is hidden and
                // the list is left as it is.
                if ((json == null) || (json.size() == 0)) {
                    DialogHelper.showAccessDeniedToast(DealEntrustHistoryAdapter.this.context);
                    DealEntrustHistoryAdapter.this.activity.hideWaitDialog();
                    return;
                }

                String resCode = json.get("resCode").getTextValue();
                // Only the "800" code takes the success path; any other code is shown with its
                // message in an error dialog.
                if ("800".equals(resCode)) {
                    DialogHelper.showToastRes(DealEntrustHistoryAdapter.this.context, R.string.deal_order_cancel);

                    // The cancelled order is removed from the items before the rows are redrawn.
                    for (int i = 0; i < DealEntrustHistoryAdapter.this.items.size(); i++) {
                        // The loop stops at the first match, so removing by index never skips an
                        // item; if no order matches, the list stays the same but is still redrawn.
                        if (orderId.equals(((DepthHistorybean) DealEntrustHistoryAdapter.this.items.get(i)).getOrderId())) {
                            DealEntrustHistoryAdapter.this.items.remove(i);
                            break;
                        }
                    }
                    DealEntrustHistoryAdapter.this.notifyDataSetChanged();
                } else {
                    String resMsg = json.get("resMsg").getTextValue();
                    DialogHelper.showErrorCodeDialog(DealEntrustHistoryAdapter.this.context, resCode, resMsg);
                }
                DealEntrustHistoryAdapter.this.activity.hideWaitDialog();
            }
        }.execute(new Void[0]);
    }
}
