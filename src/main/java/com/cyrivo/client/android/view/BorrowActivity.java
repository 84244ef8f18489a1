/*
 * Shows the loan entry screen. init binds the views, picks the help image by language and calls
 * getInfo, which posts loanBean to "loan/getConfigInfo". A success reply copies the first entry of
 * data.loanCoinConf into loanBean, and only then does initView format the maximum amount, the
 * interest rate and the minimum loan. Clicks open the borrow history in "back" or "request" mode,
 * the borrow configuration screen, a common-problems web page, or close the screen.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.LoanBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.util.UrlConfig;

import java.io.IOException;
import java.math.BigDecimal;

import org.codehaus.jackson.JsonNode;

public class BorrowActivity extends SwftBaseActivity {


    /**
     * These fields are filled by ButterKnife.bind in init and are null before that call.
     */
    @BindView(R.id.borrow_close)
    RelativeLayout borrowClose;
    @BindView(R.id.my_borrow_back)
    LinearLayout myBorrowBack;
    @BindView(R.id.my_borrow_request)
    LinearLayout myBorrowRequest;
    @BindView(R.id.borrow_guide)
    RelativeLayout borrowGuide;
    @BindView(R.id.borrow_available_amount)
    TextView borrowAvailableAmount;
    @BindView(R.id.borrow_highest_text)
    TextView borrowHighestText;
    @BindView(R.id.borrow_notice)
    TextView borrowNotice;
    @BindView(R.id.borrow_btn)
    Button borrowBtn;
    @BindView(R.id.borrow_confusion_img)
    ImageView borrowConfusionImg;

    private SwftBaseActivity activity;
    /**
     * Serves both as the request body, filled with the user's details, and as the holder of the
     * parsed loan config that initView reads.
     */
    private LoanBean loanBean;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_borrow;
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
    protected void init(Bundle savedInstanceState) {
        // Must run before any bound view is used, including the image set just below.
        ButterKnife.bind(this);
        activity = this;

        loanBean = new LoanBean();
        // Language codes beginning with "zh" get the Chinese help image; all others get the
        // English one.
        if (iCenter.getLanguage().startsWith("zh")) {
            borrowConfusionImg.setBackgroundResource(R.drawable.borrow_question_img_cn);
        } else {
            borrowConfusionImg.setBackgroundResource(R.drawable.borrow_question_img_en);
        }

        // The request is asynchronous; the text views are filled only when a success reply
        // arrives.
        getInfo();
    }

    /**
     * Reads loanBean, so it is only called after getInfo has stored the coin code, amounts and
     * rate.
     */
    private void initView() {
        borrowHighestText.setText(String.format(activity.getString(R.string.swft_borrow_highest), "(" + loanBean.getCoinCode() + ")"));
        borrowAvailableAmount.setText(loanBean.getLoanAmtMax());
        // Chinese locales show the daily rate per ten thousand, others as a percentage
        String interest;
        if (iCenter.getLanguage().startsWith("zh")) {
            // For example, a rate of "0.0005" becomes 5.0000, which is stripped to "5". The other
            // branch gives 0.0500, stripped to "0.05%". A rate that is not a valid decimal makes
            // the BigDecimal constructor throw.
            interest = new BigDecimal(loanBean.getDailyInterestRate()).multiply(new BigDecimal("10000")).stripTrailingZeros().toPlainString();
        } else {
            interest = new BigDecimal(loanBean.getDailyInterestRate()).multiply(new BigDecimal("100")).stripTrailingZeros().toPlainString() + "%";
        }
        // Joins the minimum amount and coin code with the blank string resource, for example "100"
        // followed by that resource and "USDT".
        String smallestLoan = loanBean.getLoanAmtMin() + activity.getString(R.string.blank) + loanBean.getCoinCode();
        borrowNotice.setText(String.format(activity.getString(R.string.swft_borrow_tips), interest, smallestLoan));
    }

    /**
     * Shows the wait dialog and fills loanBean with the user's details before posting it. Both
     * callbacks hide the dialog.
     */
    private void getInfo() {
        showWaitDialog();
        iCenter.fillUserBean(activity, loanBean);

        ApiCalls.postJson(iCenter.getUserAgent(), "loan/getConfigInfo", loanBean, new JsonCallback<okhttp3.ResponseBody>(activity) {
            @Override
            protected void onSuccess(okhttp3.ResponseBody response) {
                try {
                    // Reading the body can throw IOException, which is caught below and shown as
                    // the access-denied toast.
                    JsonNode resposeNode = JsonUtils.parseJsonNode(response.string());
                    if (resposeNode != null && resposeNode.size() != 0) {
                        String repCode = resposeNode.get("resCode").getTextValue();
                        if ("800".equals(repCode)) {
                            JsonNode dataNode = resposeNode.get("data");
                            if (dataNode != null && dataNode.size() != 0) {
                                JsonNode infoNode = dataNode.get("loanCoinConf");
                                if (infoNode != null && infoNode.size() != 0) {
                                    // Only the first coin entry is used, even if the array holds
                                    // more.
                                    JsonNode infoDataNode = infoNode.get(0);
                                    String code = infoDataNode.get("coinCode").getTextValue();
                                    // USDT on any chain is shown as plain USDT
                                    if (code.equals("USDT(ERC20)") || code.equals("USDT(OMNI)") || code.equals("USDT(TRON)")) {
                                        code = "USDT";
                                    }
                                    loanBean.setCoinCode(code);
                                    // getValueAsText turns numeric JSON values into strings, which
                                    // is the form the bean setters and BigDecimal receive.
                                    loanBean.setLoanAmtMin(infoDataNode.get("loanAmtMin").getValueAsText());
                                    loanBean.setLoanAmtMax(infoDataNode.get("loanAmtMax").getValueAsText());
                                    loanBean.setDailyInterestRate(infoDataNode.get("dailyInterestRate").getValueAsText());
                                    loanBean.setAvailAmt(infoDataNode.get("availAmt").getValueAsText());
                                    initView();
                                }
                            }
                        } else {
                            DialogHelper.showErrorCodeDialog(activity, repCode, resposeNode.get("resMsg").getTextValue());
                        }
                    } else {
                        DialogHelper.showAccessDeniedToast(activity);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    DialogHelper.showAccessDeniedToast(activity);
                }
                // Runs after every path through the try, including error codes and replies with
                // empty data. In those cases the texts simply stay unset.
                hideWaitDialog();
            }

            @Override
            protected void onFail(RequestError.ErrorInfo errorInfo) {
                hideWaitDialog();
                DialogHelper.showAccessDeniedToast(activity);
            }
        });
    }

    /**
     * Guarded by ClickGuard. Opens WebActivity with the common-problems URL and the extra "source"
     * set to "1".
     */
    private void startWebActivity() {
        if (ClickGuard.isClickAllowed()) {
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("com.cyrivo.client.android.extra.url", UrlConfig.getCommonProblemsUrl());
            intent.putExtra("source", "1");
            startActivity(intent);
        }
    }

    /**
     * Close has no click guard. The guide and question image reach the guard inside
     * startWebActivity, and the other three cases check it themselves.
     */
    @OnClick({R.id.borrow_close, R.id.my_borrow_back, R.id.my_borrow_request, R.id.borrow_guide, R.id.borrow_btn, R.id.borrow_confusion_img})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.borrow_close:
                finish();
                break;
            case R.id.my_borrow_back:
                if (!ClickGuard.isClickAllowed()) return;
                intent = new Intent(activity, BorrowHistoryActivity.class);
                intent.putExtra("type", "back");
                startActivity(intent);
                break;
            case R.id.my_borrow_request:
                if (!ClickGuard.isClickAllowed()) return;
                intent = new Intent(activity, BorrowHistoryActivity.class);
                intent.putExtra("type", "request");
                startActivity(intent);
                break;
            case R.id.borrow_guide:
                startWebActivity();
                break;
            case R.id.borrow_confusion_img:
                startWebActivity();
                break;
            case R.id.borrow_btn:
                if (!ClickGuard.isClickAllowed()) return;
                intent = new Intent(activity, BorrowConfigActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected ActivityDisposables getPresent() {
        return new ActivityDisposables(this);
    }
}
