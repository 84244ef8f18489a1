/*
 * Lists coins for picking one, with a tick on the selected coin, a balance column while the user
 * is logged in, and a text filter. allCoins holds the full set and items holds what is shown. The
 * filter rebuilds items from a copy of allCoins, and updateData replaces both lists together.
 * Because of this, each search starts again from the full set instead of narrowing the previous
 * result.
 */
package com.cyrivo.client.android.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;

public class CoinSelectAdapter extends BaseListAdapter<CoinBean> {

    private CoinFilter filter;
    /**
     * Full, unfiltered set of coins that every filter run starts from, so clearing the search text
     * brings every coin back.
     */
    private ArrayList<CoinBean> allCoins = new ArrayList<CoinBean>();
    private ArrayList<CoinBean> filteredCoins;
    /**
     * Coin code that gets the tick; when it is null, no row is ticked.
     */
    private String selectedCode;
    private final AppSession userManager = AppSession.getInstance();

    public CoinSelectAdapter(ArrayList<CoinBean> items, Context context) {
        super(items, context);
        // Shallow copy, so adding or removing elements in the passed list afterwards does not
        // change the set the filter searches.
        allCoins = (ArrayList<CoinBean>) items.clone();
        filteredCoins = new ArrayList<CoinBean>();
    }

    private class CoinSelectViewHolder {
        private ImageView iconImage;
        private TextView codeText;
        private TextView nameText;
        private ImageView tickImage;
        private TextView balanceText;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        CoinSelectViewHolder selectViewHolder;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.select_code_item_home, null);
            selectViewHolder = new CoinSelectViewHolder();
            selectViewHolder.iconImage = (ImageView) convertView.findViewById(R.id.select_item_img);
            selectViewHolder.codeText = (TextView) convertView.findViewById(R.id.select_item_code);
            selectViewHolder.nameText = (TextView) convertView.findViewById(R.id.select_item_name);
            selectViewHolder.tickImage = (ImageView) convertView.findViewById(R.id.select_item_tick);
            selectViewHolder.balanceText = (TextView) convertView.findViewById(R.id.select_item_balance);
            convertView.setTag(selectViewHolder);
        } else {
            selectViewHolder = (CoinSelectViewHolder) convertView.getTag();
        }
        CoinBean coinBean = items.get(position);
        // The tick compares selectedCode with the raw coinCode, not the display code, so a coin
        // with a separate coinCodeShow is still matched by its coinCode.
        if (null != selectedCode && selectedCode.equals(coinBean.getCoinCode())) {
            selectViewHolder.tickImage.setVisibility(View.VISIBLE);
        } else {
            selectViewHolder.tickImage.setVisibility(View.GONE);
        }
        if (userManager.isLoggedIn()) {
            selectViewHolder.balanceText.setVisibility(View.VISIBLE);
            selectViewHolder.balanceText.setText(FormatUtils.isEmpty(coinBean.getBalance()) ? "0" : coinBean.getBalance());
        } else {
            selectViewHolder.balanceText.setVisibility(View.GONE);
        }
        // A non-empty coinCodeShow replaces coinCode for display; the filter applies the same rule
        // when matching.
        String coinCode = coinBean.getCoinCode();
        if (!FormatUtils.isEmpty(coinBean.getCoinCodeShow())) {
            coinCode = coinBean.getCoinCodeShow();
        }
        // Long codes get smaller text. A 15-character code sets the code to 12sp and the name to
        // 10sp, while an 11-character code keeps 14sp and 12sp.
        if (coinCode.length() > 14) {
            selectViewHolder.codeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            selectViewHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        } else {
            selectViewHolder.codeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            selectViewHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
        selectViewHolder.codeText.setText(coinCode);
        // The logo is still looked up by coinCode even when a display code is shown.
        ImageLoader.loadLogo(context, selectViewHolder.iconImage, coinBean.getCoinCode());
        selectViewHolder.nameText.setText(coinBean.getCoinAllCode());
        return convertView;
    }

    public Filter getFilter() {
        if (null == filter) {
            filter = new CoinFilter();
        }
        return filter;
    }

    class CoinFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // Each run starts from a fresh copy of allCoins, so a null or empty constraint returns
            // every coin.
            filteredCoins = (ArrayList<CoinBean>) allCoins.clone();
            if (null != constraint && constraint.length() != 0) {
                Iterator<CoinBean> it = filteredCoins.iterator();
                while (it.hasNext()) {
                    CoinBean bean = it.next();
                    String coinCodeShow = bean.getCoinCode().toUpperCase();
                    if (!FormatUtils.isEmpty(bean.getCoinCodeShow())) {
                        coinCodeShow = bean.getCoinCodeShow().toUpperCase();
                    }
                    String coinAllCode = bean.getCoinAllCode().toUpperCase();
                    // Case-insensitive substring match on either the display code or coinAllCode.
                    // For the constraint "bt", a coin shown as "BTC" stays, while one with code
                    // "ETH" and full code "ETHEREUM" is removed.
                    if (!(coinCodeShow.contains(constraint.toString().toUpperCase())
                            || coinAllCode.contains(constraint.toString().toUpperCase()))) {
                        // Removal goes through the iterator, which is the only way to delete from
                        // the list while walking it.
                        it.remove();
                    }
                }
            }
            filterResults.values = filteredCoins;
            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            items = (ArrayList<CoinBean>) results.values;
            // An empty result invalidates the data set instead of only reporting a change.
            if (items.size() > 0) {
                CoinSelectAdapter.this.notifyDataSetChanged();
            } else {
                CoinSelectAdapter.this.notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Replaces both the shown list and the full copy, sets the ticked code and redraws, so any
     * earlier text filter no longer applies until the filter runs again.
     */
    public void updateData(ArrayList<CoinBean> items, String selectedCode) {
        this.selectedCode = selectedCode;
        this.items = items;
        allCoins.clear();
        allCoins = (ArrayList<CoinBean>) items.clone();
        notifyDataSetChanged();
    }

    /**
     * Only stores the code; the tick changes on screen after the next notifyDataSetChanged or
     * rebind.
     */
    public void setSelectedCode(String selectedCode) {
        this.selectedCode = selectedCode;
    }
}
