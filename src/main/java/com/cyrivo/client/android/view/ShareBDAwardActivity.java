/*
 * Shows a reward summary screen with a wallet count, a total reward and an expandable list of
 * reward batches grouped by wallet. init binds the views, picks a header image by language and
 * calls getInfo, which posts shareBean to "bdReward/wallet" behind a wait dialog. The success
 * callback writes the totals into shareBean and turns each key of the response's bdInfo object
 * into a group ShareBean. In each group, the first array entry fills the group's own fields and
 * the remaining entries become its children. initView then shows either the empty view or the list
 * with the first group expanded, and the back view finishes the activity.
 */
package com.cyrivo.client.android.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.ShareAwardExpandableAdapter;
import com.cyrivo.client.android.bean.ShareBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.widget.MyExpandableListView;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareBDAwardActivity extends SwftBaseActivity {
    /**
     * Set to this in init so the anonymous network callbacks can pass the activity as a context.
     */
    private SwftBaseActivity activity;
    /**
     * Used both as the JSON request body, filled by iCenter before posting, and as the holder of
     * the walletCount and totalReward that initView displays.
     */
    private ShareBean shareBean;
    /**
     * One entry per bdInfo key, filled in getInfo's success callback; initView shows the empty
     * view when this list is empty.
     */
    private List<ShareBean> groups;
    /**
     * Replaced by a fresh list for every group, so each group keeps its own child list.
     */
    private List<ShareBean> childrens;

    @BindView(R.id.top_img)
    RelativeLayout topImg;
    @BindView(R.id.bd_back)
    RelativeLayout bdBack;
    @BindView(R.id.bd_number)
    TextView bdNumber;
    @BindView(R.id.bd_total)
    TextView bdTotal;
    @BindView(R.id.bd_listview)
    MyExpandableListView bdListview;
    @BindView(R.id.list_view)
    LinearLayout listView;
    @BindView(R.id.share_no_view)
    LinearLayout shareNoView;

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
        return R.layout.activity_share_bd_award;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return new ActivityDisposables(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Must run before any @BindView field is touched, since the generated binding assigns
        // those fields.
        ButterKnife.bind(this);
        activity=this;
        AndroidUtils.setupStatusBar(this);
        shareBean=new ShareBean();
        groups = new ArrayList<ShareBean>();
        // Only the "zh" prefix selects the Chinese header, so "zh_CN" gets share_bd_top_cn while
        // "en_US" or any other language gets share_bd_top_en2.
        String language = iCenter.getLanguage();
        if (language.startsWith("zh")){
            topImg.setBackgroundResource(R.drawable.share_bd_top_cn);
        }else{
            topImg.setBackgroundResource(R.drawable.share_bd_top_en2);
        }
        // Called last so the callbacks find the bound views and the empty groups list already in
        // place.
        getInfo();
    }

    private void getInfo() {
        // Hidden again either in onFail or at the end of onSuccess.
        showWaitDialog();
        iCenter.fillUserBean(activity, shareBean);
        ApiCalls.postJson(iCenter.getUserAgent(),
                "bdReward/wallet",
                shareBean,
                new JsonCallback<ResponseBody>(activity) {
                    @Override
                    protected void onFail(RequestError.ErrorInfo err) {
                        hideWaitDialog();
                        DialogHelper.showAccessDeniedToast(activity);
                    }

                    @Override
                    protected void onSuccess(ResponseBody res1) {
                        try {
                            // A body that parses to null or to an empty node gets the
                            // access-denied toast instead of the error-code dialog.
                            JsonNode body = JsonUtils.parseJsonNode(res1.string());
                            if (body==null||body.size()==0) {
                                DialogHelper.showAccessDeniedToast(activity);
                            } else {
                                String status = body.get("resCode").getTextValue();
                                // "800" is the success code; any other resCode shows the server's
                                // resMsg together with that code.
                                if ("800".equals(status)) {
                                    JsonNode data = body.get("data");
                                    // With missing or empty data initView is never called, so the
                                    // views keep their layout defaults.
                                    if (data!=null&&data.size()!=0) {
                                        // getValueAsText turns numeric and textual JSON values
                                        // alike into strings.
                                        shareBean.setWalletCount(data.get("walletCount").getValueAsText());
                                        shareBean.setTotalReward(data.get("totalReward").getValueAsText());
                                        JsonNode bdInfo = data.get("bdInfo");
                                        if (bdInfo!=null&&bdInfo.size()!=0){
                                            // bdInfo is re-parsed with org.json so its keys can be
                                            // iterated; each key becomes the wallet of one group.
                                            JSONObject jsonObject = new JSONObject(bdInfo.toString());
                                            Iterator<String> iterator = jsonObject.keys();
                                            while (iterator.hasNext()){
                                                String next = iterator.next();
                                                ShareBean group=new ShareBean();
                                                group.setWallet(next);
                                                // the first entry describes the group, the rest are its children
                                                JsonNode jsonNode = JsonUtils.parseJsonNode(jsonObject.getString(next));
                                                // An array of 3 entries gives childSize 2, and the
                                                // loop then runs i = 0, 1, 2: entry 0 fills the
                                                // group and entries 1 and 2 become children. An
                                                // empty array gives -1, so the loop does not run.
                                                group.setChildSize(jsonNode.size()-1);
                                                childrens = new ArrayList<ShareBean>();
                                                for (int i=0;i<group.getChildSize()+1;i++){
                                                    JsonNode bean = jsonNode.get(i);
                                                    if (i==0){
                                                        group.setBatchNo(bean.get("batchNo").getTextValue());
                                                        group.setSwapCount(bean.get("swapCount").getValueAsText());
                                                        group.setSwftcReward(bean.get("rewardSwftc").getValueAsText());
                                                    }else{
                                                        ShareBean child=new ShareBean();
                                                        child.setBatchNo(bean.get("batchNo").getTextValue());
                                                        child.setSwapCount(bean.get("swapCount").getValueAsText());
                                                        child.setSwftcReward(bean.get("rewardSwftc").getValueAsText());
                                                        childrens.add(child);
                                                    }
                                                }
                                                group.setChilds(childrens);
                                                groups.add(group);
                                            }
                                        }
                                        // Reached on "800" with non-empty data even when bdInfo is
                                        // absent; in that case groups stays empty and the no-data
                                        // view is shown.
                                        initView();
                                    }
                                } else {
                                    String des = body.get("resMsg").getTextValue();
                                    DialogHelper.showErrorCodeDialog(activity, status, des);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DialogHelper.showAccessDeniedToast(activity);
                        } catch (IOException e) {
                            e.printStackTrace();
                            DialogHelper.showAccessDeniedToast(activity);
                        }
                        hideWaitDialog();
                    }
                });
    }

    private void initView() {
        bdNumber.setText(shareBean.getWalletCount());
        // The total reward is formatted with thousands separators, while the wallet count is shown
        // as received.
        bdTotal.setText(FormatUtils.formatThousands(shareBean.getTotalReward()));
        // The empty view and the list are mutually exclusive; exactly one of them is visible.
        if (groups.isEmpty()){
            shareNoView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }else{
            shareNoView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            ShareAwardExpandableAdapter shareAwardExpandableAdapter = new ShareAwardExpandableAdapter(activity,groups);
            bdListview.setAdapter(shareAwardExpandableAdapter);
            // Index 0 exists in this branch because groups is non-empty here.
            bdListview.expandGroup(0);
        }
    }
    /**
     * Reached through the debounced click listener set up by the generated binding.
     */
    @OnClick(R.id.bd_back)
    public void onViewClicked() {
        this.finish();
    }
}
