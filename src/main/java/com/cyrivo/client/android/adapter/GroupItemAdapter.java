/*
 * Renders GroupBean holdings as list rows with the coin logo, the coin code and the balance. The
 * mode fixed at construction decides whether the last-profit columns appear. In mode 0, a row
 * whose coin code is exactly "WPYC" also shows a guide icon and opens a single-button popup when
 * tapped. Rows are recycled through a ViewHolder in the view tag, so every bind must reset the
 * visibility and click state that an earlier row may have set.
 */
package com.cyrivo.client.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.GroupBean;
import com.cyrivo.client.android.dialog.PopupHelper;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.ImageLoader;
import com.cyrivo.client.android.view.SwftBaseActivity;

import java.util.ArrayList;

public class GroupItemAdapter extends BaseListAdapter<GroupBean> {
    /**
     * 0 shows the last-profit columns; any other value hides them and never attaches a click
     * listener.
     */
    private int mode = 0;

    public GroupItemAdapter(ArrayList<GroupBean> values, Context context, int mode) {
        super(values, context);
        this.mode = mode;
    }

    @Override
    public View getItemView(int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.account_manage_item, null);
            viewHolder = new ViewHolder();
            viewHolder.assetText = (TextView) convertView.findViewById(R.id.group_item_asset);
            viewHolder.coinText = (TextView) convertView.findViewById(R.id.group_item_coin);
            viewHolder.lastProfitText = (TextView) convertView.findViewById(R.id.group_item_last);
            viewHolder.lastProfitAssetText = (TextView) convertView.findViewById(R.id.group_item_last_asset);
            viewHolder.coinIcon = (ImageView) convertView.findViewById(R.id.group_item_img);
            viewHolder.guideImage = convertView.findViewById(R.id.group_item_last_guide);
            viewHolder.groupLayout = convertView.findViewById(R.id.group_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GroupBean groupBean = items.get(i);
        // Because mode never changes after construction, rows bound in the else branch never had a
        // listener attached, so that branch only needs to hide views.
        if (mode == 0) {
            viewHolder.lastProfitText.setVisibility(View.VISIBLE);
            viewHolder.lastProfitAssetText.setVisibility(View.VISIBLE);
            viewHolder.lastProfitAssetText.setText(groupBean.getLastProfit());
            // The match is exact and case-sensitive, so "wpyc" takes the else branch.
            if (groupBean.getCoinCode().equals("WPYC")) {
                viewHolder.guideImage.setVisibility(View.VISIBLE);
                viewHolder.groupLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup opens only when ClickGuard.isClickAllowed() returns true.
                        if (ClickGuard.isClickAllowed()) {
                            // The cast requires the adapter to have been created with a
                            // SwftBaseActivity as its context. The popup is anchored to this row's
                            // layout, and its callback does nothing, so tapping the button only
                            // dismisses it.
                            PopupHelper.showSingleButtonDialog((SwftBaseActivity) context, viewHolder.groupLayout, null,
                                    context.getResources().getString(R.string.profit_go_unlock),
                                    context.getResources().getString(R.string.swft_assess_confirm),
                                    new PopupHelper.Callback<Integer>() {
                                        @Override
                                        public void callBack(Integer value) {}
                                    }, true);
                        }
                    }
                });
            } else {
                viewHolder.guideImage.setVisibility(View.GONE);
                // The listener must be cleared because this view may have been recycled from a
                // WPYC row. setClickable(false) comes afterwards because View.setOnClickListener
                // makes the view clickable even when passed null.
                viewHolder.groupLayout.setOnClickListener(null);
                viewHolder.groupLayout.setClickable(false);
            }
        } else {
            viewHolder.lastProfitText.setVisibility(View.GONE);
            viewHolder.lastProfitAssetText.setVisibility(View.GONE);
            viewHolder.guideImage.setVisibility(View.GONE);
        }

        viewHolder.coinText.setText(groupBean.getCoinCode());
        viewHolder.assetText.setText(groupBean.getBalance());
        // The logo is looked up by coin code on every bind, so a recycled row's icon is replaced
        // rather than kept.
        ImageLoader.loadLogo(context, viewHolder.coinIcon, groupBean.getCoinCode());

        return convertView;
    }

    private class ViewHolder {
        private ImageView coinIcon;
        private TextView coinText;
        private TextView assetText;
        private TextView lastProfitText;
        private TextView lastProfitAssetText;
        private ImageView guideImage;
        private LinearLayout groupLayout;
    }
}
