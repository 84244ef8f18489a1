/*
 * Binds a list of coins to deposit rows and filters them by a search text. The constructor copies
 * the given list into allItems. DepositFilter always filters a fresh copy of that snapshot, and
 * publishResults swaps the inherited items list for the result, which getItemView then reads. The
 * coin label uses getCoinCodeShow when it is non-empty and getCoinCode otherwise, and that same
 * choice drives both the shown title and the match in the filter.
 */
package com.cyrivo.client.android.adapter;

import android.content.Context;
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

public class DepositListAdapter extends BaseListAdapter<CoinBean> {

    /**
     * Unfiltered snapshot taken once in the constructor. ArrayList.clone copies only the list, so
     * later additions or removals on the list passed in are not seen by the filter.
     */
    private ArrayList<CoinBean> allItems = new ArrayList<>();
    private ArrayList<CoinBean> visibleItems;
    private DepositFilter filter;
    private final AppSession settings = AppSession.getInstance();

    public DepositListAdapter(ArrayList<CoinBean> items, Context context) {
        super(items, context);
        allItems = (ArrayList<CoinBean>) items.clone();
        visibleItems = new ArrayList<>();
    }

    @Override
    public View getItemView(int position, View view, ViewGroup ViewGroup) {
        DepositItemHolder holder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.wallet_deposit_list_item, null);
            holder = new DepositItemHolder();
            holder.iconView = (ImageView) view.findViewById(R.id.waller_item_icon);
            holder.titleView = (TextView) view.findViewById(R.id.waller_item_title);
            holder.stopView = (TextView) view.findViewById(R.id.deposit_stop);
            view.setTag(holder);
        } else
            holder = (DepositItemHolder) view.getTag();
        // Guards against a position past the current list, for example after a filter shrank
        // items. In that case the view is returned as it came, without binding.
        if (position < items.size()) {
            CoinBean coinBean = items.get(position);
            // Title order: coinCodeShow when non-empty, else the resource string for code SWFT,
            // else the raw coin code.
            if (FormatUtils.isEmpty(coinBean.getCoinCodeShow())) {
                if (coinBean.getCoinCode().equals("SWFT")) {
                    holder.titleView.setText(context.getResources().getString(R.string.swftcoin));
                } else {
                    holder.titleView.setText(coinBean.getCoinCode());
                }
            } else {
                holder.titleView.setText(coinBean.getCoinCodeShow());
            }

            // Only the exact value Y hides the stop label and any other value shows it. Both
            // branches set visibility, so a recycled row never keeps the previous coin's state.
            if (coinBean.getIsAllowRecharge().equals("Y")) {
                holder.stopView.setVisibility(View.GONE);
            } else {
                holder.stopView.setVisibility(View.VISIBLE);
            }
            ImageLoader.loadLogo(context, holder.iconView, coinBean.getCoinCode());
        }
        return view;
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new DepositFilter();
        }
        return filter;
    }

    class DepositFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Runs on the filter's worker thread. Starting from a copy of allItems on every call
            // lets a shorter or cleared constraint bring back rows that a longer one removed.
            visibleItems = (ArrayList<CoinBean>) allItems.clone();
            if (constraint != null && constraint.length() != 0) {
                Iterator<CoinBean> iterator = visibleItems.iterator();
                while (iterator.hasNext()) {
                    CoinBean bean = iterator.next();
                    // Case-insensitive substring match on the same label the row shows. For
                    // constraint bc, a coin with code abc and an empty coinCodeShow is kept,
                    // because ABC contains BC.
                    String coinCode = bean.getCoinCode().toUpperCase();
                    if (!FormatUtils.isEmpty(bean.getCoinCodeShow())) {
                        coinCode = bean.getCoinCodeShow().toUpperCase();
                    }
                    if (!coinCode.contains(constraint.toString().toUpperCase())) {
                        iterator.remove();
                    }
                }
            }
            results.values = visibleItems;
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(final CharSequence constraint, final FilterResults results) {
            // Runs on the UI thread and replaces the list that rows are bound from. An empty
            // result invalidates the data instead of only notifying a change.
            items = (ArrayList<CoinBean>) results.values;
            if (items.size() > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    private class DepositItemHolder {
        ImageView iconView;
        TextView titleView;
        TextView stopView;
    }
}
