/*
 * Backs a searchable coin picker. Each row shows a logo, the code, the full name, a tick on the
 * selected coin and, for logged-in users, the available balance. Two lists are kept: items, which
 * the rows display, and originalList, an unfiltered copy that every filter pass starts from.
 * updateList replaces both lists and the selection. The filter then rebuilds items from
 * originalList by a case-insensitive substring match on code or full name.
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
import com.cyrivo.client.android.bean.RedPacketCoinBean;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;

public class RedPacketCoinAdapter extends BaseListAdapter<RedPacketCoinBean>
{

	private final AppSession session = AppSession.getInstance();

	/**
	 * Null until a code is set, in which case no row shows a tick.
	 */
	private String selectedCode;
	private CoinFilter filter;
	private ArrayList<RedPacketCoinBean> originalList = new ArrayList<>();
	private ArrayList<RedPacketCoinBean> filteredList;

	public RedPacketCoinAdapter(ArrayList<RedPacketCoinBean> items, Context context)
	{
		super(items, context);
		// A shallow clone, so a later filter that reassigns items never shrinks this source set.
		originalList = (ArrayList<RedPacketCoinBean>) items.clone();
		filteredList = new ArrayList<>();
	}

	@Override
	public View getItemView(int position, View view, ViewGroup parent)
	{
		ViewHolder vh;
		if(view == null)
		{
			view = View.inflate(context, R.layout.select_code_item_home, null);
			vh = new ViewHolder();
			vh.iconView = (ImageView) view.findViewById(R.id.select_item_img);
			vh.codeView = (TextView) view.findViewById(R.id.select_item_code);
			vh.nameView = (TextView) view.findViewById(R.id.select_item_name);
			vh.tickView = (ImageView) view.findViewById(R.id.select_item_tick);
			vh.balanceView = (TextView) view.findViewById(R.id.select_item_balance);
			view.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) view.getTag();
		}
		RedPacketCoinBean bean = items.get(position);
		if(selectedCode != null && selectedCode.equals(bean.getCoinCode()))
		{
			vh.tickView.setVisibility(View.VISIBLE);
		}
		else
		{
			vh.tickView.setVisibility(View.GONE);
		}
		if(session.isLoggedIn())
		{
			vh.balanceView.setVisibility(View.VISIBLE);
			// A logged-in user with an empty balance sees "0" rather than a blank field.
			vh.balanceView.setText(FormatUtils.isEmpty(bean.getAvailAmt()) ? "0" : bean.getAvailAmt());
		}
		else
		{
			vh.balanceView.setVisibility(View.GONE);
		}
		// Codes longer than 14 characters get smaller text: 12sp and 10sp instead of 14sp and
		// 12sp.
		if(bean.getCoinCode().length() > 14)
		{
			vh.codeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
			vh.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
		}
		else
		{
			vh.codeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
			vh.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
		}
		vh.codeView.setText(bean.getCoinCode());
		ImageLoader.loadLogo(context, vh.iconView, bean.getCoinCode());
		vh.nameView.setText(bean.getCoinAllCode());
		return view;
	}

	/**
	 * The filter is created on first request and the same instance is returned afterwards.
	 */
	public Filter getFilter()
	{
		if(filter == null)
		{
			filter = new CoinFilter();
		}
		return filter;
	}

	/**
	 * items becomes the given list itself while originalList gets a clone of it, so the next
	 * filter pass starts from this new set.
	 */
	public void updateList(ArrayList<RedPacketCoinBean> items, String code)
	{
		selectedCode = code;
		this.items = items;
		originalList.clear();
		originalList = (ArrayList<RedPacketCoinBean>) items.clone();
		notifyDataSetChanged();
	}

	public void setSelectedCode(String code)
	{
		selectedCode = code;
	}

	class CoinFilter extends Filter
	{
		@Override
		protected FilterResults performFiltering(CharSequence constraint)
		{
			FilterResults results = new FilterResults();
			ArrayList<RedPacketCoinBean> filteredList = (ArrayList<RedPacketCoinBean>) originalList.clone();
			// A null or empty query keeps the full cloned list. Otherwise an entry stays when its
			// code or its full name contains the upper-cased query; for example, query "bt" keeps
			// any code containing "BT".
			if(constraint != null && constraint.length() != 0)
			{
				Iterator<RedPacketCoinBean> iterator = filteredList.iterator();
				while(iterator.hasNext())
				{
					RedPacketCoinBean bean = iterator.next();
					String coinCode = bean.getCoinCode().toUpperCase();
					String coinFullCode = bean.getCoinAllCode().toUpperCase();
					if(!coinCode.contains(constraint.toString().toUpperCase())
							&& !coinFullCode.contains(constraint.toString().toUpperCase()))
					{
						iterator.remove();
					}
				}
			}
			results.values = filteredList;
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results)
		{
			// The rows now show the filtered copy. An empty result invalidates the data set
			// instead of only notifying a change.
			items = (ArrayList<RedPacketCoinBean>) results.values;
			if(items.size() > 0)
			{
				notifyDataSetChanged();
			}
			else
			{
				notifyDataSetInvalidated();
			}
		}
	}

	private class ViewHolder
	{
		private ImageView iconView;
		private TextView codeView;
		private TextView nameView;
		private ImageView tickView;
		private TextView balanceView;
	}

}
