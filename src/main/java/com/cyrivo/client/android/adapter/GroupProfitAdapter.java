/*
 * Lists per-coin profit balances inside GroupCoinActivity and lets the user unlock profit, open
 * its history, or leave for swap or trade. Each bind fills a recycled row from its GroupBean and
 * sets fresh click listeners that capture that bean. The unlock state letter picks the button's
 * look. The unlock request is sent only for state "Y" with a positive amount, and on success the
 * bean itself is set to amount "0" and state "S" and the list is redrawn. The swap and trade
 * buttons store a target number in the shared AppSession and close the activity.
 */
package com.cyrivo.client.android.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.GroupBean;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.ImageLoader;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.view.GroupCoinActivity;
import com.cyrivo.client.android.view.ProfitHistoryActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.codehaus.jackson.JsonNode;

public class GroupProfitAdapter extends BaseListAdapter<GroupBean> {

    private final AppSession appManager = AppSession.getInstance();
    /**
     * Kept as GroupCoinActivity rather than a plain Context because the buttons call finish on it,
     * and the callbacks use it for toasts and dialogs.
     */
    private final GroupCoinActivity activity;

    public GroupProfitAdapter(ArrayList<GroupBean> beans, GroupCoinActivity baseActivity) {
        super(beans, baseActivity);
        this.activity = baseActivity;
    }

    private class GroupProfitViewHolder {
        private ImageView coinImage;
        private TextView balance;
        private TextView coinCode;
        private RelativeLayout historyGuide;
        private TextView unlockNumber;
        private TextView unlockBtn;
        private TextView unlockTips;
        private TextView swapBtn;
        private TextView tradeBtn;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup viewGroup) {
        GroupProfitViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.group_profit_item, null);
            holder = new GroupProfitViewHolder();
            holder.coinImage = convertView.findViewById(R.id.coin_img);
            holder.balance = convertView.findViewById(R.id.coin_balance);
            holder.coinCode = convertView.findViewById(R.id.coin_code);
            holder.historyGuide = convertView.findViewById(R.id.history_guide);
            holder.unlockNumber = convertView.findViewById(R.id.unlock_number);
            holder.unlockBtn = convertView.findViewById(R.id.unlock_btn);
            holder.unlockTips = convertView.findViewById(R.id.unlock_tips);
            holder.swapBtn = convertView.findViewById(R.id.swap_btn);
            holder.tradeBtn = convertView.findViewById(R.id.trade_btn);
            convertView.setTag(holder);
        } else {
            holder = (GroupProfitViewHolder) convertView.getTag();
        }
        GroupBean item = items.get(position);
        holder.balance.setText(item.getBalance());
        holder.coinCode.setText(item.getCoinCode());
        holder.unlockNumber.setText(item.getUnlockAmt());
        holder.unlockTips.setText(context.getResources().getString(R.string.unlock_wpyc_tips));
        ImageLoader.loadLogo(context, holder.coinImage, item.getCoinCode());
        // "Y" gives the blue unlock look, "S" the orange unlocking look, and any other state a
        // grey unlock look; getUnlockState must not return null here, since equals is called on
        // it.
        if (item.getUnlockState().equals("Y")) {
            holder.unlockBtn.setBackgroundResource(R.drawable.shape_blue_corner30);
            holder.unlockBtn.setText(activity.getResources().getString(R.string.earnings_unlock));
            holder.unlockBtn.setTextColor(ContextCompat.getColor(activity, R.color.profit_blue));
        } else if (item.getUnlockState().equals("S")) {
            holder.unlockBtn.setBackgroundResource(R.drawable.shape_orange_corner30);
            holder.unlockBtn.setText(activity.getResources().getString(R.string.profit_unlocking));
            holder.unlockBtn.setTextColor(ContextCompat.getColor(activity, R.color.profit_orange));
        } else {
            holder.unlockBtn.setBackgroundResource(R.drawable.shape_grey_corner30);
            holder.unlockBtn.setText(activity.getResources().getString(R.string.earnings_unlock));
            holder.unlockBtn.setTextColor(ContextCompat.getColor(activity, R.color.market_grey));
        }
        // Each tap is gated by ClickGuard.isClickAllowed before the history screen opens for this
        // row's coin code.
        holder.historyGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    Intent intent = new Intent(context, ProfitHistoryActivity.class);
                    intent.putExtra("coinCode", item.getCoinCode());
                    context.startActivity(intent);
                }
            }
        });

        // An effectively final copy, so the anonymous listener can read this row's unlock amount
        // view.
        GroupProfitViewHolder finalHolder = holder;
        holder.unlockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The amount is parsed from the shown text rather than from the bean. For example,
                // "0" or "0.00" stops the request, while "1.5" lets it through.
                if (ClickGuard.isClickAllowed() && item.getUnlockState().equals("Y")
                        && Double.parseDouble(finalHolder.unlockNumber.getText().toString()) > 0) {
                    // The request carries the session's user fields plus this row's coin code and
                    // its full unlock amount.
                    GroupBean bean = new GroupBean();
                    appManager.fillUserBean(context, bean);
                    bean.setCoinCode(item.getCoinCode());
                    bean.setUnlockAmt(item.getUnlockAmt());
                    ApiCalls.postJson(appManager.getUserAgent(), "purchase/interestUnlock", bean, new JsonCallback<ResponseBody>(activity) {
                        @Override
                        protected void onFail(RequestError.ErrorInfo errorInfo) {
                        }

                        @Override
                        protected void onSuccess(ResponseBody obj) {
                            try {
                                JsonNode jsonNode = JsonUtils.parseJsonNode(obj.string());
                                // The response body is read as a string and parsed; a null or
                                // empty node counts as access denied.
                                if (jsonNode == null || jsonNode.size() == 0) {
                                    DialogHelper.showAccessDeniedToast(activity);
                                } else {
                                    String resCode = jsonNode.get("resCode").getTextValue();
                                    // Only "800" counts as success; any other code shows the
                                    // server's resMsg in an error dialog and leaves the bean
                                    // unchanged.
                                    if ("800".equals(resCode)) {
                                        DialogHelper.showToast(activity, activity.getResources().getString(R.string.unlock_success));
                                        // Updating the bean before notifyDataSetChanged makes the
                                        // redraw show a zero amount and the orange unlocking
                                        // button. The zero amount and state "S" also stop this row
                                        // from sending a second unlock.
                                        item.setUnlockAmt("0");
                                        item.setUnlockState("S");
                                        notifyDataSetChanged();
                                    } else {
                                        String message = jsonNode.get("resMsg").getTextValue();
                                        DialogHelper.showErrorCodeDialog(activity, resCode, message);
                                    }
                                }
                            } catch (IOException e) {
                                // Reading the body can throw IOException, which is shown to the
                                // user as access denied.
                                DialogHelper.showAccessDeniedToast(activity);
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });

        holder.swapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    // The swap button stores 0 as the trade target before closing the activity,
                    // and the trade button below stores 2 the same way.
                    appManager.setGoTradeCoin(0);
                    activity.finish();
                }
            }
        });

        holder.tradeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    appManager.setGoTradeCoin(2);
                    activity.finish();
                }
            }
        });
        return convertView;
    }
}
