/*
 * Lists the user's saved addresses, fetched from the server on a background task. The fetch runs
 * in init and again in every onResume, so the list reloads when the user returns from
 * AddCoinAddrActivity. Each successful reply replaces the contents of iconList, and the adapter
 * holds that same list, so a refresh means clearing and refilling it and then notifying. When the
 * list is empty, the address_isnull placeholder is shown in place of rows.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.CoinListAdapter;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.api.WebServicesHelper;

import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

/*
地址管理中心
 */
public class AddressBookActivity extends SwftBaseActivity {
    private RelativeLayout back;
    private RelativeLayout add_assets;
    private LinearLayout address_isnull;
    private CoinListAdapter addressListAdapter;
    private ListView addressList;
    /**
     * CoinListAdapter holds this instance, so it must be cleared and refilled, never reassigned,
     * or the adapter would keep showing a stale list.
     */
    private ArrayList<CoinBean> iconList;
    private AddressBookActivity mActivity;
    /**
     * Used only as the request parameter for listAllUsualAddresses; row beans are created
     * separately in onPostExecute.
     */
    private CoinBean coinBean;

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_address_book;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mActivity = this;
        iconList = new ArrayList<CoinBean>();
        coinBean = new CoinBean();
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        add_assets = (RelativeLayout) findViewById(R.id.add_assets);
        add_assets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                startActivity(new Intent(mActivity, AddCoinAddrActivity.class));
            }
        });
        address_isnull = (LinearLayout) findViewById(R.id.address_isnull);
        addressList = (ListView) findViewById(R.id.address_list);
        getAddreaaData();

    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    private void getAddreaaData() {
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... arg0) {

                iCenter.fillUserBean(mActivity, coinBean);
                return WebServicesHelper.getInstance().listAllUsualAddresses(coinBean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                if (result == null || result.size() == 0) {
                    DialogHelper.showAccessDeniedToast(mActivity);
                } else {
                    String resCode = result.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {

                        // Cleared only on a "800" reply, so a failed or empty refresh leaves the
                        // previous rows in iconList and on screen.
                        iconList.clear();
                        JsonNode data = result.get("data");
                        if (data != null && data.size() != 0) {
                            for (JsonNode jsonNode : data) {

                                CoinBean coinBean = new CoinBean();
                                // getValueAsText turns a numeric id into text, while the other
                                // fields use getTextValue, which in Jackson 1.x returns null for a
                                // node that is not textual.
                                coinBean.setId(jsonNode.get("id").getValueAsText());
                                coinBean.setCoinCode(jsonNode.get("coinCode").getTextValue());
                                coinBean.setUsualAddress(jsonNode.get("usualAddress").getTextValue());
                                coinBean.setRemarks(jsonNode.get("remarks").getTextValue());
                                iconList.add(coinBean);
                            }
                        }
                    } else {
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, result.get("resMsg").getTextValue());
                    }
                }
                hideWaitDialog();
                // 判断是否有列表数据
                if (iconList.size() == 0 || iconList.isEmpty()) {
                    address_isnull.setVisibility(View.VISIBLE);
                    if (addressListAdapter != null) {
                        addressListAdapter.notifyDataSetChanged();
                    }
                } else {
                    address_isnull.setVisibility(View.GONE);
                    setAdapter();
                }
            }
        }.execute();

    }

    /**
     * Builds the adapter lazily on the first non-empty load; after that it only notifies, because
     * the adapter already shares iconList.
     */
    private void setAdapter() {
        if (addressListAdapter != null) {
            addressListAdapter.notifyDataSetChanged();
        } else {
            addressListAdapter = new CoinListAdapter(mActivity, R.layout.address_item, iconList);
            addressList.setAdapter(addressListAdapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the activity comes back to the foreground, so an address added on
        // another screen appears without a manual refresh.
        getAddreaaData();
    }
}
