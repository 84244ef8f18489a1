/*
 * Shows a read-only summary of a loan order passed in through Intent extras, and submits it once
 * the user has ticked the agreement box and passed a security check popup. init copies the order
 * id, coin code and amount into a LoanBean and formats the other extras for display. onViewClicked
 * checks the agreement box, builds the popup once and shows it. The popup's callback runs
 * confirmRequest, which posts the same LoanBean and routes on the response code. The loanBean,
 * dialog and pledgeCode fields carry state between these steps.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.LoanBean;
import com.cyrivo.client.android.dialog.SecurityCheckDialog;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.util.UrlConfig;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.math.BigDecimal;

import org.codehaus.jackson.JsonNode;

/**
 * @ClassName: BorrowConfigConfirmActivity
 * @Description: Loan order confirmation
 */

public class BorrowConfigConfirmActivity extends SwftBaseActivity {

    @BindView(R.id.borrow_confirm_back)
    RelativeLayout borrowConfirmBack;
    @BindView(R.id.borrow_coin)
    TextView borrowCoin;
    @BindView(R.id.borrow_confirm_amt)
    TextView borrowConfirmAmt;
    @BindView(R.id.borrow_date)
    TextView borrowData;
    @BindView(R.id.borrow_pledge_rate)
    TextView borrowPledgeRate;
    @BindView(R.id.borrow_pledge_amt)
    TextView borrowPledgeAmt;
    @BindView(R.id.borrow_rate)
    TextView borrowRate;
    @BindView(R.id.borrow_total_rate_amt)
    TextView borrowTotalRateAmt;
    @BindView(R.id.borrow_type)
    TextView borrowType;
    @BindView(R.id.borrow_back_time)
    TextView borrowBackTime;
    @BindView(R.id.borrow_agree_check)
    CheckBox borrowAgreeCheck;
    @BindView(R.id.borrow_term)
    TextView borrowTerm;
    @BindView(R.id.borrow_confirm)
    Button borrowConfirm;

    /**
     * Request body for loan/confirmOrder. init fills in the order id, coin code and amount, and
     * confirmRequest adds the user fields through iCenter just before sending. The popup is handed
     * this same instance.
     */
    private LoanBean loanBean;

    /**
     * Alias of this, used as the Context inside anonymous callbacks.
     */
    private SwftBaseActivity activity;
    /**
     * Pledged coin code from the extras. It labels the pledge amount and is reused when the
     * resCode 217 branch opens the charge dialog.
     */
    private String pledgeCode;


    @Override
    protected int getContentViewResId() {
        return R.layout.activity_borrow_config_confirm;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return new ActivityDisposables(this);
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Binding must come first, because every @BindView field stays null until it runs.
        ButterKnife.bind(this);
        activity = this;
        loanBean = new LoanBean();

        // Html.fromHtml with a mode flag exists only from API 24, so older devices take the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            borrowTerm.setText(Html.fromHtml(activity.getString(R.string.borrow_term), Html.FROM_HTML_MODE_COMPACT));
        } else {
            borrowTerm.setText(Html.fromHtml(activity.getString(R.string.borrow_term)));
        }

        // Expected extras are orderId, code, amt, interval, pledgeFee, pledgeCode, pledgeAmt, fee,
        // totalFee and date. pledgeFee and fee must be decimal strings, because new BigDecimal
        // throws on null or non-numeric text.
        Intent intent = getIntent();
        loanBean.setOrderId(intent.getStringExtra("orderId"));
        String code = intent.getStringExtra("code");
        loanBean.setLoanCoinCode(code);
        loanBean.setLoanAmount(intent.getStringExtra("amt"));

        borrowCoin.setText(String.format(activity.getString(R.string.borrow_confirm_coin), "(" + code + ")"));
        borrowConfirmAmt.setText(loanBean.getLoanAmount());
        borrowData.setText(intent.getStringExtra("interval") + activity.getString(R.string.month_unit));
        // Turns a fraction into a percent label. For 0.005, times 100 gives 0.500,
        // stripTrailingZeros makes it 0.5, and the label reads 0.5%. For 0.1, the product 10.0
        // strips to 1E+1, and toPlainString turns that back into 10.
        String pledgeFee = new BigDecimal(intent.getStringExtra("pledgeFee")).multiply(new BigDecimal("100")).stripTrailingZeros().toPlainString();
        borrowPledgeRate.setText(pledgeFee + "%");
        pledgeCode = intent.getStringExtra("pledgeCode");
        borrowPledgeAmt.setText(intent.getStringExtra("pledgeAmt") + activity.getString(R.string.blank) + pledgeCode);
        String fee = new BigDecimal(intent.getStringExtra("fee")).multiply(new BigDecimal("100")).stripTrailingZeros().toPlainString();
        borrowRate.setText(fee + "%");
        borrowTotalRateAmt.setText(intent.getStringExtra("totalFee") + activity.getString(R.string.blank) + code);
        // The repayment date is converted to the user's region before it is shown.
        borrowBackTime.setText(FormatUtils.convertTimeZone(intent.getStringExtra("date"), iCenter.getRegion()));
    }

    @OnClick({R.id.borrow_confirm, R.id.borrow_confirm_back, R.id.borrow_term, R.id.borrow_agree_check})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.borrow_confirm:
                // ClickGuard rate-limits taps, and a rejected tap does nothing.
                if (ClickGuard.isClickAllowed()) {
                    // The order cannot go further until the agreement box is ticked. The toast
                    // joins two strings into one prompt.
                    if (!borrowAgreeCheck.isChecked()) {
                        DialogHelper.showToast(activity, activity.getString(R.string.borrow_agree_please) +
                                activity.getString(R.string.borrow_confirm_request_term));
                        return;
                    }

                    // The popup is built on the first tap and reused afterwards, so its callback
                    // and its loanBean reference stay the same for the life of the activity. The
                    // callback ignores its Boolean and always submits the order.
                    if (dialog == null) {
                        dialog = SecurityCheckDialog.createCheckPopup(activity, iCenter,
                                activity.getString(R.string.borrow_confirm_amt), loanBean.getLoanAmount() + activity.getString(R.string.blank) + loanBean.getLoanCoinCode(), "LOAN",
                                loanBean, false, new SecurityCheckDialog.CheckResultCallback<Boolean>() {
                                    @Override
                                    public void callBack(Boolean aBoolean) {
                                        confirmRequest();
                                    }
                                });
                    }

                    // Dims the window to half alpha behind the popup.
                    SecurityCheckDialog.setWindowAlpha(activity, 0.5f);

                    // Anchored on the confirm button and shown at the bottom of the screen.
                    dialog.showAtLocation(borrowConfirm, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.borrow_confirm_back:
                finish();
                break;
            case R.id.borrow_term:
                if (ClickGuard.isClickAllowed()) {
                    Intent intent = new Intent(activity, WebActivity.class);
                    // Opens the service agreement page in WebActivity, with the source extra set
                    // to 1.
                    intent.putExtra("com.cyrivo.client.android.extra.url", UrlConfig.getAgreementServiceUrl());
                    intent.putExtra("source", "1");
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Security check popup. It is created lazily on the first confirm tap and dismissed by the
     * response handling in confirmRequest.
     */
    private CompatPopupWindow dialog;


    /**
     * Submits the loan order confirmation.
     */
    private void confirmRequest() {
        // The wait dialog shown here is hidden on every way out: in onFail, and at the end of
        // onSuccess after any branch or after the IOException handler.
        showWaitDialog();
        // Adds the current user's fields to loanBean right before it is posted.
        iCenter.fillUserBean(activity, loanBean);
        ApiCalls.postJson(iCenter.getUserAgent(), "loan/confirmOrder", loanBean, new JsonCallback<ResponseBody>(activity) {
            @Override
            protected void onFail(RequestError.ErrorInfo info) {
                hideWaitDialog();
                DialogHelper.showAccessDeniedToast(activity);
            }

            @Override
            protected void onSuccess(ResponseBody body) {
                try {
                    JsonNode node = JsonUtils.parseJsonNode(body.string());
                    // A null or empty JSON object is treated as a failed request.
                    if (node == null || node.size() == 0) {
                        DialogHelper.showAccessDeniedToast(activity);
                    } else {
                        // Routing depends only on resCode. resMsg is read only for the error
                        // dialog.
                        String code = node.get("resCode").getTextValue();
                        // For resCode 800, the result screen gets type request plus the amount and
                        // coin, so it shows its loan success texts. The popup then closes, result
                        // code 89 is returned to the starting activity and this screen finishes.
                        if ("800".equals(code)) {
                            Intent intent = new Intent(activity, BorrowResultActivity.class);
                            intent.putExtra("type", "request");
                            intent.putExtra("amt", loanBean.getLoanAmount());
                            intent.putExtra("coin", loanBean.getLoanCoinCode());
                            startActivity(intent);
                            dialog.dismiss();
                            setResult(89);
                            finish();
                        } else if ("217".equals(code)) {
                            dialog.dismiss();
                            DialogHelper.showChargeDialog(activity, activity.getString(R.string.res_code217), pledgeCode, true);
                        } else {
                            // Any other code shows the server's code and message, and the popup is
                            // not dismissed on this path.
                            DialogHelper.showErrorCodeDialog(activity, code, node.get("resMsg").getTextValue());
                        }
                    }
                } catch (IOException e) {
                    // An IOException while reading the body is logged, the popup is closed and a
                    // toast is shown, and the wait dialog is still hidden below.
                    e.printStackTrace();
                    dialog.dismiss();
                    DialogHelper.showAccessDeniedToast(activity);
                }
                hideWaitDialog();
            }
        });

    }
}
