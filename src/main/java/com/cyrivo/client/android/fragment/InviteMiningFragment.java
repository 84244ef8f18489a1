/*
 * Shows the user's invite-reward summary and referral records, and lets the user share or copy a
 * personal invite link. init builds one MiningRewardBean that is the request body for all three
 * server calls. loadRecords then fetches the link, the counts and up to 500 records, and
 * refreshRecordView switches between the list and the empty view. A share or copy tap with no
 * known link goes through checkBindInfo, which either reveals the link or asks for a password and
 * calls activateMining; a successful activation reloads everything through loadRecords. A response
 * counts as success only when resCode is "800"; any other code goes to
 * DialogHelper.showErrorCodeDialog.
 */
package com.cyrivo.client.android.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.AccountWithdrawHistoryAdapter2;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.AccountWithdrawHistoryBean;
import com.cyrivo.client.android.bean.MiningRewardBean;
import com.cyrivo.client.android.dialog.PopupHelper;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.share.ShareHelper2;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.widget.MyMarketDetailListView;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

public class InviteMiningFragment extends BaseFragment2 {
    /**
     * Process-wide session. It supplies the user agent for every request and fills the user fields
     * into the request bean.
     */
    private final AppSession session = AppSession.getInstance();

    /**
     * Backing list for the adapter. It is assigned only in init and afterwards cleared and
     * refilled in place, because the adapter is handed this list object only once.
     */
    private ArrayList<AccountWithdrawHistoryBean> records;
    private AccountWithdrawHistoryAdapter2 adapter;
    /**
     * Shared request body for findUserTxRecord, getBindInfo and activateInvite. loadRecords adds
     * the paging fields to it.
     */
    private MiningRewardBean reward;
    /**
     * Null or empty until a record load or a bind-info check returns it. onClick uses this
     * emptiness to choose between acting at once and asking the server first. The value may hold
     * only a suffix until shareInviteLink or copyInviteLink joins it to the base URL.
     */
    private String inviteUrl;

    /**
     * The views below are assigned by InviteMiningFragment_ViewBinding and set back to null on
     * unbind.
     */
    @BindView(R.id.share_btn)
    Button shareBtn;
    @BindView(R.id.share_btn_copy)
    Button shareCopyBtn;
    @BindView(R.id.share_number)
    TextView number;
    @BindView(R.id.share_total)
    TextView total;
    @BindView(R.id.list_view)
    LinearLayout dataView;
    @BindView(R.id.share_listview)
    MyMarketDetailListView listView;
    @BindView(R.id.share_no_view)
    LinearLayout noDataView;

    @OnClick({R.id.share_btn, R.id.share_btn_copy})
    public void onClick(View view) {
        // 0 means share and 1 means copy. It is set only on the paths that break out of the
        // switch, and checkBindInfo receives it to run the chosen action.
        int type;
        switch (view.getId()) {
            case R.id.share_btn:
                // ClickGuard turns down rapid repeat taps, and a refused tap returns without any
                // request. When a link is already known the share runs locally; otherwise type 0
                // breaks out of the switch to the server check.
                if (ClickGuard.isClickAllowed()) {
                    if (FormatUtils.isEmpty(inviteUrl)) {
                        type = 0;
                        break;
                    } else {
                        shareInviteLink();
                        return;
                    }
                } else {
                    return;
                }
            case R.id.share_btn_copy:
                if (ClickGuard.isClickAllowed()) {
                    if (FormatUtils.isEmpty(inviteUrl)) {
                        type = 1;
                    } else {
                        copyInviteLink();
                        return;
                    }
                } else {
                    return;
                }

                // Reached only when the copy tap is allowed and no link is known yet.
                break;
            default:
                return;
        }
        checkBindInfo(type);
    }

    private void loadRecords() {
        // Paging is fixed at page 1 with 500 rows, so records past the first 500 are not fetched.
        mActivity.showWaitDialog();
        reward.setPageNo("1");
        reward.setPageSize("500");

        ApiCalls.postJson(session.getUserAgent(), "miner/findUserTxRecord", reward, new JsonCallback<ResponseBody>(mActivity) {
            @Override
            protected void onFail(RequestError.ErrorInfo e) {
                mActivity.hideWaitDialog();
                DialogHelper.showAccessDeniedToast(mActivity);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                try {
                    JsonNode resultEntity = JsonUtils.parseJsonNode(responseBody.string());
                    // A null or empty JSON object is handled like a failed call and shows the
                    // access-denied toast.
                    if (resultEntity != null && resultEntity.size() != 0) {
                        String resCode = resultEntity.get("resCode").getTextValue();
                        if ("800".equals(resCode)) {
                            JsonNode info = resultEntity.get("data");
                            // The records and labels change only when data is non-empty. Otherwise
                            // the previous list stays, and refreshRecordView still runs on it.
                            if (info != null && info.size() != 0) {
                                records.clear();
                                inviteUrl = info.get("referrerUrl").getTextValue();
                                number.setText(info.get("inviteCount").getValueAsText());
                                total.setText(info.get("totalReward").getValueAsText());
                                // Each entry of page.pageContent becomes one row holding the
                                // target user number, the start time and the drawn amount.
                                // getValueAsText also turns numeric JSON values into display text.
                                JsonNode pageContent = info.get("page").get("pageContent");
                                for (JsonNode node : pageContent) {
                                    AccountWithdrawHistoryBean bean = new AccountWithdrawHistoryBean();
                                    bean.setUserNo(node.get("targetUserNo").getTextValue());
                                    bean.setStartTime(node.get("startTime").getTextValue());
                                    bean.setDrawNum(node.get("drawNum").getValueAsText());
                                    records.add(bean);
                                }
                            }
                            refreshRecordView();
                        } else {
                            DialogHelper.showErrorCodeDialog(mActivity, resCode, resultEntity.get("resMsg").getTextValue());
                        }
                    } else {
                        DialogHelper.showAccessDeniedToast(mActivity);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                mActivity.hideWaitDialog();
            }
        });
    }


    @Override
    protected int setView() {
        return R.layout.fragment_invite_mining;
    }

    @Override
    protected void init(View view) {
        reward = new MiningRewardBean();
        reward.setCoinCode("VAC");
        reward.setRewardType("invite_reward");
        reward.setLanguage("cn");
        session.fillUserBean(mActivity, reward);
        records = new ArrayList<>();
        loadRecords();
    }

    /**
     * Nothing is reloaded on resume. Data loads only in init and after a successful activation.
     */
    @Override
    public void getResumeData() {

    }

    /**
     * Picks the list or the empty view from the list size. The adapter is created on the first
     * call only; later calls just notify it that the shared list changed.
     */
    private void refreshRecordView() {
        if (records.isEmpty()) {
            dataView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            dataView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }

        if (adapter == null) {
            adapter = new AccountWithdrawHistoryAdapter2(records, mContext);

            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Asks the server whether invite mining is active for this user. type is the action chosen in
     * onClick, and it runs as soon as the link arrives.
     */
    private void checkBindInfo(final int type) {
        mActivity.showWaitDialog();
        ApiCalls.postJson(session.getUserAgent(), "accountapi/getBindInfo", reward, new JsonCallback<ResponseBody>(mActivity) {
            @Override
            protected void onFail(RequestError.ErrorInfo e) {
                DialogHelper.showAccessDeniedToast(mActivity);
                mActivity.hideWaitDialog();
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                try {
                    JsonNode resultEntity = JsonUtils.parseJsonNode(responseBody.string());
                    if (resultEntity != null && resultEntity.size() != 0) {
                        String resCode = resultEntity.get("resCode").getTextValue();
                        if ("800".equals(resCode)) {
                            JsonNode data = resultEntity.get("data");
                            boolean isActivate = false;
                            String state = data.get("activeMinerState").getTextValue();
                            // Only the exact text "true" counts as active. A missing or different
                            // value leads to the payment prompt.
                            if (!FormatUtils.isEmpty(state) && state.equals("true")) {
                                isActivate = true;
                            }

                            if (isActivate) {
                                inviteUrl = data.get("referrerUrl").getTextValue();
                                if (type == 0) {
                                    shareInviteLink();
                                } else {
                                    copyInviteLink();
                                }

                            } else {
                                // The password popup is anchored on the share button even for a
                                // copy tap. The entered password starts activation. Once it
                                // succeeds, the user taps again and the newly loaded link is used
                                // directly.
                                PopupHelper.showPasswordDialog(mActivity, shareBtn, "确认支付", "首次分享需要支付5VAC",
                                        getResources().getString(R.string.swft_cancel),
                                        getResources().getString(R.string.ok), false,
                                        new PopupHelper.Callback<String>() {
                                            @Override
                                            public void callBack(String pwd) {
                                                activateMining(pwd);
                                            }
                                        });
                            }
                        } else {
                            DialogHelper.showErrorCodeDialog(mActivity, resCode, resultEntity.get("resMsg").getTextValue());
                        }
                    } else {
                        DialogHelper.showAccessDeniedToast(mActivity);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mActivity.hideWaitDialog();
            }
        });
    }


    /**
     * The password is set on the shared reward bean for this call only and is cleared again when
     * the response arrives.
     */
    private void activateMining(String pwd) {
        mActivity.showWaitDialog();

        reward.setUserPassword(pwd);
        ApiCalls.postJson(session.getUserAgent(), "miner/activateInvite", reward, new JsonCallback<ResponseBody>(mActivity) {
            @Override
            protected void onFail(RequestError.ErrorInfo e) {
                reward.setUserPassword(null);
                DialogHelper.showAccessDeniedToast(mActivity);
                mActivity.hideWaitDialog();
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                reward.setUserPassword(null);
                try {
                    JsonNode resultEntity = JsonUtils.parseJsonNode(responseBody.string());
                    if (resultEntity != null && resultEntity.size() != 0) {
                        String resCode = resultEntity.get("resCode").getTextValue();
                        if ("800".equals(resCode)) {
                            DialogHelper.showToast(mActivity, "已生成专属分享链接");
                            // The new link and records come from loadRecords. Returning here
                            // leaves the wait dialog to that call, which shows it again and hides
                            // it in its own callback.
                            loadRecords();
                            return;
                        } else {
                            DialogHelper.showErrorCodeDialog(mActivity, resCode, resultEntity.get("resMsg").getTextValue());
                        }
                    } else {
                        DialogHelper.showAccessDeniedToast(mActivity);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mActivity.hideWaitDialog();
            }
        });
    }

    /**
     * A stored value without "http" is treated as a suffix and joined after the base URL and the
     * signup page path. For example, a stored "?code=ab12" becomes base +
     * "swft-v3/InviteSignup.html?code=ab12". The joined value is stored back, so once it contains
     * "http" later taps use it unchanged.
     */
    private void shareInviteLink() {
        if (!inviteUrl.contains("http")) {
            inviteUrl = WebServicesHelper.getBaseUrl() + "swft-v3/InviteSignup.html" + inviteUrl;
        }
        // Opens the share sheet with the share title resource, a fixed message and the completed
        // link.
        ShareHelper2.getInstance().shareText(mActivity, getResources().getString(R.string.share_tittle),
                "Northwind Exchange邀您参与VAC挖矿", inviteUrl);
    }


    /**
     * Completes the URL the same way as shareInviteLink and copies the result to the clipboard. It
     * then confirms with a one-button popup anchored on the copy button; the popup's callback does
     * nothing.
     */
    private void copyInviteLink() {
        if (!inviteUrl.contains("http")) {
            inviteUrl = WebServicesHelper.getBaseUrl() + "swft-v3/InviteSignup.html" + inviteUrl;
        }
        AndroidUtils.copyToClipboard(mContext, inviteUrl);
        PopupHelper.showSingleButtonDialog(mActivity, shareCopyBtn, null, mActivity.getString(R.string.content_copied),
                mActivity.getString(R.string.swft_ok), new PopupHelper.Callback<Integer>() {
                    @Override
                    public void callBack(Integer value) {

                    }
                }, false);
    }
}
