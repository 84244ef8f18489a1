/*
 * Lists the user's own OTC promise orders, with edit and delete buttons on each row. Each row
 * shows the coin, the set price and the money limits, and also the coins left when isBuy is false.
 * Edit opens OTCPromiseActivity for the row's id. Delete first asks for a verification code in a
 * popup, writes the result into a request bean, and deleteOrder sends it to otc/promisor/delOrder.
 * The adapter does not remove the row itself: on resCode "800" it dismisses the popup and calls
 * the OnDeletedListener, leaving the list refresh to whoever set that listener.
 */
package com.cyrivo.client.android.adapter;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.OTCBean;
import com.cyrivo.client.android.dialog.SecurityCheckDialog;
import com.cyrivo.client.android.dialog.VerifyCodePopup;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.view.OTCPromiseActivity;
import com.cyrivo.client.android.view.SwftBaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

public class OTCPromiseAdapter extends BaseListAdapter<OTCBean> {

    /**
     * Fixed for each adapter. When true it hides the coins-left line, and it is also passed to the
     * edit screen as the "buy" extra.
     */
    private final boolean isBuy;
    private final SwftBaseActivity activity;
    private final AppSession userManager = AppSession.getInstance();
    /**
     * May stay null; a deletion then finishes without anyone being told.
     */
    private OnDeletedListener listener;

    public OTCPromiseAdapter(ArrayList<OTCBean> beanList, SwftBaseActivity activity,
            boolean isBuy) {
        super(beanList, activity);
        this.isBuy = isBuy;
        this.activity = activity;
    }

    private class OTCPromiseViewHolder {
        TextView codeText;
        TextView timeText;
        RelativeLayout editView;
        RelativeLayout deleteView;
        TextView intervalText;
        TextView totalText;
        LinearLayout totalLayout;
    }

    /**
     * Sends the delete request for one order while a wait dialog is shown. The dialog is hidden in
     * onFail, and after any response has been handled, including a parse error.
     */
    private void deleteOrder(final OTCBean requestBean) {
        activity.showWaitDialog();
        ApiCalls.postJson(userManager.getUserAgent(),
                "otc/promisor/delOrder", requestBean,
                new JsonCallback<okhttp3.ResponseBody>(activity) {
                    @Override
                    protected void onFail(RequestError.ErrorInfo error) {
                        activity.hideWaitDialog();
                        DialogHelper.showAccessDeniedToast(activity);
                    }

                    @Override
                    protected void onSuccess(okhttp3.ResponseBody response) {
                        try {
                            JsonNode jsonNode = JsonUtils
                                    .parseJsonNode(response.string());
                            // An unparsable or empty body only shows a toast, and the verification
                            // popup stays open.
                            if (jsonNode == null || jsonNode.size() == 0) {
                                DialogHelper.showAccessDeniedToast(activity);
                            } else {
                                String resCode = jsonNode
                                        .get("resCode").getTextValue();
                                // Only resCode "800" closes the verification popup and reports the
                                // deletion. Any other code shows the server's resMsg together with
                                // that code, and the popup stays open.
                                if ("800".equals(resCode)) {
                                    verifyPopup.dismiss();
                                    if (listener != null) {
                                        listener.onDeleted();
                                    }
                               } else {
                                    String resMsg = jsonNode
                                            .get("resMsg")
                                            .getTextValue();
                                    DialogHelper.showErrorCodeDialog(activity,
                                            resCode, resMsg);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            DialogHelper.showAccessDeniedToast(activity);
                        }
                        activity.hideWaitDialog();
                    }
                });
    }

    /**
     * Created on the first delete tap, with that tap's anchor view, and reused for all later taps.
     */
    private CompatPopupWindow verifyPopup;
    private OTCBean pendingDeleteBean;

    /**
     * Prepares a fresh request bean for the order id, filled by AppSession.fillUserBean. It then
     * dims the window to alpha 0.5 and shows the verification popup.
     */
    private void showVerifyPopup(View view, String id) {
        final OTCBean deleteBean = new OTCBean();
        userManager.fillUserBean(context, deleteBean);
        deleteBean.setId(id);
        // the popup is created only once, so its callback reads the bean of the latest request
        pendingDeleteBean = deleteBean;
        if (verifyPopup == null) {
            verifyPopup = VerifyCodePopup.createVerifyPopup(activity, view, userManager, "OTC_PROMISOR",
                    new VerifyCodePopup.VerifyResultCallback<Map<String, Object>>() {
                        @Override
                        public void callBack(Map<String, Object> result) {
                            if (result != null) {
                                // A null result sends nothing. Otherwise the popup reports which
                                // method was used by position: 0 sends the code as googleAuthCode,
                                // and any other position sends it as verificationCode.
                                int position = (int) result.get("position");
                                if (position == 0) {
                                    pendingDeleteBean.setAuthType("googleAuthCode");
                                    pendingDeleteBean.setGoogleAuthCode(
                                            (String) result.get("result"));
                                } else {
                                    pendingDeleteBean.setAuthType("verificationCode");
                                    pendingDeleteBean.setVerificationCode(
                                            (String) result.get("result"));
                                }
                                deleteOrder(pendingDeleteBean);
                            }
                        }
                    });
        }
        SecurityCheckDialog.setWindowAlpha(activity, 0.5F);
        // showAtLocation uses the view only to find its window, so Gravity.BOTTOM with offsets 0,
        // 0 places the popup at the bottom of that window.
        verifyPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        OTCPromiseViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.otc_history_promise_own_item, null);
            viewHolder = new OTCPromiseViewHolder();
            viewHolder.codeText = (TextView) convertView.findViewById(R.id.item_code);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.item_time);
            viewHolder.editView = (RelativeLayout) convertView.findViewById(R.id.item_edt);
            viewHolder.deleteView = (RelativeLayout) convertView.findViewById(R.id.item_del);
            viewHolder.intervalText = (TextView) convertView.findViewById(R.id.item_interval);
            viewHolder.totalText = (TextView) convertView.findViewById(R.id.item_total);
            viewHolder.totalLayout = (LinearLayout) convertView.findViewById(R.id.item_total_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OTCPromiseViewHolder) convertView.getTag();
        }
        // A row whose bean is null keeps whatever the recycled view showed before and gets no new
        // click listeners.
        final OTCBean promiseBean = items.get(position);
        if (promiseBean != null) {
            viewHolder.codeText.setText(promiseBean.getCoinCode());
            // The price line is the set_price string, then the instant price, then " CNY"; for
            // instant 7.1 it ends in "7.1 CNY".
            viewHolder.timeText.setText(context.getResources().getString(R.string.set_price) + promiseBean.getInstant() + " CNY");
            // Money limits are shown as "¥min - ¥max"; for example, 100 and 5000 give "¥100 -
            // ¥5000".
            viewHolder.intervalText.setText("¥" + promiseBean.getLimitMinMoney() + " - ¥" + promiseBean.getLimitMaxMoney());
             if (isBuy) {
                viewHolder.totalLayout.setVisibility(View.GONE);
            } else {
                viewHolder.totalLayout.setVisibility(View.VISIBLE);
                // When isBuy is false, the row shows the coins left, then the blank string
                // resource, then the coin code.
                viewHolder.totalText.setText(promiseBean.getLeftCoinNum() + context.getResources().getString(R.string.blank) + promiseBean.getCoinCode());
            }
            // Listeners are set again on every bind, so a recycled row acts on its current bean
            // and not on the one it showed earlier.
            viewHolder.editView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edit screen opens only when ClickGuard.isClickAllowed() returns true.
                    if (ClickGuard.isClickAllowed()) {
                        Intent intent = new Intent(context, OTCPromiseActivity.class);
                        intent.putExtra("id", promiseBean.getId());
                        intent.putExtra("buy", isBuy);
                        context.startActivity(intent);
                    }
                }
            });
            // A final copy is needed because the anonymous listener cannot capture the non-final
            // viewHolder. Its code text view becomes the popup's anchor.
            final OTCPromiseViewHolder finalViewHolder = viewHolder;
            viewHolder.deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ClickGuard also gates the delete button, so a rejected tap opens no popup.
                    if (ClickGuard.isClickAllowed()) {
                        showVerifyPopup(finalViewHolder.codeText, promiseBean.getId());
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Lets the owner of the list learn when a delete got resCode "800".
     */
    public void setOnDeletedListener(OnDeletedListener listener) {
        this.listener = listener;
    }

    public interface OnDeletedListener {
        void onDeleted();
    }
}
