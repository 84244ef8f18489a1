/*
 * Holds the shared list, context and inflater for the list adapters, answers the count, item and
 * id queries, and forwards each row request to the subclass's getItemView. A null or empty list
 * yields a count of zero.
 */
package com.cyrivo.client.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public List<T> items;

    /**
     * Called by getView for every row; view is a recycled row when it is not null.
     */
    public abstract View getItemView(int position, View view, ViewGroup viewGroup);

    public BaseListAdapter(List<T> list, Context baseContext) {
        items = list;
        context = baseContext;
        inflater = LayoutInflater.from(baseContext);
    }

    @Override
    public int getCount() {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The row position doubles as the id, so an item's id changes when rows before it are
        // added or removed.
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        return getItemView(position, convertView, viewGroup);
    }
}
