/*
 * Confirms and submits either an on-chain withdrawal or an internal transfer to another user,
 * chosen by the "withdraw" intent extra. init copies the caller's extras into one TransferBean,
 * relabels the shared layout for the transfer case, and shows the auth-code field only when
 * "needGA" is set. Once ClickGuard allows it, the confirm button collects that code if required
 * and calls submitParams or submitTransferParams. Each of these fills the bean through iCenter and
 * posts it on a background thread. Both handle responses alike: "800" sets result 1111 and
 * finishes, "952" and "968" get tailored dialogs, and other codes go to a generic error dialog.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.TransferBean;
import com.cyrivo.client.android.dialog.AuthDialogs;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;

import org.codehaus.jackson.JsonNode;

public class WalletAffirmActivity extends SwftBaseActivity {
    private  RelativeLayout tradingBackBtn;
    private TextView affirmTitle;
    private TextView affirmText;
    private TextView sendNum;
    private LinearLayout linea;
    private TextView sendTradingDepositName;
    private TextView sendCoinsAddress;
    private  TextView walletAddress;
    private TextView fee;
    private TextView collectCoinsAddress;
    private TextView minersFee;
    private TextView walletAffirmNote;
    private LinearLayout linearNote;
    /**
     * One bean carries both kinds of request. The withdrawal path sets currencyType, chargingAmt,
     * inputAmt, withdrawFee and targetAddress, and the transfer path sets targetUserNo, coinCode
     * and amount. Both set the verification code, password and remark.
     */
    private TransferBean userBean;
    /**
     * This activity itself, kept so the anonymous listeners and AsyncTasks can use it as a
     * Context.
     */
    private SwftBaseActivity holder;
    /**
     * Read once in init; it selects both the labels shown and which submit method the confirm
     * button calls.
     */
    private boolean withdraw;
    private Button stratCharge;
    private LinearLayout gView;
    private EditText googleCodeEdit;
    /**
     * Passed to setResult on success so the launching activity can tell a completed request from a
     * back press.
     */
    private final int WITHDRAWL_RESULT = 1111;

    /**
     * Sends the withdrawal. The wait dialog is hidden on every response branch before any message
     * is shown.
     */
    private void submitParams() {
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... voids) {
                // Unlike WalletActivity, the bean is filled inside doInBackground, so fillUserBean
                // runs off the main thread after the auth code has already been stored by the
                // button click.
                iCenter.fillUserBean(holder,userBean);
                return WebServicesHelper.getInstance().drawMoney(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                // A null or empty response leaves the screen open with an access-denied toast, so
                // the user can press confirm again.
                if (jsonNode == null || jsonNode.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(holder);
                    return;
                }
                String resCode = jsonNode.get("resCode").getTextValue();
                if ("800".equals(resCode)) {
                    setResult(WITHDRAWL_RESULT);
                    hideWaitDialog();
                    finish();
                } else if ("952".equals(resCode)){
                    hideWaitDialog();
                    String resMsg = jsonNode.get("resMsg").getTextValue();
                    // When the message contains "[", the part from the first "[" to the end is
                    // inserted into the res_code952 template; for example, "ab[cd]" yields "[cd]".
                    // Otherwise the raw message is toasted.
                    if (resMsg.contains("[")){
                        String verfiedCodeCampos = resMsg.substring(resMsg.indexOf("["));
                        AuthDialogs.showDialogWithOptions(holder,holder.getString(R.string.result_hint_dialog_title),
                                String.format(holder.getString(R.string.res_code952), verfiedCodeCampos), 0, false);
                    }else {
                        Toast.makeText(holder, resMsg, Toast.LENGTH_SHORT).show();
                    }
                } else if ("968".equals(resCode)) {
                    hideWaitDialog();
                    JsonNode dataNode = jsonNode.get("data");
                    String availableAmount = dataNode.get("avaliableAmount").getTextValue(); //可用额
                    String resMsg = jsonNode.get("resMsg").getTextValue();
                    // The custom dialog needs both a non-empty avaliableAmount and a message
                    // containing "个". The text after the first "个" is appended to the amount, so
                    // "2.5" and "x个y" give "2.5y". If either check fails, the toast shows the
                    // response code rather than the message.
                    if (!FormatUtils.isEmpty(availableAmount)) {
                        if (resMsg.contains("个")){
                            String errInfo = resMsg.substring(resMsg.indexOf("个")+1);
                            AuthDialogs.showDialogWithOptions(holder,holder.getString(R.string.result_hint_dialog_title),
                                    String.format(holder.getString(R.string.res_code968),availableAmount+errInfo), 0, false);
                            // Returning here stops control from reaching the fallback toast below.
                            return;
                        }
                    }
                    // Reached when the amount is empty or the message lacks the marker; only the
                    // code string is shown.
                    Toast.makeText(holder, resCode, Toast.LENGTH_SHORT).show();
                } else {
                    hideWaitDialog();
                    String resMsg = jsonNode.get("resMsg").getTextValue();
                    DialogHelper.showErrorCodeDialog(holder, resCode, resMsg);
                }
            }
        }.execute();
    }

    /**
     * Mirrors submitParams for internal transfers, with the same response codes and flow. It calls
     * internalTransfer and uses the err_transfer_952 and err_transfer_968 templates instead.
     */
    private void submitTransferParams() {
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... voids) {
                iCenter.fillUserBean(holder,userBean);
                return WebServicesHelper.getInstance().internalTransfer(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                if (jsonNode == null || jsonNode.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(holder);
                    return;
                }
                String resCode = jsonNode.get("resCode").getTextValue();
                if ("800".equals(resCode)) {
                    setResult(WITHDRAWL_RESULT);
                    hideWaitDialog();
                    finish();
                } else if ("952".equals(resCode)){
                    hideWaitDialog();
                    String resMsg = jsonNode.get("resMsg").getTextValue();
                    if (resMsg.contains("[")){
                        String verfiedCodeCampos = resMsg.substring(resMsg.indexOf("["));
                        AuthDialogs.showDialogWithOptions(holder,holder.getString(R.string.result_hint_dialog_title),
                                String.format(holder.getString(R.string.err_transfer_952), verfiedCodeCampos), 0, false);
                    }else {
                        Toast.makeText(holder, resMsg, Toast.LENGTH_SHORT).show();
                    }
                } else if ("968".equals(resCode)) {
                    hideWaitDialog();
                    JsonNode dataNode = jsonNode.get("data");
                    String availableAmount = dataNode.get("avaliableAmount").getTextValue(); //可用额
                    String resMsg = jsonNode.get("resMsg").getTextValue();
                    if (!FormatUtils.isEmpty(availableAmount)) {
                        if (resMsg.contains("个")){
                            String errInfo = resMsg.substring(resMsg.indexOf("个")+1);
                            AuthDialogs.showDialogWithOptions(holder,holder.getString(R.string.result_hint_dialog_title),
                                    String.format(holder.getString(R.string.err_transfer_968),availableAmount+errInfo), 0, false);
                            return;
                        }
                    }
                    Toast.makeText(holder, resCode, Toast.LENGTH_SHORT).show();
                } else {
                    hideWaitDialog();
                    String resMsg = jsonNode.get("resMsg").getTextValue();
                    DialogHelper.showErrorCodeDialog(holder, resCode, resMsg);
                }
            }
        }.execute();
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected void init(Bundle state) {
        holder = this;
        userBean = new TransferBean();
         tradingBackBtn=(RelativeLayout)findViewById(R.id.trading_back_btn);
         affirmTitle=(TextView)findViewById(R.id.affirm_title);
         affirmText=(TextView)findViewById(R.id.affirm_text);
         sendNum=(TextView)findViewById(R.id.send_num);
         linea=(LinearLayout)findViewById(R.id.linear_fee_fee);
         sendTradingDepositName=(TextView)findViewById(R.id.send_trading_deposit_name);
         sendCoinsAddress=(TextView)findViewById(R.id.send_coins_address);
         walletAddress=(TextView)findViewById(R.id.wallet_address);
         fee=(TextView)findViewById(R.id.fee);
         collectCoinsAddress=(TextView)findViewById(R.id.collect_coins_address);
         minersFee=(TextView)findViewById(R.id.miners_fee);
         linearNote=(LinearLayout)findViewById(R.id.linear_note);
         walletAffirmNote=(TextView)findViewById(R.id.wallet_affirm_note);
         stratCharge=(Button)findViewById(R.id.strat_charge);
        gView = (LinearLayout) findViewById(R.id.ga_code_view);
        googleCodeEdit = (EditText) findViewById(R.id.google_code_edit);
        Intent intent = getIntent();
        // Missing extras default to false. An intent without "withdraw" is treated as a transfer,
        // and one without "needGA" shows no auth-code field.
        withdraw = intent.getBooleanExtra("withdraw",false);
        // Declared final so the confirm listener can capture it.
        final boolean needGA = intent.getBooleanExtra("needGA",false);
        if (needGA){
            gView.setVisibility(View.VISIBLE);
        }else {
            gView.setVisibility(View.GONE);
        }
        if (withdraw){
            // Extras are read as strings, and a missing key passes null to the setter.
            userBean.setCurrencyType(intent.getStringExtra("code"));
            userBean.setChargingAmt(intent.getStringExtra("amount"));
            userBean.setInputAmt(intent.getStringExtra("inputAmt"));
            userBean.setWithdrawFee(intent.getStringExtra("fee"));
            userBean.setTargetAddress(intent.getStringExtra("addr"));
            userBean.setVerificationCode(intent.getStringExtra("vcode"));
            userBean.setUserPassword(intent.getStringExtra("pswode"));
            userBean.setRemark(intent.getStringExtra("remark"));
            sendNum.setText(userBean.getChargingAmt());
            sendTradingDepositName.setText(userBean.getCurrencyType());
            sendCoinsAddress.setText(userBean.getTargetAddress());
            // The fee is shown with the currency code appended; for example, "0.001" and "BTC"
            // give "0.001 BTC".
            fee.setText(userBean.getWithdrawFee() + " " + userBean.getCurrencyType());
            // The note row is shown only when a non-empty remark was passed.
            if (FormatUtils.isEmpty(userBean.getRemark())){
                linearNote.setVisibility(View.GONE);
            }else {
                walletAffirmNote.setText(userBean.getRemark());
            }
        }else {
            userBean.setTargetUserNo(intent.getStringExtra("friendid"));
            userBean.setCoinCode(intent.getStringExtra("code"));
            userBean.setAmount(intent.getStringExtra("amt"));
            userBean.setVerificationCode(intent.getStringExtra("vcode"));
            userBean.setUserPassword(intent.getStringExtra("pswode"));
            userBean.setRemark(intent.getStringExtra("remark"));
            // The layout's defaults are the withdrawal labels. The transfer path retitles them,
            // shows the target user number in the address slot, hides the fee row and renames the
            // button.
            affirmTitle.setText(getResources().getString(R.string.transfer_affirm));
            affirmText.setText(getResources().getString(R.string.transfer_num));
            walletAddress.setText(getResources().getString(R.string.account));
            linea.setVisibility(View.GONE);
            sendNum.setText(userBean.getAmount());
            sendCoinsAddress.setText(userBean.getTargetUserNo());
            sendTradingDepositName.setText(userBean.getCoinCode());
            stratCharge.setText(holder.getString(R.string.transfer_accounts));
            if (FormatUtils.isEmpty(userBean.getRemark())){
                linearNote.setVisibility(View.GONE);
            }else {
                walletAffirmNote.setText(userBean.getRemark());
            }
        }

         tradingBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        stratCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is validated or sent unless ClickGuard.isClickAllowed() returns true.
                if (ClickGuard.isClickAllowed())
                {

                    // When the auth-code field is visible, its text is stored in the bean before
                    // the check. An empty value puts an error on the field, focuses it and sends
                    // nothing.
                    if (needGA){
                        // Clears an error left over from an earlier empty submission.
                        googleCodeEdit.setError(null);
                        userBean.setGoogleAuthCode(googleCodeEdit.getText().toString());
                        if (TextUtils.isEmpty(userBean.getGoogleAuthCode())) {
                            googleCodeEdit.setError(getString(R.string.error_field_required));
                            googleCodeEdit.requestFocus();
                            return;
                        }
                    }
                    // Withdrawals go to drawMoney and transfers to internalTransfer. Either one
                    // finishes the activity only on "800", so after an error the screen stays open
                    // for another attempt.
                    if (withdraw)  submitParams();  else  submitTransferParams();
                }
            }
        });

    }

    @Override
    protected int getContentViewResId() {

        return R.layout.activity_wallet_affirm;
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }


}
