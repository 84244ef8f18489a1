/*
 * Collects an amount and an optional remark for the coin named by the "code" extra and returns
 * them to the calling screen. A text watcher applies FormatUtils.limitIntegerDigits to the amount.
 * Another watcher shows the remark's length out of 50. Confirm runs validateEdt, which stores the
 * amount and remark in fields; only when it succeeds does the activity set result 67 with
 * "codeAmt" and "remark" extras and finish. Cancel finishes without setting a result.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.FormatUtils;

public class SwftPayConfigActivity extends SwftBaseActivity implements View.OnClickListener {
    private SwftPayConfigActivity mActivity;
    private TextView swftPaymentCancel;
    private EditText swftPaymentEditQuantity, swftPaymentRemark;
    private TextView swftPaymentCoinName, remarkNum;
    private Button swftPaymentButtonConfirm;
    private String amount, remark;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_swft_pay_receive_config;
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mActivity = this;
        initView();
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    private void initView() {
        swftPaymentCancel = (TextView) findViewById(R.id.swft_payment_cancel);
        swftPaymentEditQuantity = (EditText) findViewById(R.id.swft_payment_edit_quantity);
        swftPaymentCoinName = (TextView) findViewById(R.id.swft_payment_coin_name);
        swftPaymentRemark = (EditText) findViewById(R.id.swft_payment_remark);
        remarkNum = (TextView) findViewById(R.id.remark_num);
        swftPaymentButtonConfirm = (Button) findViewById(R.id.swft_payment_button_confirm);

        swftPaymentCancel.setOnClickListener(this);
        swftPaymentButtonConfirm.setOnClickListener(this);
        Intent intent = getIntent();
        String code = intent.getStringExtra("code");
        swftPaymentCoinName.setText(code);

        swftPaymentEditQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
               // The amount field is passed along with the editable so the helper can act on the
               // field directly.
               FormatUtils.limitIntegerDigits(editable, swftPaymentEditQuantity);
            }
        });

        swftPaymentRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter only reports the length and does not cut the text: "hello" shows
                // "5/50", and an empty remark shows "0/50".
                String s = editable.toString();
                if (FormatUtils.isEmpty(s)){
                    remarkNum.setText("0/50");
                }else {
                    remarkNum.setText(s.length()+"/50");
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.swft_payment_cancel:
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                finish();
                break;
            case R.id.swft_payment_button_confirm:
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                // On failure the method returns before finish, so the screen stays open with the
                // field error visible.
                if (validateEdt()) {
                    Intent intent = new Intent();
                    intent.putExtra("codeAmt", amount);
                    intent.putExtra("remark", remark);
                    // The caller reads the amount under "codeAmt" and the remark under "remark",
                    // together with result code 67.
                    setResult(67, intent);
                }else {
                    return;
                }
                finish();
                break;
        }
    }

    /**
     * Returns true only when the amount parses to a number above zero; on failure it sets an error
     * on the amount field and focuses it. On success, amount holds the raw text and remark holds
     * the typed remark or a default.
     */
    private boolean validateEdt() {
        swftPaymentEditQuantity.setError(null);
        amount = swftPaymentEditQuantity.getText().toString();
        if (FormatUtils.isEmpty(amount)) {
            swftPaymentEditQuantity.setError(mActivity.getString(R.string.error_field_required));
            swftPaymentEditQuantity.requestFocus();
            return false;
        }
        double num;
        try {
            // Text that cannot be parsed becomes 0, so it fails with the same message as zero or a
            // negative value. For example, "0.00" and "-3" are both rejected, while "0.5" passes.
            num = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            num = 0;
        }
        if (num <= 0) {
            swftPaymentEditQuantity.setError(getString(R.string.input_withdraw_number));
            swftPaymentEditQuantity.requestFocus();
            return false;
        }
        swftPaymentRemark.setError(null);
        remark = swftPaymentRemark.getText().toString();
        // An empty remark is replaced with the swft_pay_remark2 string, so the caller never
        // receives an empty remark field from this screen.
        if (FormatUtils.isEmpty(remark)) {
            remark = mActivity.getString(R.string.swft_pay_remark2);
        }
        return true;
    }
}
