/*
 * Lists red packets, each with a coin logo and code, the remark as its title, a sender line built
 * from the rp_from format string, an opened marker and an action button. Two fields drive the
 * look. A flag of "Y" marks the packet as opened, and the status decides whether it is still
 * valid. A valid, unopened packet gets the open-styled button. Opened or non-valid packets get the
 * view-styled button, and non-valid ones also show a finished stamp chosen by the isChinese flag.
 */
package com.cyrivo.client.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.TicketBean;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.ImageLoader;

import java.util.ArrayList;

public class RedPacketListAdapter extends BaseListAdapter<TicketBean>
{

	/**
	 * Chooses between the Chinese and English finished-stamp drawables; it is fixed at
	 * construction.
	 */
	private final boolean isChinese;

	public RedPacketListAdapter(ArrayList<TicketBean> items, Context context, boolean isChinese)
	{
		super(items, context);
		this.isChinese = isChinese;
	}

	@Override
	public View getItemView(int position, View view, ViewGroup parent)
	{
		ViewHolder vh;
		if(view == null)
		{
			view = View.inflate(context, R.layout.redpacket_list_item, null);
			vh = new ViewHolder();
			vh.imageView = (ImageView) view.findViewById(R.id.tp_item_code_img);
			vh.codeView = (TextView) view.findViewById(R.id.tp_item_code);
			vh.titleView = (TextView) view.findViewById(R.id.tp_item_tittle);
			vh.contentView = (TextView) view.findViewById(R.id.tp_item_content);
			vh.openedView = (TextView) view.findViewById(R.id.tp_item_opened);
			vh.stateView = (ImageView) view.findViewById(R.id.tp_item_state);
			vh.buttonView = (TextView) view.findViewById(R.id.tp_item_btn);
			view.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) view.getTag();
		}
		TicketBean bean = items.get(position);

		vh.codeView.setText(bean.getCoinCode());
		vh.titleView.setText(bean.getRemark());
		// The user number is substituted into the rp_from format string to form the sender line.
		vh.contentView.setText(String.format(context.getResources().getString(R.string.rp_from), bean.getUserNo()));

		if(!FormatUtils.isEmpty(bean.getFlag()) && bean.getFlag().equals("Y"))
		{
			vh.openedView.setVisibility(View.VISIBLE);
		}
		else
		{
			vh.openedView.setVisibility(View.GONE);
		}

		// The button and stamp styling below runs only when the status is non-empty.
		if(!FormatUtils.isEmpty(bean.getStatus()))
		{
			// Any status other than exactly "valid" is treated as finished.
			if(bean.getStatus().equals("valid")) // 有效
			{
				// For a valid packet, the flag chooses between the view button (already opened)
				// and the open button; the stamp stays hidden either way.
				if(!FormatUtils.isEmpty(bean.getFlag()) && bean.getFlag().equals("Y"))
				{
					vh.buttonView.setText(context.getResources().getString(R.string.rp_go_view));
					vh.buttonView.setBackgroundResource(R.drawable.rp_item_btn_done);
					vh.buttonView.setTextColor(ContextCompat.getColor(context, R.color.red_packet_red));
				}
				else
				{
					vh.buttonView.setText(context.getResources().getString(R.string.rp_open));
					vh.buttonView.setBackgroundResource(R.drawable.rp_item_btn_open);
					vh.buttonView.setTextColor(ContextCompat.getColor(context, R.color.white));
				}
				vh.stateView.setVisibility(View.GONE);
			}
			else
			{
				vh.buttonView.setText(context.getResources().getString(R.string.rp_go_view));
				vh.buttonView.setBackgroundResource(R.drawable.rp_item_btn_done);
				vh.buttonView.setTextColor(ContextCompat.getColor(context, R.color.red_packet_red));
				if(isChinese)
				{
					vh.stateView.setBackgroundResource(R.drawable.rp_item_done_zh);
				}
				else
				{
					vh.stateView.setBackgroundResource(R.drawable.rp_item_done_en);
				}
				vh.stateView.setVisibility(View.VISIBLE);
			}
		}

		// The logo is loaded from the coin code on every bind, whatever the status branch did.
		ImageLoader.loadLogo(context, vh.imageView, bean.getCoinCode());
		return view;
	}

	private class ViewHolder
	{
		ImageView imageView;
		TextView codeView;
		TextView titleView;
		TextView contentView;
		TextView openedView;
		ImageView stateView;
		TextView buttonView;
	}

}
