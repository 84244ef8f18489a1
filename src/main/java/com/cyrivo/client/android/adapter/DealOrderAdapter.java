/*
 * Renders one side of an order book as numbered rows of price, volume and total amount. The isSell
 * flag is fixed at construction for the adapter's life. It decides both the row label, which is
 * the sell or buy string followed by a 1-based index, and whether that label is red or green.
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

import java.util.ArrayList;

public class DealOrderAdapter extends BaseListAdapter<CoinBean>
{

	/**
	 * True selects the sell label and red colour; false selects the buy label and green colour.
	 */
	private final boolean isSell;

	public DealOrderAdapter(ArrayList<CoinBean> items, Context context, boolean isSell)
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
			view = View.inflate(context, R.layout.deal_buy_order_item, null);
			vh = new ViewHolder();
			vh.nameView = (TextView) view.findViewById(R.id.deal_order_price_name);
			vh.priceView = (TextView) view.findViewById(R.id.deal_order_price);
			vh.amountView = (TextView) view.findViewById(R.id.deal_order_amount);
			vh.totalView = (TextView) view.findViewById(R.id.deal_order_amount_total);
			view.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) view.getTag();
		}
		// Each entry is cast to DepthBean, so the list handed in must hold DepthBean instances
		// even though it is typed as CoinBean.
		DepthBean bean = (DepthBean) items.get(position);
		vh.priceView.setText(bean.getmPrice());
		if(isSell)
		{
			// The index shown is position + 1, so the row at position 0 reads as the sell string
			// followed by 1.
			vh.nameView.setText(context.getString(R.string.sell) + (position + 1));
			vh.nameView.setTextColor(ContextCompat.getColor(context, R.color.deal_red));
		}
		else
		{
			vh.nameView.setText(context.getString(R.string.buy) + (position + 1));
			vh.nameView.setTextColor(ContextCompat.getColor(context, R.color.deal_green));
		}
		
		vh.amountView.setText(bean.getmVolume());
		vh.totalView.setText(bean.getAmount());
		return view;
	}

	private class ViewHolder
	{
		private TextView nameView;
		private TextView priceView;
		private TextView amountView;
		private TextView totalView;
	}

}
