/*
 * Binds saved transfer contacts to rows: the name comes from getUsualFriends, the second line from
 * getRemarks, and every row shows the same user_icon image.
 */
package com.cyrivo.client.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.view.SwftBaseActivity;

import java.util.ArrayList;

public class TransferAddrAdapter extends BaseListAdapter<CoinBean> {

    /**
     * The activity is handed to the base class as the context used to inflate rows.
     */
    public TransferAddrAdapter(ArrayList<CoinBean> items, SwftBaseActivity activity) {
        super(items, activity);
    }

    @Override
    public View getItemView(int position, View view, ViewGroup ViewGroup) {
        AddrItemHolder holder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.transfer_addr_item, null);
            holder = new AddrItemHolder();
            holder.nameView = (TextView) view.findViewById(R.id.addr_item_name);
            holder.addrView = (TextView) view.findViewById(R.id.addr_item_addr);
            holder.codeImageView = (ImageView) view.findViewById(R.id.addr_item_code_img);
            view.setTag(holder);
        } else {
            holder = (AddrItemHolder) view.getTag();
        }
        // Both text fields and the image are set on every bind, so a recycled row is fully
        // overwritten.
        CoinBean coinBean = this.items.get(position);
        holder.nameView.setText(coinBean.getUsualFriends());
        holder.addrView.setText(coinBean.getRemarks());
        holder.codeImageView.setBackgroundResource(R.drawable.user_icon);
        return view;
    }

    private class AddrItemHolder {
        private TextView nameView;
        private TextView addrView;
        private ImageView codeImageView;
    }
}
