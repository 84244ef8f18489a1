/*
 * Lists coin entries, each with two text fields and a delete button, and deletes an entry on the
 * server when its button is clicked. A click starts an AsyncTask. Its background step builds a
 * request bean from the id plus the session's user fields and calls the web service. Its result
 * step runs on the UI thread and, on success, removes the matching entry from the list and
 * refreshes the view. The constructor keeps the caller's list reference, so that removal also
 * changes the caller's list.
 */
package com.cyrivo.client.android.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.DialogHelper;

import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

public class CoinRemoveAdapter extends BaseAdapter
{

	private final AppSession session = AppSession.getInstance();
	Context context;
	ArrayList<CoinBean> coins;

	public CoinRemoveAdapter(Context context, ArrayList<CoinBean> coins)
	{
		this.context = context;
		this.coins = coins;
	}

	@Override
	public int getCount()
	{
		return coins.size();
	}

	@Override
	public Object getItem(int position)
	{
		return coins.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent)
	{
		ViewHolder vh;
		if(view == null)
		{
			view = View.inflate(context, R.layout.suppor_conter_person, null);
			vh = new ViewHolder();
			vh.friendView = (TextView) view.findViewById(R.id.firend_usualFriends);
			vh.remarksView = (TextView) view.findViewById(R.id.firend_remarks);
			vh.deleteButton = (RelativeLayout) view.findViewById(R.id.delete_button);
			view.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) view.getTag();
		}
		final CoinBean coin = coins.get(position);
		vh.friendView.setText(coin.getUsualFriends());
		vh.remarksView.setText(coin.getRemarks());
		// The listener is set again on every bind because a recycled row would otherwise still
		// delete the coin it showed before.
		vh.deleteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				deleteCoin(coin.getId(), position);
			}
		});
		return view;
	}

	private void deleteCoin(final String id, final int position)
	{
		new AsyncTask<Void, Void, JsonNode>()
		{
			@Override
			protected JsonNode doInBackground(Void... params)
			{
				CoinBean bean = new CoinBean();
				bean.setId(id);
				// The request bean carries only the id set above plus whatever fillUserBean copies
				// from the session.
				session.fillUserBean(context, bean);
				return WebServicesHelper.getInstance().deleteUsualFriend(bean);
			}
			@Override
			protected void onPostExecute(JsonNode node)
			{
				// A null or empty response is shown as an access-denied toast and leaves the list
				// untouched.
				if(node == null || node.size() == 0)
				{
					DialogHelper.showAccessDeniedToast(context);
				}else
				{
					String resCode = node.get("resCode").getTextValue();
					// Only resCode "800" counts as success. The row with the deleted id is
					// then removed locally, with no refetch.
					if(resCode.equals("800"))
					{
						// The entry is found by id, not by the captured position, so the right row
						// is still removed if the list shifted while the request ran. At most one
						// entry is removed, and none if the id is no longer in the list.
						for(int i = 0; i < coins.size(); i++)
						{
							if(TextUtils.equals(id, coins.get(i).getId()))
							{
								coins.remove(i);
								break;
							}
						}
						notifyDataSetChanged();
						Toast.makeText(context, context.getString(R.string.remove_success), Toast.LENGTH_SHORT).show();
					}else
					{
						Toast.makeText(context, context.getString(R.string.remove_fail), Toast.LENGTH_SHORT).show();
						// For any code other than success, the user sees both a failure toast and
						// a dialog carrying the server's resCode and resMsg.
						DialogHelper.showErrorCodeDialog(context, resCode, node.get("resMsg").getTextValue());
					}
				}
			}
		}.execute();
	}

	private class ViewHolder
	{
		private TextView friendView;
		private TextView remarksView;
		private RelativeLayout deleteButton;
	}

}
