/*
 * Lists the claims on one red packet: the claiming user number, the amount with its coin code, the
 * claim time converted for the session's region, and a luckiest marker. Rows are recycled through
 * a ViewHolder kept in the view tag, and each bind rewrites every field of the row.
 */
package com.cyrivo.client.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.TicketBean;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.FormatUtils;

import java.util.ArrayList;

public class RedPacketDetailAdapter extends BaseListAdapter<TicketBean>
{

	private final AppSession session = AppSession.getInstance();

	public RedPacketDetailAdapter(ArrayList<TicketBean> items, Context context)
	{
		super(items, context);
	}

	@Override
	public View getItemView(int position, View view, ViewGroup parent)
	{
		ViewHolder vh;
		if(view == null)
		{
			view = View.inflate(context, R.layout.redpacket_detail_list_item, null);
			vh = new ViewHolder();
			vh.userView = (TextView) view.findViewById(R.id.rpi_user);
			vh.valueView = (TextView) view.findViewById(R.id.rpi_value);
			vh.timeView = (TextView) view.findViewById(R.id.rpi_time);
			vh.luckiestLayout = (LinearLayout) view.findViewById(R.id.rpi_luckiest);
			view.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) view.getTag();
		}
		TicketBean bean = items.get(position);
		vh.userView.setText(bean.getUserNo());
		// The amount and coin code are joined by the blank string resource from the app's
		// resources.
		vh.valueView.setText(bean.getCoinAmt() + context.getResources().getString(R.string.blank) + bean.getCoinCode());
		vh.timeView.setText(FormatUtils.convertTimeZone(bean.getCreateTime(), session.getRegion()));
		// Only the exact value "Y" shows the luckiest marker, and any other value hides it, which
		// also resets recycled rows. isLuckiest must be non-null because equals is called on it.
		if(bean.getIsLuckiest().equals("Y"))
		{
			vh.luckiestLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			vh.luckiestLayout.setVisibility(View.GONE);
		}
		return view;
	}

	private class ViewHolder
	{
		TextView userView;
		TextView valueView;
		TextView timeView;
		LinearLayout luckiestLayout;
	}

}
