/*
 * Binds each CoinBean to a row of the code_addr_item layout, showing its coin code, its remarks,
 * its usual address and a logo chosen by the coin code. Rows are recycled: a view is inflated only
 * when none is handed in, and its looked-up child views are kept in a holder stored as the view's
 * tag.
 */
package com.cyrivo.client.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.util.ImageLoader;
import com.cyrivo.client.android.view.SwftBaseActivity;

import java.util.ArrayList;

public class CodeAddressAdapter extends BaseListAdapter<CoinBean> {

    public CodeAddressAdapter(ArrayList<CoinBean> items, SwftBaseActivity context) {
        super(items, context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        CodeAddressViewHolder viewHolder = null;
        // A reused view already carries its holder in the tag, so findViewById runs only once for
        // each inflated row.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.code_addr_item, null);
            viewHolder = new CodeAddressViewHolder();
            viewHolder.codeText = (TextView) convertView.findViewById(R.id.addr_item_code);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.addr_item_name);
            viewHolder.addressText = (TextView) convertView.findViewById(R.id.addr_item_addr);
            viewHolder.codeImage = (ImageView) convertView.findViewById(R.id.addr_item_code_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CodeAddressViewHolder) convertView.getTag();
        }
        // Every field is set again on each call because a recycled row still shows the data of the
        // item it held before.
        CoinBean itemBean = items.get(position);
        viewHolder.codeText.setText(itemBean.getCoinCode());
        viewHolder.nameText.setText(itemBean.getRemarks());
        viewHolder.addressText.setText(itemBean.getUsualAddress());
        ImageLoader.loadLogo(context, viewHolder.codeImage, itemBean.getCoinCode());
        return convertView;
    }

    private class CodeAddressViewHolder {
        private TextView codeText;
        private TextView nameText;
        private TextView addressText;
        private ImageView codeImage;
    }
}
