/*
 * Binds payment-history records to rows showing a counterparty label, the amount with its coin
 * code, and the creation time converted for the session's region. The label follows a fixed
 * precedence. A non-empty target user is masked, as an email if it contains '@' and as a phone
 * number otherwise. With no target user, outgoing records get a status text and all other records
 * get a blank label.
 */
package com.cyrivo.client.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.PayBean;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.FormatUtils;

import java.util.ArrayList;

public class PayHistoryAdapter extends BaseListAdapter<PayBean>
{

	private final AppSession session = AppSession.getInstance();

	public PayHistoryAdapter(ArrayList<PayBean> items, Context context)
	{
		super(items, context);
	}

	@Override
	public View getItemView(int position, View view, ViewGroup parent)
	{
		ViewHolder vh;
		if(view == null)
		{
			view = View.inflate(context, R.layout.layout_pay_history_item, null);
			vh = new ViewHolder();
			vh.nameView = (TextView) view.findViewById(R.id.pay_item_name);
			vh.amountView = (TextView) view.findViewById(R.id.pay_item_amount);
			vh.timeView = (TextView) view.findViewById(R.id.pay_item_time);
			view.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) view.getTag();
		}
		PayBean bean = items.get(position);
		String targetUserNo = bean.getTargetUserNo();
		if(!FormatUtils.isEmpty(targetUserNo))
		{
			// Any value containing '@' is masked as an email; every other non-empty value is
			// masked as a phone number.
			if(targetUserNo.contains("@"))
			{
				vh.nameView.setText(FormatUtils.maskEmail(targetUserNo));
			}
			else
			{
				vh.nameView.setText(FormatUtils.maskPhone(targetUserNo));
			}
		}
		else
		{
			// changeFlag is compared directly, so it must be non-null whenever targetUserNo is
			// empty.
			if(bean.getChangeFlag().equals("OUT"))// 支出
			{
				String status = bean.getStatus();
				if(!FormatUtils.isEmpty(status))
				{
					// Two server statuses map to the success label and two others to the refund
					// label. Any status not listed here, and an empty status, fall back to the
					// in-progress label.
					if(status.equals("TB_SUCCESS") || status.equals("TRANSFER_SUCCESS"))
					{
						vh.nameView.setText(context.getResources().getString(R.string.pay_send_success));
					}
					else if(status.equals("REFUND_SUCCESS") || status.equals("TRANSFER_REFUND"))
					{
						vh.nameView.setText(context.getResources().getString(R.string.pay_refund_state));
					}
					else if(status.equals("TRANSFER_DELAY_SEND"))
					{
						vh.nameView.setText(context.getResources().getString(R.string.pay_delay_waiting_send));
					}
					else if(status.equals("PAY_FREEZE"))
					{
						vh.nameView.setText(context.getResources().getString(R.string.pay_delay_waiting));
					}
					else if(status.equals("TRANSFER_WAIT_REFUND"))
					{
						vh.nameView.setText(context.getResources().getString(R.string.pay_delay_wait_refund));
					}
					else
					{
						vh.nameView.setText(context.getResources().getString(R.string.pay_send_ing));
					}
				}
				else
				{
					vh.nameView.setText(context.getResources().getString(R.string.pay_send_ing));
				}
			}
			else
			{
				// Writing empty text clears whatever a recycled row last displayed.
				vh.nameView.setText("");
			}
		}
		// Amount and coin code are joined by the blank string resource. For example, amount 1.5
		// and code X give 1.5, then the separator, then X.
		vh.amountView.setText(bean.getAmount() + context.getString(R.string.blank) + bean.getCoinCode());
		vh.timeView.setText(FormatUtils.convertTimeZone(bean.getCreateTime(), session.getRegion()));
		return view;
	}

	private class ViewHolder
	{
		TextView nameView;
		TextView amountView;
		TextView timeView;
	}

}
