/*
 * Lists promise offers so the user can choose one in a popup. Each row shows the nick name, the
 * instant price in CNY and the amount limits. The row whose promiseId equals selectedId gets the
 * otc_cyan background and a selected checkbox. updateData swaps the list and the selection
 * together and redraws, while setSelectedId only stores the id.
 */
package com.cyrivo.client.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.OTCBean;
import com.cyrivo.client.android.util.FormatUtils;

import java.util.ArrayList;

public class OTCPromisePopAdapter extends BaseListAdapter<OTCBean> {

    public OTCPromisePopAdapter(ArrayList<OTCBean> items, Context context) {
        super(items, context);
    }

    /**
     * Compared with each bean's promiseId; when it is null, or matches no id in the list, every
     * row stays unhighlighted.
     */
    private String selectedId;

    public void updateData(ArrayList<OTCBean> items, String curId) {
        this.selectedId = curId;
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Takes effect on screen only after the list is redrawn, since no notify call is made here.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    private class OTCPromisePopViewHolder {
        LinearLayout itemLayout;
        TextView nameText;
        ImageView checkImage;
        TextView priceText;
        TextView intervalText;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        OTCPromisePopViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.otc_promise_pop_item, null);
            viewHolder = new OTCPromisePopViewHolder();
            viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.linear_view);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.checkImage = (ImageView) convertView.findViewById(R.id.img_checkbox);
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.item_price);
            viewHolder.intervalText = (TextView) convertView.findViewById(R.id.item_interval);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OTCPromisePopViewHolder) convertView.getTag();
        }
        OTCBean promiseBean = items.get(position);
        // A null bean leaves the recycled row's previous content in place.
        if (promiseBean != null) {
            viewHolder.nameText.setText(promiseBean.getNickName());
            //选中状态
            if (!FormatUtils.isEmpty(promiseBean.getPromiseId())
                    && promiseBean.getPromiseId().equals(selectedId)) {
                // An empty promiseId never matches, even when selectedId is empty too. Each branch
                // sets both the background and the checkbox, so a recycled row never keeps an old
                // highlight.
                viewHolder.itemLayout.setBackgroundColor(ContextCompat.getColor(
                        context, R.color.otc_cyan));
                viewHolder.checkImage.setSelected(true);
            } else { //默认状态
                viewHolder.itemLayout.setBackgroundColor(ContextCompat.getColor(
                        context, R.color.white));
                viewHolder.checkImage.setSelected(false);
            }
            // The limits here come from getLimitMinAmt and getLimitMaxAmt; for example, 200 and
            // 3000 show "¥200 - ¥3000".
            viewHolder.priceText.setText(promiseBean.getInstant() + " CNY");
            viewHolder.intervalText.setText(
                    "¥" + promiseBean.getLimitMinAmt() + " - ¥" + promiseBean.getLimitMaxAmt());
        }
        return convertView;
    }
}
