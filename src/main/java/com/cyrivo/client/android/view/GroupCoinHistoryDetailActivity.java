/*
 * Shows the release records of one group-purchase period. The coin code and period arrive as
 * intent extras and are stored in groupBean together with the user fields. getData then fetches
 * the details on an AsyncTask behind a wait dialog. A successful response fills the header amount
 * and creation time and replaces the record list, and initData binds them to the ListView.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.GroupHistoryDetailAdapter;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.GroupBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.ImageLoader;

import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

/**
 * 用途：拼团历史详情
 */
public class GroupCoinHistoryDetailActivity extends SwftBaseActivity {

    /**
     * Self reference used as the Context inside the AsyncTask callbacks.
     */
    private GroupCoinHistoryDetailActivity mActivity;

    private TextView amount, code, time;

    private ImageView img;

    private RelativeLayout dealBuySellClose;

    /**
     * Request parameters (coin code, period, user fields) and, after the fetch, the header total
     * and creation time.
     */
    private GroupBean groupBean;
    private GroupHistoryDetailAdapter messageMyAdapter;
    private ListView listView;
    /**
     * Rows shared with the adapter, cleared and refilled in place on each successful response.
     */
    private ArrayList<GroupBean> list;

    @Override
    protected void init(Bundle savedInstanceState) {
        mActivity = this;
        initView();
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_group_coin_history_detail;
    }

    private void initView() {
        list = new ArrayList<>();

        dealBuySellClose = (RelativeLayout) findViewById(R.id.group_close);

        dealBuySellClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        groupBean = new GroupBean();
        Intent intent = getIntent();
        groupBean.setCoinCode(intent.getStringExtra("code"));
        // The period comes from the "index" extra set by GroupCoinHistoryActivity.
        groupBean.setPeriod(intent.getStringExtra("index"));

        // Runs before getData, since the request is built from groupBean.
        iCenter.fillUserBean(mActivity, groupBean);

        img = (ImageView) findViewById(R.id.group_detail_img);
        amount = (TextView) findViewById(R.id.group_detail_amount);
        code = (TextView) findViewById(R.id.group_detail_code);
        time = (TextView) findViewById(R.id.group_detail_time);
        listView = (ListView) findViewById(R.id.group_detail_listview);

        ImageLoader.loadLogo(mActivity, img, groupBean.getCoinCode());

        getData();
    }

    private void getData() {
        // The dialog opened here is closed at the end of onPostExecute on every path, including
        // errors and empty data.
        showWaitDialog();

        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... integers) {
                return WebServicesHelper.getInstance().queryPurchaseDetails(groupBean);
            }

            @Override
            protected void onPostExecute(JsonNode node) {
                if (node == null || node.size() == 0) {
                    DialogHelper.showAccessDeniedToast(mActivity);
                } else {
                    String resCode = node.get("resCode").getTextValue();
                    // Only "800" counts as success. Empty data leaves the screen unchanged, and
                    // other codes show resMsg in a dialog.
                    if ("800".equals(resCode)) {
                        JsonNode data = node.get("data");
                        if (data == null || data.size() == 0) {
                        } else {
                            groupBean.setCoinTotalCoinAmt(data.get("coinTotalCoinAmt").getValueAsText());
                            groupBean.setCreateTime(data.get("createTime").getTextValue());
                            // Cleared before refilling so the list holds exactly this response's
                            // records.
                            list.clear();

                            JsonNode item = data.get("purchaseTxRecordList");
                            for (JsonNode node1 : item) {
                                GroupBean bean = new GroupBean();
                                bean.setCoinCode(node1.get("coinCode").getTextValue());
                                bean.setReleaseAmt(node1.get("releaseAmt").getTextValue());
                                bean.setReleaseTime(node1.get("releaseTime").getTextValue());
                                bean.setReleaseStatus(node1.get("releaseStatus").getTextValue());

                                list.add(bean);
                            }
                            // Called only when data is present, so no adapter is created for an
                            // empty or failed response.
                            initData();
                        }
                    } else {
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, node.get("resMsg").getTextValue());
                    }
                }

                hideWaitDialog();
            }
        }.execute();
    }

    private void initData() {
        if (!FormatUtils.isEmpty(groupBean.getCoinTotalCoinAmt())) {
            amount.setText(groupBean.getCoinTotalCoinAmt());
            code.setText(groupBean.getCoinCode());
            // createTime is converted with the region from iCenter by FormatUtils.convertTimeZone
            // before it is displayed.
            time.setText(FormatUtils.convertTimeZone(groupBean.getCreateTime(), iCenter.getRegion()));
        }

        // The first successful response creates and attaches the adapter over list; any later call
        // only notifies it.
        if (messageMyAdapter == null) {
            messageMyAdapter = new GroupHistoryDetailAdapter(list, mActivity);
            listView.setAdapter(messageMyAdapter);
        } else {
            messageMyAdapter.notifyDataSetChanged();
        }
    }


}
