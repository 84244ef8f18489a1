/*
 * Binds each withdrawal-history record to a recycled row. Each row shows the start time converted
 * for the session's region, the draw number, and a fixed status label that is the same on every
 * row. Row views are reused through a ViewHolder kept in the view tag, so findViewById runs only
 * when a row is first inflated.
 */
package com.cyrivo.client.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.AccountWithdrawHistoryBean;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.FormatUtils;

import java.util.List;

public class AccountWithdrawHistoryAdapter extends BaseListAdapter<AccountWithdrawHistoryBean>
{

	private final AppSession session = AppSession.getInstance();

	public AccountWithdrawHistoryAdapter(List<AccountWithdrawHistoryBean> items, Context context)
	{
		super(items, context);
	}

	@Override
	public View getItemView(int position, View view, ViewGroup parent)
	{
		ViewHolder vh;
		// A null view means there is no recycled row to reuse. A new row is inflated and its three
		// text views are cached in the tag; otherwise the cached holder is read back.
		if(view == null)
		{
			view = View.inflate(context, R.layout.ownvac_award_item, null);
			vh = new ViewHolder();
			vh.nameView = (TextView) view.findViewById(R.id.lv_name);
			vh.numberView = (TextView) view.findViewById(R.id.lv_number);
			vh.awardView = (TextView) view.findViewById(R.id.lv_award);
			view.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) view.getTag();
		}
		AccountWithdrawHistoryBean bean = items.get(position);
		// The region is read from the shared session on every bind, so rows drawn after a region
		// change use the new value.
		vh.nameView.setText(FormatUtils.convertTimeZone(bean.getStartTime(), session.getRegion()));
		vh.numberView.setText(bean.getDrawNum());
		vh.awardView.setText("已发放至钱包");
		return view;
	}

	private class ViewHolder
	{
		TextView nameView;
		TextView numberView;
		TextView awardView;
	}

}
