/*
 * Shows finished orders, one row per order record, in a reused row layout. Each bind picks the buy
 * or sell label by type, converts the update time to the session region and labels five value
 * columns with the base or quote half of the trade pair. It then sets a state text, a color and
 * the guide icon from the order's status.
 */
package com.cyrivo.client.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.DepthHistorybean;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.view.DealHistoryActivity;
import com.cyrivo.client.android.view.SwftBaseActivity;

import java.util.ArrayList;

public class DealHistoryAdapter extends BaseListAdapter<CoinBean> {
    /**
     * The constructor casts the given activity to this type, so the adapter only works inside that
     * screen, which supplies strings and colors.
     */
    private final DealHistoryActivity dealHistoryActivity;

    private final AppSession dataCenter = AppSession.getInstance();

    public DealHistoryAdapter(ArrayList<CoinBean> orders, SwftBaseActivity activity) {
        super(orders, activity);
        this.dealHistoryActivity = ((DealHistoryActivity) activity);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        DealHistoryHolder dealHistoryHolder;
        // A row is inflated and its sixteen views looked up only when no recycled view is given.
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.deal_history_item, null);
            dealHistoryHolder = new DealHistoryHolder();
            dealHistoryHolder.buyLabel = convertView.findViewById(R.id.entrust_buy);
            dealHistoryHolder.sellLabel = convertView.findViewById(R.id.entrust_sell);
            dealHistoryHolder.pair = convertView.findViewById(R.id.entrust_pair);
            dealHistoryHolder.state = convertView.findViewById(R.id.entrust_state);
            dealHistoryHolder.totalLabel = convertView.findViewById(R.id.entrust_total_t);
            dealHistoryHolder.total = convertView.findViewById(R.id.entrust_total);
            dealHistoryHolder.trueTradeLabel = convertView.findViewById(R.id.entrust_true_trade_t);
            dealHistoryHolder.trueTrade = convertView.findViewById(R.id.entrust_true_trade);
            dealHistoryHolder.priceLabel = convertView.findViewById(R.id.entrust_price_t);
            dealHistoryHolder.price = convertView.findViewById(R.id.entrust_price);
            dealHistoryHolder.dealTime = convertView.findViewById(R.id.deal_time);
            dealHistoryHolder.averagePriceLabel = convertView.findViewById(R.id.entrust_average_price_t);
            dealHistoryHolder.averagePrice = convertView.findViewById(R.id.entrust_average_price);
            dealHistoryHolder.averageAmountLabel = convertView.findViewById(R.id.entrust_average_amount_t);
            dealHistoryHolder.averageAmount = convertView.findViewById(R.id.entrust_average_amount);
            dealHistoryHolder.guide = convertView.findViewById(R.id.entrust_guide);
            convertView.setTag(dealHistoryHolder);
        } else {
            dealHistoryHolder = (DealHistoryHolder) convertView.getTag();
        }
        // Each item must be a DepthHistorybean, or this cast throws.
        DepthHistorybean depth = (DepthHistorybean) this.items.get(position);
        // Any type other than exactly "buy" shows the sell label.
        if (depth.getType().equals("buy")) {
            dealHistoryHolder.buyLabel.setVisibility(View.VISIBLE);
            dealHistoryHolder.sellLabel.setVisibility(View.GONE);
        } else {
            dealHistoryHolder.buyLabel.setVisibility(View.GONE);
            dealHistoryHolder.sellLabel.setVisibility(View.VISIBLE);
        }
        dealHistoryHolder.pair.setText(depth.getTradePair());
        dealHistoryHolder.dealTime.setText(FormatUtils.convertTimeZone(depth.getUpdateTime(), this.dataCenter.getRegion()));
        // For pair "AAA/BBB", the total, price and average price labels take "BBB", while the
        // amount and average amount labels take "AAA"; a pair with no slash makes pairs[1] throw.
        final String[] pairs = depth.getTradePair().split("/");
        dealHistoryHolder.totalLabel.setText(String.format(this.dealHistoryActivity.getString(R.string.deal_history_edtrust_sum2), new Object[]{pairs[1]}));

        dealHistoryHolder.priceLabel.setText(String.format(this.dealHistoryActivity.getString(R.string.deal_history_edtrust_price), new Object[]{pairs[1]}));

        dealHistoryHolder.trueTradeLabel.setText(String.format(this.dealHistoryActivity.getString(R.string.deal_history_edtrust_amount), new Object[]{pairs[0]}));

        dealHistoryHolder.averagePriceLabel.setText(String.format(this.dealHistoryActivity.getString(R.string.deal_history_edtrust_average), new Object[]{pairs[1]}));

        dealHistoryHolder.averageAmountLabel.setText(String.format(this.dealHistoryActivity.getString(R.string.deal_history_edtrust_sum), new Object[]{pairs[0]}));

        // Values are shown as the strings the record holds, with no formatting; the total column
        // shows the success trade amount.
        dealHistoryHolder.total.setText(depth.getSuccessTradeAmt());
        dealHistoryHolder.price.setText(depth.getPrice());
        // The amount column shows the order's total amount, while the average amount column shows
        // its success amount.
        dealHistoryHolder.trueTrade.setText(depth.getTotalAmt());
        dealHistoryHolder.averagePrice.setText(depth.getAveragePrice());
        dealHistoryHolder.averageAmount.setText(depth.getSuccessAmt());
        // Three statuses are handled: "filled" and "partial_canceled" show their text in blue with
        // the guide icon, and "canceled" shows grey text with the icon hidden.
        String status = depth.getStatus();
        if (status.equals("filled")) {
            dealHistoryHolder.state.setText(this.dealHistoryActivity.getString(R.string.deal_filled));

            // ContextCompat resolves the color resource to a color int before it is set; passing
            // the resource id itself would be read as a color value.
            dealHistoryHolder.state.setTextColor(ContextCompat.getColor(this.dealHistoryActivity, R.color.navi_blue));

            dealHistoryHolder.guide.setVisibility(View.VISIBLE);
        } else if (status.equals("canceled")) {
            dealHistoryHolder.state.setText(this.dealHistoryActivity.getString(R.string.limit_order_canceled));

            dealHistoryHolder.state.setTextColor(ContextCompat.getColor(this.dealHistoryActivity, R.color.deal_grey));

            dealHistoryHolder.guide.setVisibility(View.GONE);
        } else if (status.equals("partial_canceled")) {
            // A partly filled and then cancelled order reads as partly filled, with the same blue
            // color and guide icon as a fully filled one.
            dealHistoryHolder.state.setText(this.dealHistoryActivity.getString(R.string.deal_portial_filled));

            dealHistoryHolder.state.setTextColor(ContextCompat.getColor(this.dealHistoryActivity, R.color.navi_blue));

            dealHistoryHolder.guide.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * The holder is cached in each row's tag so that views are looked up once per inflated row.
     */
    private class DealHistoryHolder {
        private TextView buyLabel;
        private TextView sellLabel;
        private TextView pair;
        private TextView state;
        private TextView totalLabel;
        private TextView total;
        private TextView priceLabel;
        private TextView price;
        private TextView trueTradeLabel;
        private TextView trueTrade;
        private TextView dealTime;
        private TextView averagePriceLabel;
        private TextView averagePrice;
        private TextView averageAmountLabel;
        private TextView averageAmount;
        private ImageView guide;

        private DealHistoryHolder() {
        }
    }
}
