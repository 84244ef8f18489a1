/*
 * Shows the deposit screen for one currency. init binds the views, sends an analytics event, wires
 * the close, info and copy handlers, then calls getChargeData. getChargeData fills chargeBean off
 * the main thread and requests the charge data. On resCode "800" it stores the address, QR path,
 * minimum, confirmation count and optional contract, then calls initView. initView renders them,
 * splitting the target address at its first "#" into address and memo, and starts downloadImage
 * for the QR bitmap. chargeBean is the shared state: the currency code is set before the request
 * and the server fields after it, so initView must only run after a successful response.
 */
package com.cyrivo.client.android.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.ChargeBean;
import com.cyrivo.client.android.dialog.AuthDialogs;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ImageUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.net.ActivityDisposables;
import data.analytics.sdk.Analytics;

import org.codehaus.jackson.JsonNode;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveMoneyActivity extends SwftBaseActivity {

    private RelativeLayout close;
    private TextView title;
    private TextView addrText;
    private TextView addr;
    private TextView memoAddrTx;
    private LinearLayout copyCoinAddr;
    private LinearLayout copyMemoAddr;
    private LinearLayout info;
    private LinearLayout linearMemo;


    private TextView deposit_min_amt_text;
    private TextView deposit_confirm_amt_text;
    private TextView withdraw_confirm_amt_text;
    private TextView depositNotice;
    private TextView mobiTip;
    private TextView coinContactTips;


    /**
     * Holds the request input (the currency code plus whatever fillUserBean adds) and, after a
     * successful response, every value initView renders; a new instance is created on each init
     * call.
     */
    private ChargeBean chargeBean;
    /**
     * Set to this in init so the anonymous listeners and tasks can refer to the activity directly.
     */
    private SaveMoneyActivity mActivity;
    private ImageView img;

    /**
     * These overrides give SwftBaseActivity no disposables holder, no options menu and no action
     * bar for this screen.
     */
    @Override
    protected ActivityDisposables getPresent() {
        return null;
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
    protected int getContentViewResId() {
        return R.layout.activity_save_money;
    }

    @Override
    protected void init(Bundle arg0) {
        mActivity = this;
        AndroidUtils.setupStatusBar(this);
        this.chargeBean = new ChargeBean();
        close = (RelativeLayout) this.findViewById(R.id.address_close);
        title = (TextView) this.findViewById(R.id.deposit_title);
        coinContactTips = (TextView) findViewById(R.id.deposit_coin_contact_tips);
        img = (ImageView) findViewById(R.id.deposit_addr_img);
        addrText = (TextView) this.findViewById(R.id.deposit_coin_addr);
        addr = (TextView) this.findViewById(R.id.deposit_addr);
        copyCoinAddr = (LinearLayout) this.findViewById(R.id.copy_coin_addr);
        linearMemo = (LinearLayout) this.findViewById(R.id.linear_memo);
        info = (LinearLayout) this.findViewById(R.id.info);
        memoAddrTx = (TextView) this.findViewById(R.id.deposit_memo_addr);
        copyMemoAddr = (LinearLayout) this.findViewById(R.id.copy_memo_addr);
        deposit_min_amt_text = (TextView) this.findViewById(R.id.deposit_min_amt_text);
        deposit_confirm_amt_text = (TextView) this.findViewById(R.id.deposit_confirm_amt_text);
        withdraw_confirm_amt_text = (TextView) this.findViewById(R.id.withdraw_confirm_amt_text);
        depositNotice = (TextView) this.findViewById(R.id.deposit_nt);
        mobiTip = (TextView) this.findViewById(R.id.mobi_tip);
        // The page-entry event carries the masked account. A JSONException from put is swallowed,
        // so track still runs with whatever keys were added before the failure.
        JSONObject attributes = new JSONObject();
        String userNo = FormatUtils.getMaskedAccount();
        try {
            attributes.put("Charge Page", "用户进入「存币地址」页");
            attributes.put("userNo",userNo);
            attributes.put("sourceType","ANDROID");
        } catch (JSONException e) {

        }
        Analytics.getInstance().track("Charge", attributes);

        // The currency code comes from the launching intent's "code" extra and must be in
        // chargeBean before getChargeData sends the bean to the server.
        chargeBean.setCurrencyType(getIntent().getStringExtra("code"));
        String currencyTitle = mActivity.getString(R.string.deposit_coin) + mActivity.getString(R.string.blank) + chargeBean.getCurrencyType();
        title.setText(currencyTitle);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaveMoneyActivity.this.finish();
            }
        });
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap is acted on only when ClickGuard.isClickAllowed returns true. The alert
                // text is the save_memo_pop format with the currency code substituted.
                if (ClickGuard.isClickAllowed()) {
                    String tipMsg = String.format(mActivity.getResources().getString(R.string.save_memo_pop),
                            chargeBean.getCurrencyType());
                    AuthDialogs.showAlert(mActivity, getString(R.string.result_hint_dialog_title), tipMsg);
                }
            }
        });
        copyCoinAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    String text = addr.getText().toString();
                    // An empty address, as before initView has set it, leaves the clipboard
                    // untouched and sends no analytics event.
                    if (!TextUtils.isEmpty(text)){
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("text", text);
                        cm.setPrimaryClip(mClipData);
                        DialogHelper.showToast(mActivity, mActivity.getString(R.string.content_copied));
                        JSONObject attributes = new JSONObject();
                        String userNo = FormatUtils.getMaskedAccount();
                        try {
                            attributes.put("Copy Addr Success", "用户在「存币地址」页点击「复制地址」");
                            attributes.put("userNo",userNo);
                            attributes.put("sourceType","ANDROID");
                        } catch (JSONException e) {

                        }
                        Analytics.getInstance().track("Charge", attributes);
                    }
                }
            }
        });
        // Same flow as the address button but copies the memo text; it sends the same "Copy Addr
        // Success" attributes as the address copy.
        copyMemoAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    String text = memoAddrTx.getText().toString();
                    if (!TextUtils.isEmpty(text)){
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("text", text);
                        cm.setPrimaryClip(mClipData);
                        DialogHelper.showToast(mActivity, mActivity.getString(R.string.content_copied));
                        JSONObject attributes = new JSONObject();
                        String userNo = FormatUtils.getMaskedAccount();
                        try {
                            attributes.put("Copy Addr Success", "用户在「存币地址」页点击「复制地址」");
                            attributes.put("userNo",userNo);
                            attributes.put("sourceType","ANDROID");
                        } catch (JSONException e) {

                        }
                        Analytics.getInstance().track("Charge", attributes);
                    }
                }
            }
        });
        // Called last so all views and listeners exist before the async result reaches initView.
        getChargeData();
    }

    //Downloading the QR code
    private void downloadImage(final String qrcodePath) {

        // The bitmap is downloaded in doInBackground and applied in onPostExecute, which runs on
        // the UI thread where views may be changed.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return WebServicesHelper.getInstance().downloadBitmap(qrcodePath);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    ImageUtils.scaleBitmapToView(bitmap, img);
                } else {
                    // On a failed download the image is blanked with the white color resource and
                    // a short toast reports the failure.
                    hideWaitDialog();
                    img.setImageResource(R.color.white);
                    Toast.makeText(mActivity,getResources().getString(R.string.load_img_fail),Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }


    private void getChargeData(){
        // The wait dialog opened here is hidden on each of the three branches of onPostExecute.
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                // Runs on the worker thread: iCenter fills chargeBean first, so the request
                // carries that data along with the currency code.
                iCenter.fillUserBean(mActivity, chargeBean);
                return WebServicesHelper.getInstance().chargeMoney(chargeBean);
            }
            @Override
            protected void onPostExecute(JsonNode resData) {
                // A null or empty response is treated as access denied and ends with a toast
                // before resCode is read.
                if (resData == null || resData.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                    return;
                }
                String resCode = resData.get("resCode").getTextValue();
                // Only resCode "800" counts as success; any other code is shown with its resMsg
                // through showErrorCodeDialog.
                if ("800".equals(resCode)) {
                    JsonNode data = resData.get("data");
                    chargeBean.setTargetAddress(data.get("targetAddress").getTextValue());
                    chargeBean.setQrcodePath(data.get("qrcodePath").getTextValue());
                    // depositMin and confirmBlock use getValueAsText so numeric JSON values become
                    // strings, e.g. the number 12 gives "12"; getTextValue above yields text only
                    // for string nodes.
                    chargeBean.setDepositMin(data.get("depositMin").getValueAsText());
                    chargeBean.setConfirmBlock(data.get("confirmBlock").getValueAsText());
                    // contract is optional; when it is absent it is not set, and initView shows
                    // the contract tip only when FormatUtils.isEmpty says the value is not empty.
                    if (data.get("contract") != null){
                        chargeBean.setContract(data.get("contract").getTextValue());
                    }
                    hideWaitDialog();
                    // initView reads every field set above, so it is reached only on this success
                    // path.
                    initView();

                } else {
                    hideWaitDialog();
                    String msg = resData.get("resMsg").getTextValue();
                    DialogHelper.showErrorCodeDialog(mActivity, resCode, msg);
                }
            }

        }.execute();
    }

    private void initView(){
        if (!FormatUtils.isEmpty(chargeBean.getContract())){
            coinContactTips.setVisibility(View.VISIBLE);
            coinContactTips.setText(String.format(mActivity.getString(R.string.coin_contact_tips),chargeBean.getCurrencyType(),chargeBean.getContract()));
        }
        String coinAddr = chargeBean.getCurrencyType() + getResources().getString(R.string.blank) + getResources().getString(R.string.charge_addr);
        addrText.setText(coinAddr);
        // The minimum amount is the server value, the blank string resource and the currency code,
        // e.g. "0.01" + blank + "BTC"; it is reused in the deposit notice below.
        String depositMin = chargeBean.getDepositMin() + mActivity.getString(R.string.blank) + chargeBean.getCurrencyType();
        deposit_min_amt_text.setText(depositMin);
        // The same confirm_amt format with confirmBlock fills both the deposit and the withdraw
        // confirmation labels.
        deposit_confirm_amt_text.setText(String.format(mActivity.getString(R.string.confirm_amt), chargeBean.getConfirmBlock()));
        withdraw_confirm_amt_text.setText(String.format(mActivity.getString(R.string.confirm_amt), chargeBean.getConfirmBlock()));
        depositNotice.setText(String.format(mActivity.getString(R.string.deposit_notice), chargeBean.getCurrencyType(), chargeBean.getConfirmBlock(), depositMin));
        String targetAddress = chargeBean.getTargetAddress();
        // Splits at the first "#": "abc#123" gives address "abc" and memo "123", and "a#b#c" gives
        // "a" and "b#c". The memo row stays visible and mobiTip shows the deposit_notice2 text.
        if (targetAddress.contains("#")){
            String address = targetAddress.substring(0,targetAddress.indexOf("#"));
            String memoAddr = targetAddress.substring(targetAddress.indexOf("#") + 1);
            addr.setText(address);
            memoAddrTx.setText(memoAddr);
            mobiTip.setVisibility(View.VISIBLE);
            mobiTip.setText(String.format(mActivity.getString(R.string.deposit_notice2),chargeBean.getCurrencyType()));
        }else {
            addr.setText(targetAddress);
            linearMemo.setVisibility(View.GONE);
            mobiTip.setVisibility(View.GONE);
        }
        // The QR download starts only after all text is set, using the path from the same
        // response.
        downloadImage(chargeBean.getQrcodePath());
    }
}
