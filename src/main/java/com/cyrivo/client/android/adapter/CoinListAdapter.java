/*
 * Shows the user's saved coins with their remarks and usual addresses, and each row has a delete
 * control. A click on that control runs deleteCoin, which sends the removal request off the main
 * thread. Back on the main thread, when the server confirms, it removes the matching coin from the
 * list and refreshes the view. The same coins list is handed to ArrayAdapter, so removing from it
 * also changes what getItem and getCount return.
 */
package com.cyrivo.client.android.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.ImageLoader;

import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

public class CoinListAdapter extends ArrayAdapter<CoinBean> {

    private final AppSession appManager = AppSession.getInstance();

    int layoutResId;
    Context context;
    ArrayList<CoinBean> coins;

    public CoinListAdapter(Context context, int layoutResourceId, ArrayList<CoinBean> coins) {
        super(context, layoutResourceId, coins);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.coins = coins;
    }

    /**
     * doInBackground builds a request bean from the session's user fields plus the coin id and
     * sends it through WebServicesHelper; onPostExecute then handles the reply on the main thread.
     */
    private void deleteCoin(final String id, final int pos) {
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                CoinBean bean = new CoinBean();
                appManager.fillUserBean(context, bean);
                bean.setId(id);
                return WebServicesHelper.getInstance().deleteUsualAddress(bean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                // A null or empty reply is reported as access denied. resCode "800" together with
                // data "true" counts as success, "800" with any other data shows a failure toast,
                // and any other code shows the failure toast plus an error dialog with the
                // server's resMsg.
                if (jsonNode == null || jsonNode.size() == 0) {
                    DialogHelper.showAccessDeniedToast(context);
                } else {
                    String resCode = jsonNode.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        if (jsonNode.get("data").getTextValue().equals("true")) {
                            // Removes only the first coin whose id equals the deleted id, with two
                            // null ids counting as equal. If no coin matches, the list stays as it
                            // is, but the success toast still shows.
                            for (int i = 0; i < coins.size(); i++) {
                                String coinId = coins.get(i).getId();
                                if (id == null ? coinId == null : id.equals(coinId)) {
                                    coins.remove(i);
                                    break;
                                }
                            }
                            // Needed so the list view redraws without the removed row.
                            CoinListAdapter.this.notifyDataSetChanged();
                            Toast.makeText(context, context.getString(R.string.remove_success), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getString(R.string.remove_fail), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.remove_fail), Toast.LENGTH_SHORT).show();
                        String message = jsonNode.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(context, resCode, message);
                    }
                }
            }
        }.execute();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CoinViewHolder holder = null;

        // Read before the holder logic so that the click listener below can capture this row's
        // coin as a final value.
        final CoinBean coin = getItem(position);

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(layoutResId, parent, false);
            holder = new CoinViewHolder();

            holder.icon = convertView.findViewById(R.id.icon_image);
            holder.name = convertView.findViewById(R.id.icon_name);
            holder.remark = convertView.findViewById(R.id.icon_remark);
            holder.site = convertView.findViewById(R.id.icon_site);
            holder.deleteButton = convertView.findViewById(R.id.delete_button);
            convertView.setTag(holder);
        } else {
            holder = (CoinViewHolder) convertView.getTag();
        }

        holder.name.setText(coin.getCoinCode());
        holder.remark.setText(coin.getRemarks());
        holder.site.setText(coin.getUsualAddress());
        // The logo is chosen by coin code.
        ImageLoader.loadLogo(context, holder.icon, coin.getCoinCode());

        holder.deleteButton = (RelativeLayout) convertView.findViewById(R.id.delete_button);
        // A new listener is set on every bind, so a recycled row deletes the coin it currently
        // shows, not the coin it was first built for.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteCoin(coin.getId(), position);
            }
        });

        return convertView;

    }

    class CoinViewHolder {
        ImageView icon;
        TextView name;
        TextView remark;
        TextView site;
        RelativeLayout deleteButton;
    }
}
