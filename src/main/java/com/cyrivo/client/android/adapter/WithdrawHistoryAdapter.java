/*
 * Renders wallet history entries as rows with a transaction label, a time, a signed and colored
 * amount, and a rate with an up or down arrow. getView reuses row views through a
 * WithdrawItemHolder stored as the view tag. It casts each element to AccountWithdrawHistoryBean
 * and maps its transType to a label string and the visibility of the rate bar. Each branch writes
 * the views it handles, so a recycled row carries no label, bar, amount or arrow state from the
 * entry it showed before. The inflater, the font and the session singleton are set up once and
 * read on every bind.
 */
package com.cyrivo.client.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.AccountSingleHistoryBean;
import com.cyrivo.client.android.bean.AccountWithdrawHistoryBean;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.FormatUtils;

import java.util.List;

public class WithdrawHistoryAdapter extends BaseAdapter {
    /**
     * The context supplies resources and colors for every bind. items is read by index and not
     * copied.
     */
    Context context;
    List<AccountSingleHistoryBean> items;
    private final LayoutInflater inflater;
    /**
     * Font for the amount text, loaded once from the app's assets rather than on each bind.
     */
    private final Typeface typeface;
    private final AppSession settings = AppSession.getInstance();

    public WithdrawHistoryAdapter(Context context, List<AccountSingleHistoryBean> items) {
        this.context = context;
        this.items = items;
        // The inflater is created once here, so getView does not look it up for each row.
        this.inflater = LayoutInflater.from(context);
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DINPro-Bold.otf");
    }

    @Override
    public int getCount() {
        // The count is read from items on each call, so it always follows the list the adapter
        // holds.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the element as stored, before the cast that getView applies.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so an id does not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WithdrawItemHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the root layout parameters of wallet_transfer_item are
            // not kept.
            convertView = inflater.inflate(R.layout.wallet_transfer_item, null);
            holder = new WithdrawItemHolder();
            holder.addressView = (TextView) convertView.findViewById(R.id.currency_address);
            holder.timeView = (TextView) convertView.findViewById(R.id.accomplish_time);
            holder.numView = (TextView) convertView.findViewById(R.id.currency_num);
            holder.rateView = (TextView) convertView.findViewById(R.id.currency_rate);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.up_or_down);
            holder.rateBar = convertView.findViewById(R.id.rate_view);
            convertView.setTag(holder);
        } else {
            holder = (WithdrawItemHolder) convertView.getTag();
        }
        // Each element must be an AccountWithdrawHistoryBean at runtime, even though the list is
        // typed as AccountSingleHistoryBean. Another type throws ClassCastException.
        AccountWithdrawHistoryBean withdrawBean = (AccountWithdrawHistoryBean) items.get(position);
        // The start time is converted with the session's region, the same way the trade history
        // rows convert their times.
        holder.timeView.setText(FormatUtils.convertTimeZone(withdrawBean.getStartTime(), settings.getRegion()));
        Resources resources = context.getResources();
        String transType = withdrawBean.getTransType();
        // Java throws NullPointerException when switching on a null string, so transType must be
        // non-null. Matching is case-sensitive, as the uppercase FEE, CB and TB cases show.
        switch (transType) {
            // The rate bar is shown only for ex_send, ex_deduct, limit_send, limit_deduct,
            // round_limit_send and round_limit_deduct. All other cases, default included, hide it.
            case "reward2user":
                holder.addressView.setText(resources.getString(R.string.transaction_reward2user));
                holder.rateBar.setVisibility(View.GONE);
                break;
            case "intra_transfer":
                holder.addressView.setText(resources.getString(R.string.transaction_intra_transfer));
                holder.rateBar.setVisibility(View.GONE);
                break;
            case "trade_receive":
                // trade_receive, trade_cancel, trade_refund and trade_deduct take their labels
                // from deal_ string resources, unlike the ex_ and limit_ types.
                holder.addressView.setText(resources.getString(R.string.deal_send_code));
                holder.rateBar.setVisibility(View.GONE);
                break;
            case "ex_send":
                holder.addressView.setText(resources.getString(R.string.transaction_ex_send));
                holder.rateBar.setVisibility(View.VISIBLE);
                break;
            case "trade_cancel":
                holder.addressView.setText(resources.getString(R.string.deal_refund_code));
                holder.rateBar.setVisibility(View.GONE);
                break;
            case "ex_refund":
                holder.addressView.setText(resources.getString(R.string.transaction_ex_refund));
                holder.rateBar.setVisibility(View.GONE);
                break;
            case "trade_refund":
                holder.addressView.setText(resources.getString(R.string.deal_back_code));
                holder.rateBar.setVisibility(View.GONE);
                break;
            case "trade_deduct":
                holder.addressView.setText(resources.getString(R.string.deal_cut_code));
                holder.rateBar.setVisibility(View.GONE);
                break;
            case "ex_deduct":
                holder.addressView.setText(resources.getString(R.string.transaction_ex_deduct));
                holder.rateBar.setVisibility(View.VISIBLE);
                break;
            case "pay_transfer":
                // A transFlag of exactly IN picks the first pay label; any other value, null
                // included, picks the second.
                if ("IN".equals(withdrawBean.getTransFlag())) {
                    holder.addressView.setText(resources.getString(R.string.home_swft_pay1));
                } else {
                    holder.addressView.setText(resources.getString(R.string.home_swft_pay2));
                }
                holder.rateBar.setVisibility(View.GONE);
                break;
            case "FEE":
                holder.addressView.setText(resources.getString(R.string.withdrawl_fee));
                holder.rateBar.setVisibility(View.GONE);
                break;
            case "redpacket":
                holder.addressView.setText(resources.getString(R.string.transaction_redpacket));
                holder.rateBar.setVisibility(View.GONE);
                break;
            case "shop_transfer":
                holder.addressView.setText(resources.getString(R.string.transaction_shop_transfer));
                holder.rateBar.setVisibility(View.GONE);
                break;
            case "pay_refund":
                holder.addressView.setText(resources.getString(R.string.pay_refund));
                holder.rateBar.setVisibility(View.GONE);
                break;
            case "loan_send":
                holder.addressView.setText(resources.getString(R.string.borrow_state_send));
                holder.rateBar.setVisibility(View.GONE);
                break;
            case "upgrade":
                holder.addressView.setText(resources.getString(R.string.contract_upgrade));
                holder.rateBar.setVisibility(View.GONE);
                break;
            case "limit_send":
                holder.addressView.setText(resources.getString(R.string.transaction_limit_send));
                holder.rateBar.setVisibility(View.VISIBLE);
                break;
            case "limit_refund":
                holder.addressView.setText(resources.getString(R.string.transaction_limit_refund));
                holder.rateBar.setVisibility(View.GONE);
                break;
            case "round_limit_send":
                holder.addressView.setText(resources.getString(R.string.transaction_round_limit_send));
                holder.rateBar.setVisibility(View.VISIBLE);
                break;
            case "round_limit_deduct":
                holder.addressView.setText(resources.getString(R.string.transaction_round_limit_deduct));
                holder.rateBar.setVisibility(View.VISIBLE);
                break;
            case "round_limit_refund":
                holder.addressView.setText(resources.getString(R.string.transaction_round_limit_refund));
                holder.rateBar.setVisibility(View.GONE);
                break;
            case "limit_deduct":
                holder.addressView.setText(context.getResources().getString(R.string.transaction_limit_deduct));
                holder.rateBar.setVisibility(View.VISIBLE);
                break;
            case "tender_receive":
                holder.addressView.setText(resources.getString(R.string.wallet_invest_Redemption));
                holder.rateBar.setVisibility(View.GONE);
                break;
            case "tender_deduct":
                holder.addressView.setText(resources.getString(R.string.wallet_invest_deduction));
                holder.rateBar.setVisibility(View.GONE);
                break;
            case "loan_refund":
                holder.addressView.setText(resources.getString(R.string.borrow_state_refund));
                holder.rateBar.setVisibility(View.GONE);
                break;
            case "repayment_deduct":
                holder.addressView.setText(resources.getString(R.string.borrow_back_state_detuct));
                holder.rateBar.setVisibility(View.GONE);
                break;
            case "loan_deduct":
                holder.addressView.setText(resources.getString(R.string.borrow_state_detuct));
                holder.rateBar.setVisibility(View.GONE);
                break;
            case "otc_buy":
                holder.addressView.setText(resources.getString(R.string.otc_buy));
                holder.rateBar.setVisibility(View.GONE);
                break;
            case "otc_sell":
                holder.addressView.setText(resources.getString(R.string.otc_sell));
                holder.rateBar.setVisibility(View.GONE);
                break;
            case "otc_refund":
                holder.addressView.setText(resources.getString(R.string.otc_refund));
                holder.rateBar.setVisibility(View.GONE);
                break;
            case "gooc_transfer":
                // Same IN test as pay_transfer: IN shows the charge label, anything else shows the
                // withdrawals label.
                if ("IN".equals(withdrawBean.getTransFlag())) {
                    holder.addressView.setText(context.getResources().getString(R.string.charge));
                } else {
                    holder.addressView.setText(context.getResources().getString(R.string.withdrawals));
                }
                holder.rateBar.setVisibility(View.GONE);
                break;
            case "purchase_deduct":
                holder.addressView.setText(resources.getString(R.string.group_purchase_deduct));
                holder.rateBar.setVisibility(View.GONE);
                break;
            case "purchase_send":
                holder.addressView.setText(resources.getString(R.string.group_purchase_send));
                holder.rateBar.setVisibility(View.GONE);
                break;
            case "purchase_refund":
                holder.addressView.setText(resources.getString(R.string.group_purchase_refund));
                holder.rateBar.setVisibility(View.GONE);
                break;
            // CB shares the charge label with the IN branch of gooc_transfer.
            case "CB":
                holder.addressView.setText(context.getResources().getString(R.string.charge));
                holder.rateBar.setVisibility(View.GONE);
                break;
            case "TB":
                // TB picks its label by status. TB_WAIT_REFUND or TB_REFUND_SUCCESS shows the
                // refund title, TB_FAIL shows the fail label, and any other status shows the
                // withdrawals label. The status must be non-null, because equals is called on it.
                if (withdrawBean.getStatus().equals("TB_WAIT_REFUND") || withdrawBean.getStatus().equals("TB_REFUND_SUCCESS")) {
                    holder.addressView.setText(context.getResources().getString(R.string.tb_refund_title));
                } else if (withdrawBean.getStatus().equals("TB_FAIL")) {
                    holder.addressView.setText(context.getResources().getString(R.string.tb_fail));
                } else {
                    holder.addressView.setText(context.getResources().getString(R.string.withdrawals));
                }
                holder.rateBar.setVisibility(View.GONE);
                break;
            // Unlisted types hide the rate bar and clear the label.
            default:
                holder.addressView.setText("");
                holder.rateBar.setVisibility(View.GONE);
                break;
        }
        // The null check keeps the layout's own font on the amount when no font object is held.
        if (typeface != null) {
            holder.numView.setTypeface(typeface);
        }
        // Sign and color follow transFlag. A non-empty flag other than IN gives a minus and red;
        // for example, OUT yields a minus followed by the formatted drawNum. IN or an empty flag
        // gives a plus and green.
        if (!FormatUtils.isEmpty(withdrawBean.getTransFlag())) {
            if (!"IN".equals(withdrawBean.getTransFlag())) {
                holder.numView.setText("-" + FormatUtils.formatThousands(withdrawBean.getDrawNum()));
                holder.numView.setTextColor(ContextCompat.getColor(context, R.color.item_red));
            } else {
                holder.numView.setText("+" + FormatUtils.formatThousands(withdrawBean.getDrawNum()));
                holder.numView.setTextColor(ContextCompat.getColor(context, R.color.item_green));
            }
        } else {
            holder.numView.setText("+" + FormatUtils.formatThousands(withdrawBean.getDrawNum()));
            holder.numView.setTextColor(ContextCompat.getColor(context, R.color.item_green));
        }
        // A missing rate shows 0% in green, with the up arrow set at the end of the method.
        if (FormatUtils.isEmpty(withdrawBean.getInstantRate())) {
            holder.rateView.setTextColor(ContextCompat.getColor(context, R.color.wallet_up_green));
            holder.rateView.setText("0%");
        } else {
            // Any minus sign marks a fall. The text keeps its own sign, so -1.2 becomes -1.2%,
            // colored red with the down arrow.
            if (withdrawBean.getInstantRate().contains("-")) {
                holder.rateView.setTextColor(ContextCompat.getColor(context, R.color.wallet_down_red));
                holder.rateView.setText(withdrawBean.getInstantRate()+"%");
                holder.arrowView.setBackgroundResource(R.drawable.wallet_down);
                // Returns early so that the up arrow set after the rate branches does not
                // overwrite the down arrow.
                return convertView;
            } else if (withdrawBean.getInstantRate().contains("+")) {
                holder.rateView.setTextColor(ContextCompat.getColor(context, R.color.wallet_up_green));
                holder.rateView.setText(withdrawBean.getInstantRate() + "%");
            } else {
                holder.rateView.setTextColor(ContextCompat.getColor(context, R.color.wallet_up_green));
                // A rate with no sign gets a plus added, so 2.5 shows as +2.5%.
                holder.rateView.setText("+" + withdrawBean.getInstantRate() + "%");
            }
        }
        // Every path without a minus ends here, so a recycled row that showed a down arrow is
        // reset to up.
        holder.arrowView.setBackgroundResource(R.drawable.wallet_up);
        return convertView;
    }

    /**
     * Holds the row's views so each bind skips findViewById. rateBar is a plain View because only
     * its visibility changes.
     */
    class WithdrawItemHolder {
        TextView addressView;
        TextView timeView;
        TextView numView;
        TextView rateView;
        ImageView arrowView;
        View rateBar;
    }
}
