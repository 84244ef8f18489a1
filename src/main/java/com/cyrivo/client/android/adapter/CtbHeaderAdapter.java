/*
 * Shows a list of plain strings, one per cell, each set into the grid_item text view of the
 * ctb_header_textview layout. Views are recycled, with their holder kept in the tag.
 */
package com.cyrivo.client.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrivo.client.android.R;

import java.util.List;

public class CtbHeaderAdapter extends BaseListAdapter<String> {
   
    public CtbHeaderAdapter(List<String> items, Context context) {
        super(items, context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.ctb_header_textview, null);
            viewHolder = new HeaderViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.grid_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HeaderViewHolder) convertView.getTag();
        }
        // The text is set again on every call because a recycled cell still shows its previous
        // string.
        String itemStr = items.get(position);
        viewHolder.textView.setText(itemStr);
        return convertView;
    }

    private class HeaderViewHolder {
        private TextView textView;
    }
}
