package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.LoanBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.JsonUtils;

import java.io.IOException;
import java.math.BigDecimal;

import okhttp3.ResponseBody;
import org.codehaus.jackson.JsonNode;

/**
 * Loan form: the loan coin and its limits come from "loan/getConfigInfo" (first coin
 * configuration, as BorrowActivity shows it); the user enters the amount and the period in months.
 * "loan/createOrder" prices the loan (pledge, rates, interest, due date) and returns the order,
 * which BorrowConfigConfirmActivity shows for confirmation. When it confirms (result 89) this
 * screen closes too.
 */
public class BorrowConfigActivity extends SwftBaseActivity {
    private static final int REQUEST_CONFIRM = 88;
    private static final int RESULT_CONFIRMED = 89;

    private final LoanBean loanBean = new LoanBean();
    private TextView coinView;
    private TextView limitView;
    private EditText amountEdit;
    private EditText periodEdit;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_borrow_config;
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
    protected ActivityDisposables getPresent() {
        return new ActivityDisposables(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        AndroidUtils.setupStatusBar(this);
        coinView = findViewById(R.id.borrow_config_coin);
        limitView = findViewById(R.id.borrow_config_limit);
        amountEdit = findViewById(R.id.borrow_config_amount);
        periodEdit = findViewById(R.id.borrow_config_period);
        findViewById(R.id.borrow_config_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.borrow_config_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed() && validate()) {
                    createOrder();
                }
            }
        });
        getInfo();
    }

    /**
     * Runs the request and hands the 800 response's data to onData; other outcomes show errors.
     */
    private void post(String path, final DataHandler onData) {
        showWaitDialog();
        iCenter.fillUserBean(this, loanBean);
        ApiCalls.postJson(iCenter.getUserAgent(), path, loanBean, new JsonCallback<ResponseBody>(this) {
            @Override
            protected void onSuccess(ResponseBody body) {
                hideWaitDialog();
                try {
                    JsonNode node = JsonUtils.parseJsonNode(body.string());
                    if (node == null || node.size() == 0) {
                        DialogHelper.showAccessDeniedToast(BorrowConfigActivity.this);
                    } else if ("800".equals(node.get("resCode").getTextValue())) {
                        JsonNode data = node.get("data");
                        if (data != null && data.size() != 0) {
                            onData.handle(data);
                        }
                    } else {
                        DialogHelper.showErrorCodeDialog(BorrowConfigActivity.this,
                                node.get("resCode").getTextValue(), node.get("resMsg").getTextValue());
                    }
                } catch (IOException e) {
                    DialogHelper.showAccessDeniedToast(BorrowConfigActivity.this);
                }
            }

            @Override
            protected void onFail(RequestError.ErrorInfo info) {
                hideWaitDialog();
                DialogHelper.showAccessDeniedToast(BorrowConfigActivity.this);
            }
        });
    }

    private interface DataHandler {
        void handle(JsonNode data);
    }

    private void getInfo() {
        post("loan/getConfigInfo", new DataHandler() {
            @Override
            public void handle(JsonNode data) {
                JsonNode conf = data.get("loanCoinConf");
                if (conf == null || conf.size() == 0) {
                    return;
                }
                JsonNode first = conf.get(0);
                loanBean.setLoanCoinCode(first.get("coinCode").getTextValue());
                loanBean.setLoanAmtMin(first.get("loanAmtMin").getValueAsText());
                loanBean.setLoanAmtMax(first.get("loanAmtMax").getValueAsText());
                loanBean.setDailyInterestRate(first.get("dailyInterestRate").getValueAsText());
                loanBean.setAvailAmt(first.get("availAmt").getValueAsText());
                coinView.setText(loanBean.getLoanCoinCode());
                limitView.setText(getString(R.string.borrow_config_limit, loanBean.getLoanAmtMin(),
                        loanBean.getLoanAmtMax(), loanBean.getLoanCoinCode()));
            }
        });
    }

    /**
     * The amount must lie within the coin's limits and the period be a whole number of months.
     */
    private boolean validate() {
        if (FormatUtils.isEmpty(loanBean.getLoanAmtMin())) {
            return false;
        }
        String amount = amountEdit.getText().toString().trim();
        String period = periodEdit.getText().toString().trim();
        try {
            BigDecimal value = new BigDecimal(amount);
            if (value.compareTo(new BigDecimal(loanBean.getLoanAmtMin())) < 0
                    || value.compareTo(new BigDecimal(loanBean.getLoanAmtMax())) > 0) {
                DialogHelper.showToast(this, limitView.getText().toString());
                return false;
            }
            if (Integer.parseInt(period) <= 0) {
                throw new NumberFormatException(period);
            }
        } catch (NumberFormatException e) {
            DialogHelper.showToast(this, getString(R.string.borrow_config_input));
            return false;
        }
        loanBean.setLoanAmount(amount);
        loanBean.setPeriod(period);
        return true;
    }

    private void createOrder() {
        post("loan/createOrder", new DataHandler() {
            @Override
            public void handle(JsonNode data) {
                Intent intent = new Intent(BorrowConfigActivity.this, BorrowConfigConfirmActivity.class);
                intent.putExtra("orderId", data.get("orderId").getValueAsText());
                intent.putExtra("code", loanBean.getLoanCoinCode());
                intent.putExtra("amt", loanBean.getLoanAmount());
                intent.putExtra("interval", loanBean.getPeriod());
                intent.putExtra("pledgeFee", data.get("pledgeRate").getValueAsText());
                intent.putExtra("pledgeCode", data.get("collateralCoinCode").getTextValue());
                intent.putExtra("pledgeAmt", data.get("collateralAmount").getValueAsText());
                intent.putExtra("fee", data.get("dailyInterestRate").getValueAsText());
                intent.putExtra("totalFee", data.get("totalInterest").getValueAsText());
                intent.putExtra("date", data.get("dueDate").getTextValue());
                startActivityForResult(intent, REQUEST_CONFIRM);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CONFIRM && resultCode == RESULT_CONFIRMED) {
            finish();
        }
    }
}
