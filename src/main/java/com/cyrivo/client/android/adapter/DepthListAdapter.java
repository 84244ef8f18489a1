/*
 * Shows a compact depth list with price and volume on each row. Rows are red for the sell side and
 * green for the buy side, according to the flag given at construction. An empty price or volume is
 * written as blank text, so a recycled row never keeps the previous entry's value.
 */
package com.cyrivo.client.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.DepthBean;
import com.cyrivo.client.android.util.FormatUtils;

import java.util.ArrayList;

public class DepthListAdapter extends BaseListAdapter<CoinBean>
{

	private final boolean isSell;

	public DepthListAdapter(ArrayList<CoinBean> items, Context context, boolean isSell)
	{
		super(items, context);
		this.isSell = isSell;
	}

	@Override
	public View getItemView(int position, View view, ViewGroup parent)
	{
		ViewHolder vh;
		if(view == null)
		{
			view = View.inflate(context, R.layout.deal_item, null);
			vh = new ViewHolder();
			vh.priceView = (TextView) view.findViewById(R.id.deal_order_price);
			vh.amountView = (TextView) view.findViewById(R.id.deal_order_amount);
			view.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) view.getTag();
		}
		// The cast requires every entry in the CoinBean-typed list to be a DepthBean.
		DepthBean bean = (DepthBean) items.get(position);
		if(FormatUtils.isEmpty(bean.getmPrice()))
			vh.priceView.setText("");
		else
			vh.priceView.setText(bean.getmPrice());
		if(isSell)
			vh.priceView.setTextColor(ContextCompat.getColor(context, R.color.deal_red));
		else
			vh.priceView.setTextColor(ContextCompat.getColor(context, R.color.deal_green));

		// Only the volume goes through formatAmountShort; the price is shown exactly as received.
		if(FormatUtils.isEmpty(bean.getmVolume()))
			vh.amountView.setText("");
		else
			vh.amountView.setText(FormatUtils.formatAmountShort(bean.getmVolume()));
		return view;
	}

	private class ViewHolder
	{
		private TextView priceView;
		private TextView amountView;
	}

}
