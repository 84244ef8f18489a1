/*
 * Shows the invite reward screen: it sends the user's details to recommend/recommendDetail and
 * displays the number of invited people, the total reward and a per-user reward list. It also has
 * buttons to share or copy the invite link. init binds the views through ButterKnife, applies a
 * custom font and a language-specific header image, then calls getInfo. On success, getInfo stores
 * the link in shareUrl, puts the totals into the field shareBean and the rows into list, then
 * calls initView to render both. onViewClicked reads shareUrl for the share and copy buttons.
 */
package com.cyrivo.client.android.view;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.ShareAwardAdapter;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.ShareBean;
import com.cyrivo.client.android.dialog.PopupHelper;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.share.ShareHelper2;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.widget.MyMarketDetailListView;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class ShareAwardActivity extends SwftBaseActivity {
    @BindView(R.id.share_back)
    RelativeLayout shareBack;
    @BindView(R.id.share_btn)
    Button shareBtn;
    @BindView(R.id.share_btn_copy)
    Button shareBtnCopy;
    @BindView(R.id.top_img)
    LinearLayout topImg;
    @BindView(R.id.share_number)
    TextView shareNumber;
    @BindView(R.id.share_total)
    TextView shareTotal;
    @BindView(R.id.share_listview)
    MyMarketDetailListView shareListview;
    @BindView(R.id.list_view)
    LinearLayout listView;
    @BindView(R.id.share_no_view)
    LinearLayout shareNoView;
    @BindView(R.id.referrals_name)
    TextView referralsName;
    @BindView(R.id.commission_name)
    TextView commissionName;
    @BindView(R.id.share_list)
    TextView shareList;
    @BindView(R.id.share_e)
    TextView shareE;
    @BindView(R.id.share_t)
    TextView shareT;
    @BindView(R.id.share_c)
    TextView shareC;
    @BindView(R.id.no_data_txt)
    TextView noDataTxt;
    @BindView(R.id.share_rule)
    TextView shareRule;
    @BindView(R.id.share_rule_content)
    TextView shareRuleContent;
    private SwftBaseActivity activity;
    private Typeface typeface;
    private List<ShareBean> list;
    private String shareUrl;
    /**
     * Holds both the request payload (user details and language) and, after a successful response,
     * the peopleNum and totalReward that initView shows.
     */
    private ShareBean shareBean;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_share_award;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Binding must happen first, because every annotated field is null until it runs and the
        // font setup below uses them.
        ButterKnife.bind(this);
        activity = this;
        AndroidUtils.setupStatusBar(this);
        // A single typeface loaded from the app assets is shared by all the labels and buttons
        // below.
        typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/abadiMTCondensedLight.ttf");
        shareBtn.setTypeface(typeface);
        shareBtnCopy.setTypeface(typeface);
        referralsName.setTypeface(typeface);
        commissionName.setTypeface(typeface);
        shareList.setTypeface(typeface);
        shareE.setTypeface(typeface);
        shareT.setTypeface(typeface);
        shareC.setTypeface(typeface);
        noDataTxt.setTypeface(typeface);
        shareRule.setTypeface(typeface);
        shareRuleContent.setTypeface(typeface);
        shareBean = new ShareBean();
        list = new ArrayList<>();
        if (iCenter.getLanguage().startsWith("zh")) {
            // Any zh-prefixed language gets the Chinese header image; all others get the English
            // one.
            topImg.setBackgroundResource(R.drawable.share_top_cn);
        } else {
            topImg.setBackgroundResource(R.drawable.share_top_en);
        }
        getInfo();
    }

    @Override
    protected ActivityDisposables getPresent() {
        // Unlike ShareActivity, this screen supplies an ActivityDisposables tied to itself, and
        // its request goes through ApiCalls.
        return new ActivityDisposables(this);
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }


    /**
     * Fills shareBean with the user's details and a cn or en language, then posts it as JSON along
     * with the user agent; the wait dialog shown here is hidden either in onFail or at the end of
     * onSuccess.
     */
    private void getInfo() {
        showWaitDialog();
        iCenter.fillUserBean(activity, shareBean);
        shareBean.setLanguage(iCenter.getLanguage().startsWith("zh") ? "cn" : "en");//设置语言

        ApiCalls.postJson(iCenter.getUserAgent(), "recommend/recommendDetail", shareBean, new JsonCallback<ResponseBody>(activity) {
            @Override
            protected void onFail(RequestError.ErrorInfo errorInfo) {
                // On a request failure the dialog is hidden and the access-denied toast is shown;
                // no views are updated.
                hideWaitDialog();
                DialogHelper.showAccessDeniedToast(activity);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                try {
                    // The body is read as a string and then parsed; an IOException from reading
                    // drops to the catch below, which still reaches hideWaitDialog.
                    JsonNode jsonNode = JsonUtils.parseJsonNode(responseBody.string());
                    JsonNode detailNode;
                    JsonNode listNode;
                    String code;
                    if ((null == jsonNode) || (jsonNode.size() == 0)) {
                        DialogHelper.showAccessDeniedToast(activity);

                    } else {
                        code = jsonNode.get("resCode").getTextValue();
                        if ("800".equals(code)) {
                            detailNode = jsonNode.get("data");
                            // When data is missing or empty nothing is rendered, so the count and
                            // total keep whatever the layout already shows.
                            if (detailNode == null || detailNode.size() == 0) {

                            }else {
                                shareUrl = detailNode.get("registAddr").getTextValue();//分享的网址
                                // getValueAsText also turns numeric nodes into text, so a
                                // peopleNum of 12 and a totalReward of 3.5 arrive as "12" and
                                // "3.5"; registAddr and userNo are read with getTextValue, which
                                // yields text only for string nodes.
                                shareBean.setPeopleNum(detailNode.get("peopleNum").getValueAsText());
                                shareBean.setTotalReward(detailNode.get("totalReward").getValueAsText());
                                listNode = detailNode.get("inviteRewardList");
                                if (listNode == null || listNode.size() == 0) {

                                } else {
                                    for (JsonNode listNod : listNode) {
                                        // This local bean shadows the field: each list row gets
                                        // its own ShareBean, while the field keeps the totals.
                                        ShareBean shareBean = new ShareBean();
                                        shareBean.setUserNo(listNod.get("userNo").getTextValue());
                                        shareBean.setSwapCount(listNod.get("swapCount").getValueAsText());
                                        shareBean.setSwftcReward(listNod.get("swftcReward").getValueAsText());
                                        list.add(shareBean);
                                    }
                                }
                                // Runs even when the reward list is empty, so the totals are still
                                // shown and initView switches to the no-data view.
                                initView();
                            }

                        }else {
                            DialogHelper.showErrorCodeDialog(activity,code,jsonNode.get("resMsg").getTextValue());
                        }
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                    DialogHelper.showAccessDeniedToast(activity);
                }
                // Placed after the try/catch, so the dialog is hidden both on the normal path and
                // after an IOException.
                hideWaitDialog();
            }
        });

    }

    /**
     * Writes the count as received and the total through formatThousands, then shows either the
     * empty view or the list; a fresh ShareAwardAdapter is built over the list on each call.
     */
    private void initView() {
        shareNumber.setText(shareBean.getPeopleNum());
        shareTotal.setText(FormatUtils.formatThousands(shareBean.getTotalReward()));
        if (list.isEmpty()) {
            shareNoView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            shareNoView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            ShareAwardAdapter adapter = new ShareAwardAdapter(list, activity);
            shareListview.setAdapter(adapter);
        }

    }

    @OnClick({R.id.share_back, R.id.share_btn, R.id.share_btn_copy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.share_back:
                finish();
                break;
            case R.id.share_btn:
                // Both the share and copy buttons act only when ClickGuard.isClickAllowed returns
                // true.
                if (ClickGuard.isClickAllowed()) {
                    // Uses the same fallback link as ShareActivity when the server link has not
                    // been loaded or is empty.
                    if (FormatUtils.isEmpty(shareUrl)) {
                        shareUrl = WebServicesHelper.getBaseUrl() + "swft-v3/InviteSignup.html";
                    }

                    ShareHelper2.getInstance().shareText(activity, activity.getString(R.string.share_tittle), activity.getString(R.string.share_content), shareUrl);
                }
                break;
            case R.id.share_btn_copy:
                if (ClickGuard.isClickAllowed()) {
                    // Copy has no fallback, so with no link loaded the tap does nothing; otherwise
                    // the link goes to the clipboard and a one-button confirmation appears
                    // anchored to the copy button, with a callback that ignores the result.
                    if (!FormatUtils.isEmpty(shareUrl)) {
                        AndroidUtils.copyToClipboard(activity, shareUrl);
                        PopupHelper.showSingleButtonDialog(activity, shareBtnCopy, null, activity.getString(R.string.content_copied),
                                activity.getString(R.string.swft_ok), new PopupHelper.Callback<Integer>() {
                                    @Override
                                    public void callBack(Integer result) {

                                    }
                                }, false);

                    }

                }
                break;
        }
    }
}
