/*
 * Shows the result screen of a pay or receive flow and lets the user share a payment link or
 * close. initView reads the intent extras, starts loading the coin icon into the bitmap field, and
 * fills the text through one of four branches: a receipt request (isRdceipt), a shareable payment
 * with no target user, a payment sent to a user, and a delayed transfer. In onClick, the confirm
 * button either finishes or shares a link built from payId; it attaches the icon only if the icon
 * has loaded by then. When the share of a payment with no target reports result 1, clicked is set.
 * The next onPause then sets jumped, and onResume shows a toast and finishes only when both flags
 * are set.
 */
package com.cyrivo.client.android.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.share.ShareHelper2;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.ImageLoader;
import com.cyrivo.client.android.util.UrlConfig;

public class SwftPayAffirmActivity extends SwftBaseActivity implements View.OnClickListener{
    private SwftPayAffirmActivity mActivity;
    private TextView swftPayConfirmCancel,swftPayAffirmNumberTitle,swftPayAffirmNumberTv,swftPayAffirmCoin,swftPayAffirmTipTv;
    private LinearLayout swftPayAffirmPayment,swftPayAffirmReceipt;
    private Button swftPayConfirmButton,swftPayShareButton;
    private ImageView swftPaySucceedImage;
    private TextView swftPayReceiptTv;
    /**
     * Each of these strings comes from the intent extras in initView, except tip2, which holds the
     * format string chosen for the delayed or sent summary.
     */
    private String amoun,targetUserNo,remark,coinCode,timeMinutes,payId,tip2;
    private boolean isRdceipt;
    private RelativeLayout delayedSuccessfullyRelative;
    private TextView delayedTradeSuccessfullyTv,delayedTradeSuccessfullyTv2;
    /**
     * Set only by the share callback in the branch with no target user, when that callback reports
     * 1; onResume always clears it.
     */
    private boolean clicked;
    private boolean jumped;
    /**
     * Stays null until the ImageLoader callback delivers the icon; while it is null, onClick
     * shares a link with an icon URL instead of an image.
     */
    private Bitmap bitmap;
    private LinearLayout receiptPaymentLinear;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_swft_pay_affirm;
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
        swftPayConfirmCancel = (TextView) findViewById(R.id.swft_pay_confirm_cancel);
        swftPayAffirmPayment = (LinearLayout) findViewById(R.id.swft_pay_affirm_payment);
        swftPayConfirmButton = (Button) findViewById(R.id.swft_pay_confirm_button);
        swftPayAffirmReceipt = (LinearLayout) findViewById(R.id.swft_pay_affirm_receipt);
        swftPayReceiptTv = (TextView) findViewById(R.id.swft_pay_receipt_tv);
        swftPayShareButton = (Button) findViewById(R.id.swft_pay_share_button);
        swftPaySucceedImage = (ImageView) findViewById(R.id.swft_pay_succeed_image);
        swftPayAffirmNumberTv = (TextView) findViewById(R.id.swft_pay_affirm_number_tv);
        swftPayAffirmTipTv = (TextView) findViewById(R.id.swft_pay_affirm_tip_tv);
        swftPayAffirmCoin = (TextView) findViewById(R.id.swft_pay_affirm_number_coin);
        swftPayAffirmNumberTitle = (TextView) findViewById(R.id.swft_pay_affirm_number_tv_title);
        receiptPaymentLinear = (LinearLayout) findViewById(R.id.swft_receipt_payment_linear);
        delayedSuccessfullyRelative = (RelativeLayout) findViewById(R.id.delayed_trade_successfully_relative);
        delayedTradeSuccessfullyTv = (TextView) findViewById(R.id.delayed_trade_successfully_tv);
        delayedTradeSuccessfullyTv2 = (TextView) findViewById(R.id.delayed_trade_successfully_tv2);

        swftPayConfirmCancel.setOnClickListener(this);
        swftPayConfirmButton.setOnClickListener(this);
        swftPayShareButton.setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();

        targetUserNo = bundle.getString("targetUserNo");
        amoun = bundle.getString("amoun");
        coinCode = bundle.getString("coinCode");

        // The load is asynchronous, so the callback may arrive after the user taps; onClick
        // therefore reads the field when the tap happens instead of capturing it here.
        ImageLoader.loadBitmap(mActivity, coinCode, new ImageLoader.LoadCallback<Bitmap>() {
            @Override
            public void callBack(Bitmap bitmap) {
                SwftPayAffirmActivity.this.bitmap = bitmap;
            }
        });


        remark = bundle.getString("remark");
        payId = bundle.getString("payId");
        timeMinutes = bundle.getString("timeMinutes");
        // A missing extra defaults to false, which selects the payment branches below.
        isRdceipt = bundle.getBoolean("isRdceipt",false);
        if(isRdceipt){
            swftPayAffirmNumberTitle.setText(mActivity.getResources().getString(R.string.swft_pay_receipt_tv));
            swftPayAffirmNumberTv.setText(amoun);
            swftPayAffirmCoin.setText(coinCode);
            swftPayAffirmTipTv.setText(mActivity.getResources().getString(R.string.swft_pay_confirm_tip));
            swftPayConfirmButton.setText(mActivity.getResources().getString(R.string.swft_pay_share_but));

        }else {
            // An empty timeMinutes or exactly "0" means no delay; any other value, for example
            // "30", goes to the delayed-transfer branch at the else below.
            if(FormatUtils.isEmpty(timeMinutes) || "0".equals(timeMinutes)){
                // With no target user, the screen offers a link to share: the success image is
                // hidden and the amount layout stays visible.
                if(FormatUtils.isEmpty(targetUserNo)){
                    swftPaySucceedImage.setVisibility(View.GONE);
                    swftPayAffirmNumberTitle.setText(mActivity.getResources().getString(R.string.swft_pay_payment_tv));
                    swftPayAffirmNumberTv.setText(amoun);
                    swftPayAffirmCoin.setText(coinCode);
                    swftPayAffirmTipTv.setText(mActivity.getResources().getString(R.string.swft_pay_payment_tv2));
                    swftPayConfirmButton.setText(mActivity.getResources().getString(R.string.swft_pay_share_but));
                }else {
                    receiptPaymentLinear.setVisibility(View.GONE);
                    delayedSuccessfullyRelative.setVisibility(View.VISIBLE);
                    tip2 = mActivity.getResources().getString(R.string.swft_pay_receipt_tv2);
                    delayedTradeSuccessfullyTv2.setText(mActivity.getResources().getString(R.string.pay_send_success));
                    // The two format arguments swap places by language. For "zh" the user comes
                    // first, then the amount: with amoun "5" and coinCode "ABC", the first
                    // argument is targetUserNo and the second is "5" + blank + "ABC". Any other
                    // language gets the amount first.
                    if (iCenter.getLanguage().startsWith("zh")){
                        delayedTradeSuccessfullyTv.setText(String.format(tip2, targetUserNo,amoun + mActivity.getResources().getString(R.string.blank) + coinCode));
                    }else{
                        delayedTradeSuccessfullyTv.setText(String.format(tip2, amoun + mActivity.getResources().getString(R.string.blank) + coinCode,targetUserNo));
                    }
                    swftPayConfirmButton.setText(mActivity.getResources().getString(R.string.accomplish));
                }
            }else {
                receiptPaymentLinear.setVisibility(View.GONE);
                delayedSuccessfullyRelative.setVisibility(View.VISIBLE);
                tip2 = mActivity.getResources().getString(R.string.swft_pay_receipt_tv3);
                delayedTradeSuccessfullyTv2.setText(mActivity.getResources().getString(R.string.pay_delayed_trade_successfully));
                if (iCenter.getLanguage().startsWith("zh")){
                    delayedTradeSuccessfullyTv.setText(String.format(tip2, targetUserNo,amoun + mActivity.getResources().getString(R.string.blank) + coinCode));
                }else{
                    delayedTradeSuccessfullyTv.setText(String.format(tip2, amoun + mActivity.getResources().getString(R.string.blank) + coinCode,targetUserNo));
                }
                swftPayConfirmButton.setText(mActivity.getResources().getString(R.string.accomplish));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.swft_pay_confirm_cancel:
                // When ClickGuard refuses the tap, the method returns and nothing else happens.
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                finish();
                break;
            case R.id.swft_pay_confirm_button:
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                // The user number is masked before it goes into the share text. If it contains "@"
                // it is masked as an email, otherwise as a phone number; an empty value is passed
                // on unmasked.
                String email = iCenter.getUserNo();
                if (!FormatUtils.isEmpty(email)){
                    if (email.contains("@")){
                        email = FormatUtils.maskEmail(email);
                    } else {
                        email = FormatUtils.maskPhone(email);
                    }
                }

                // The receipt share uses no callback, so clicked is never set here and the screen
                // does not close on return.
                if(isRdceipt){
                    String url = UrlConfig.getPaymentUrl() + payId;
                    String content = String.format(mActivity.getString(R.string.swft_pay_receive_remark), email, amoun + mActivity.getString(R.string.blank) + coinCode, remark);//第一个字串为可替换的邮箱用户名，第二个字串为可替换的金额
                    Bitmap bitmap = this.bitmap;
                    // Without a loaded icon the link share gets the icon's URL instead, formed as
                    // imagesUrl + coinCode + ".png".
                    if (bitmap == null) {
                        ShareHelper2.getInstance().shareLink(mActivity, mActivity.getString(R.string.swft_pay_share_title2), content, url, UrlConfig.imagesUrl + coinCode + ".png");
                    }else {
                        ShareHelper2.getInstance().shareImage(mActivity, mActivity.getString(R.string.swft_pay_share_title2), content, url, bitmap);
                    }
                }else {
                    // Only a payment with no target user gets a shareable link; the sent and
                    // delayed summaries simply close on confirm.
                    if (FormatUtils.isEmpty(targetUserNo)){
                        String url = UrlConfig.getPaymentUrl() + payId;
                        String content = String.format(mActivity.getString(R.string.swft_pay_pay_remark),email,amoun + mActivity.getString(R.string.blank) + coinCode,remark);//第一个字串为可替换的邮箱用户名，第二个字串为可替换的金额
                        Bitmap bitmap = this.bitmap;
                        if (bitmap == null) {
                            ShareHelper2.getInstance().shareLinkWithCallback(mActivity, mActivity.getString(R.string.swft_pay_share_title1), content, url, UrlConfig.imagesUrl + coinCode + ".png", new ShareHelper2.Callback<Integer>() {
                                @Override
                                public void callBack(Integer message) {
                                    // Only a result of 1 marks the share as started; any other
                                    // value leaves clicked false, so the screen stays open after
                                    // returning.
                                    if (message == 1) {
                                        clicked = true;
                                    }
                                }
                            });
                        }else {
                            ShareHelper2.getInstance().shareImageWithCallback(mActivity, mActivity.getString(R.string.swft_pay_share_title1), content, url, bitmap, new ShareHelper2.Callback<Integer>() {
                                @Override
                                public void callBack(Integer message) {
                                    if (message == 1) {
                                        clicked = true;
                                    }
                                }
                            });
                        }
                    }else {
                        finish();
                    }

                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses before a reported share do not count, because jumped can only become true once
        // clicked is already set.
        if (clicked) {
            jumped = true;
        }
    }

    // Coming back after the share target was opened counts as a finished share.
    @Override
    protected void onResume() {
        super.onResume();
        if (clicked && jumped) {
            clicked = false;
            jumped = false;
            DialogHelper.showToast(mActivity, mActivity.getString(R.string.share_successful));
            finish();
        } else {
            // Both flags are reset on every other resume, so a later return without a new share
            // cannot close the screen.
            clicked = false;
            jumped = false;
        }
    }
}
