/*
 * Builds the screen where a user picks a coin, enters a total amount, a packet count and a remark,
 * and sends them as a red packet request. onResume loads the coin list into iconList; choosing a
 * coin copies its limits into redPacketCoinBean and fetches KYC and withdrawal-limit data into
 * userBean. Text watchers on the amount and count fields clamp the input to the coin's limits and
 * refresh the per-packet tips, the fee row and the share slider. Confirm runs validateEdtText,
 * then validateAmount on the server. That result opens RedEnvelopeConfirmActivity directly or goes
 * through a fingerprint dialog whose success either opens that screen or sends via getRedPacke.
 * ticketBean carries the request, and the ga and checkCode flags that validateAmount sets are read
 * later by the fingerprint callbacks.
 */
package com.cyrivo.client.android.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.RedPacketCoinBean;
import com.cyrivo.client.android.bean.TicketBean;
import com.cyrivo.client.android.bean.TransferBean;
import com.cyrivo.client.android.dialog.CoinSelectPopup2;
import com.cyrivo.client.android.dialog.PopupHelper;
import com.cyrivo.client.android.dialog.SwftDialog;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.util.DecimalMath;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.HashUtil;
import com.cyrivo.client.android.util.ImageLoader;
import com.cyrivo.client.android.util.UrlConfig;
import com.cyrivo.client.android.view.fingerprintview.FingerprintUtil;
import com.cyrivo.client.android.view.fingerprintview.core.FingerprintCore;
import com.cyrivo.client.android.widget.AddCurrencySlideButton;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonNode;

/**
 * Receives clicks for the cancel, history, coin picker, balance, both packet-type prompts and
 * confirm views through the single onClick switch below; the KYC button and the share slider use
 * their own anonymous listeners.
 */
public class RedEnvelopeActivity extends SwftBaseActivity implements View.OnClickListener {
    private com.wei.android.lib.fingerprintidentify.FingerprintIdentify mFingerprintIdentify;
    private TextView remarkNum;
    private SpannableStringBuilder style2;
    private SpannableStringBuilder style;
    /**
     * Backing list of RedCoinListAdapter; the adapter reads this field directly, so when the
     * filter assigns a new list here, the rows and the indexes used on item click change with it.
     */
    private ArrayList<RedPacketCoinBean> list;
    /**
     * Unfiltered snapshot taken in the adapter constructor; every filter pass starts again from a
     * clone of it, so clearing the search text brings back every coin.
     */
    private ArrayList<RedPacketCoinBean> copyList;
    private TextView redCoinName, redCoinBanlance;
    private ImageView redCoinIv, addrImageView1, addrImageView2;
    private EditText redEnvelopEditNumber, redEnvelopEditQuantity, redEnvelopeRemark;
    private TextView redCoinTvNum, redQuantityTip1, redQuantityTip2;
    private TextView redEnvelopeCancel, fee;
    private TextView redEnvelopeRecording, redEnvelopTvPrompt, redEnvelopTvPrompt2, redPin;
    private Button redEnvelopButtonConfirm;
    /**
     * Request object for getAvailableAndFee; its coin code and currency type are set to the chosen
     * coin just before that call, and the returned KYC flag and limit are stored back into it.
     */
    private TransferBean userBean;
    /**
     * Holds the limits of the currently chosen coin (balance, min/max per packet, max count and
     * amount, decimals, fee, title), which the watchers and validation read; it also serves as the
     * request object for listRedPacketCoins.
     */
    private RedPacketCoinBean redPacketCoinBean;
    private RedEnvelopeActivity mActivity;
    private LinearLayout coinListSelect, coinSelectbutton, lineCoinNum, feeView;
    private RelativeLayout image_view;
    /**
     * Request sent to the server: validateEdtText fills amount, count, remark, language and
     * switches, the prompt clicks set the packet type, and getRedPacke adds timestamp and token.
     */
    private TicketBean ticketBean;
    /**
     * Coin list parsed from the last successful listRedPacketCoins response; it is cleared and
     * rebuilt on every such response, and an empty list makes the coin picker fetch before
     * opening.
     */
    private ArrayList<RedPacketCoinBean> iconList;
    /**
     * One dialog instance shared by isSystemsecurity and startFingerprintRecognition2; each builds
     * it only while it is null and afterwards reuses whatever was built.
     */
    private SwftDialog dialog;
    private FingerprintCore mFingerprintCore;
    /**
     * Read once in init; on API 23 and above it decides in validateAmount whether confirm goes
     * through the fingerprint dialogs or straight to the password-only confirm screen.
     */
    private boolean isFingerprint;
    /**
     * Set from the server response in validateAmount and forwarded as the "ga" extra; setFingering
     * also uses it to decide between the confirm screen and a direct send.
     */
    private boolean ga;
    /**
     * Starts true and is overwritten only when the validateAmount response carries a checkCode
     * node, so without that node the last value stays in effect.
     */
    private boolean checkCode = true;
    private LinearLayout withdraw_amt_24h_view, withdraw_kyc_info;
    private TextView withdraw_kyc_btn, withdraw_amt_limit24h;
    /**
     * Advanced switch: while open it shows the fee row, and validateEdtText maps it to packet
     * method "decentralized", otherwise "centralized".
     */
    private AddCurrencySlideButton aSwitch;
    /**
     * Share switch: the count watcher enables and opens it only when the count is 10 or more, and
     * validateEdtText maps its state to share "Y" or "N".
     */
    private AddCurrencySlideButton slide;
    private LinearLayout settingAdvanceShareView;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_red_envelope;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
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
        mActivity = this;
        isFingerprint = iCenter.isFingerprint();
        redPacketCoinBean = new RedPacketCoinBean();
        userBean = new TransferBean();
        ticketBean = new TicketBean();
        iCenter.fillUserBean(mActivity, ticketBean);
        iconList = new ArrayList<>();
        list = new ArrayList<>();
        // initView has to run first, because it binds redEnvelopTvPrompt and, through
        // setTextColor, builds style; both are used on the next lines.
        initView();
        redEnvelopTvPrompt.setVisibility(View.VISIBLE);
        redEnvelopTvPrompt2.setVisibility(View.GONE);
        redEnvelopTvPrompt.setText(style);
        // Default type "lucky" matches the prompt just shown; taps on the two prompts switch
        // ticketBean between "common" and "lucky".
        ticketBean.setPacketType("lucky");
    }

    private void initView() {
        // The fingerprint helpers are built only on API 23 and above; below that level
        // validateAmount always takes the password-only route, so they are read only on the newer
        // path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // 初始化指纹
                mFingerprintCore = new FingerprintCore(this);
                mFingerprintIdentify = new com.wei.android.lib.fingerprintidentify.FingerprintIdentify(this);
                mFingerprintIdentify.init();
            } catch (Exception e) {
            }
        }
        redQuantityTip1 = (TextView) findViewById(R.id.red_envelop_edit_quantity_tip1);
        redQuantityTip2 = (TextView) findViewById(R.id.red_envelop_edit_quantity_tip2);
        redEnvelopeCancel = (TextView) findViewById(R.id.red_envelope_cancel);
        redEnvelopeRecording = (TextView) findViewById(R.id.red_envelope_recording);
        redPin = (TextView) findViewById(R.id.red_envelope_tv_pin);
        redEnvelopEditQuantity = (EditText) findViewById(R.id.red_envelop_edit_quantity);
        coinListSelect = (LinearLayout) findViewById(R.id.coin_list_select);
        coinSelectbutton = (LinearLayout) findViewById(R.id.coin_list_select_but);
        redCoinName = (TextView) findViewById(R.id.red_coin_name);
        addrImageView1 = (ImageView) findViewById(R.id.add_addr_image1);
        addrImageView2 = (ImageView) findViewById(R.id.add_addr_image2);
        image_view = (RelativeLayout) findViewById(R.id.add_addr_image_view);
        redEnvelopTvPrompt = (TextView) findViewById(R.id.red_envelop_tv_prompt);
        redEnvelopTvPrompt2 = (TextView) findViewById(R.id.red_envelop_tv_prompt2);
        redEnvelopEditNumber = (EditText) findViewById(R.id.red_envelop_edit_number);
        redEnvelopeRemark = (EditText) findViewById(R.id.red_envelope_remark);
        redCoinBanlance = (TextView) findViewById(R.id.red_coin_banlance);
        redCoinIv = (ImageView) findViewById(R.id.red_coin_iv);
        redCoinTvNum = (TextView) findViewById(R.id.red_coin_tv_num);
        redEnvelopButtonConfirm = (Button) findViewById(R.id.red_envelop_button_confirm);
        lineCoinNum = (LinearLayout) findViewById(R.id.line_coin_text_num);
        remarkNum = (TextView) findViewById(R.id.remark_num);
        settingAdvanceShareView = findViewById(R.id.setting_advance_share_view);
        feeView = findViewById(R.id.line_coin_text_fee);
        fee = findViewById(R.id.red_coin_tv_fee);
        withdraw_kyc_info = findViewById(R.id.withdraw_kyc_info);
        withdraw_kyc_btn = findViewById(R.id.withdraw_kyc_btn);
        withdraw_amt_24h_view = findViewById(R.id.withdraw_amt_24h_view);
        withdraw_amt_limit24h = findViewById(R.id.withdraw_amt_limit24h);
        // Opens the KYC screen; ClickGuard lets a tap through only when it allows one, which keeps
        // rapid repeat taps from starting the screen twice.
        withdraw_kyc_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    Intent mIntent = new Intent(mActivity, KYCInfoActivity.class);
                    startActivity(mIntent);
                }
            }
        });
        aSwitch = (AddCurrencySlideButton) findViewById(R.id.setting_advance_share);
        slide = findViewById(R.id.setting_share_swft);
        // The slider's on/off state is driven by the count watcher; this click only shows a hint
        // toast when the count is empty or below 10, for example a count of 7.
        slide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String total = redEnvelopEditNumber.getText().toString();
                if (FormatUtils.isEmpty(total) || Double.parseDouble(total) < 10) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.red_packet_share_swft_tips), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Keeps the fee row in step with the advanced switch; the count watcher applies the same
        // rule whenever the count changes.
        aSwitch.setSlideListener(new AddCurrencySlideButton.SlideStateListener() {
            @Override
            public void openState(boolean isOpen, View v) {
                if (isOpen) {
                    feeView.setVisibility(View.VISIBLE);
                } else {
                    feeView.setVisibility(View.GONE);
                }
            }
        });
        // setTextColor must build style and style2 before the prompts display them, and setLinkage
        // installs the input rules for the amount and count fields.
        setTextColor();
        setLinkage();
        redEnvelopeRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                if (FormatUtils.isEmpty(s)) {
                    remarkNum.setText("0/110");
                } else {
                    remarkNum.setText(s.length() + "/110");
                }
            }
        });
        redEnvelopeCancel.setOnClickListener(this);
        redEnvelopeRecording.setOnClickListener(this);
        coinSelectbutton.setOnClickListener(this);
        redEnvelopTvPrompt.setOnClickListener(this);
        redEnvelopTvPrompt2.setOnClickListener(this);
        redEnvelopButtonConfirm.setOnClickListener(this);
        redCoinBanlance.setOnClickListener(this);
    }

    /**
     * Copies the form into ticketBean and returns false at the first failed check, with a field
     * error or dialog shown. Note the mapping: the quantity field holds the total amount and the
     * number field holds the packet count. The per-packet limit checks reuse the tip visibility
     * that setRedQuantityTipShow last set, so they depend on the watchers having run.
     */
    private boolean validateEdtText() {
        // Switch states are captured at confirm time, so changes made after validation are not
        // sent until confirm is pressed again.
        ticketBean.setShare(slide.isOpened() ? "Y" : "N");
        ticketBean.setPacketMethod(aSwitch.isOpened() ? "decentralized" : "centralized");

        // Clears earlier errors so that only the check that fails on this run shows one.
        redEnvelopEditQuantity.setError(null); // Reset errors.
        redEnvelopEditNumber.setError(null); // Reset errors.
        // Any language code starting with "zh" sends "cn"; every other language sends "en".
        if (iCenter.getLanguage().startsWith("zh")) {
            ticketBean.setLanguage("cn");
        } else {
            ticketBean.setLanguage("en");
        }
        ticketBean.setVerifyCodeType("RED_PACKET_SEND");
        ticketBean.setCoinCode(redPacketCoinBean.getCoinCode());
        ticketBean.setTotalAmt(redEnvelopEditQuantity.getText().toString());
        ticketBean.setTotalNum(redEnvelopEditNumber.getText().toString());

        // Empty amount is required; an amount such as "0." parses as 0.0 and is rejected with the
        // field cleared.
        if (TextUtils.isEmpty(ticketBean.getTotalAmt())) {
            redEnvelopEditQuantity.setError(getString(R.string.error_field_required));
            redEnvelopEditQuantity.requestFocus();
            return false;
        } else if (Double.parseDouble(ticketBean.getTotalAmt()) <= 0) {
            redEnvelopEditQuantity.setError(getString(R.string.input_withdraw_number));
            redEnvelopEditQuantity.requestFocus();
            redEnvelopEditQuantity.setText("");
            return false;
        }
        // The validated total amount is also sent as the request's amount.
        ticketBean.setAmount(ticketBean.getTotalAmt());
        // Count must be non-empty and not "0"; the count watcher has already turned inputs such as
        // "00" into "0", so comparing against "0" covers them.
        if (TextUtils.isEmpty(ticketBean.getTotalNum())) {
            redEnvelopEditNumber.setError(getString(R.string.error_field_required));
            redEnvelopEditNumber.requestFocus();
            return false;
        } else if ("0".equals(ticketBean.getTotalNum())) {
            redEnvelopEditNumber.setError(getString(R.string.input_withdraw_number));
            redEnvelopEditNumber.requestFocus();
            redEnvelopEditNumber.setText("");
            return false;
        }
        // An empty remark is replaced by the default remark string resource, so the request always
        // carries a remark.
        if (FormatUtils.isEmpty(redEnvelopeRemark.getText().toString())) {
            ticketBean.setRemark(mActivity.getResources().getString(R.string.red_envelop_edit_remarks));
        } else {
            ticketBean.setRemark(redEnvelopeRemark.getText().toString());
        }
        // A visible first tip means the amount per packet exceeds the coin's maxAmt; the same
        // formatted limit text is shown as a dialog and sending stops.
        if (redQuantityTip1.getVisibility() == View.VISIBLE) {
            DialogHelper.showMessageDialog(mActivity, String.format(mActivity.getResources()
                    .getString(R.string.red_envelop_edit_quantity_tip1), redPacketCoinBean.getMaxAmt()
                    + mActivity.getResources().getString(R.string.blank) + redPacketCoinBean.getCoinCode()));
            return false;
        }
        // A visible second tip means the amount per packet is below the coin's minAmt, shown the
        // same way.
        if (redQuantityTip2.getVisibility() == View.VISIBLE) {
            DialogHelper.showMessageDialog(mActivity, String.format(mActivity.getResources()
                    .getString(R.string.red_envelop_edit_quantity_tip2), redPacketCoinBean.getMinAmt()
                    + mActivity.getResources().getString(R.string.blank) + redPacketCoinBean.getCoinCode()));
            return false;
        }
        // With a balance known, an amount above it stops the send, e.g. amount 5 against a balance
        // of 3.2; with no balance (no coin chosen yet) only the access-denied toast is shown.
        if (!FormatUtils.isEmpty(redPacketCoinBean.getAvailAmt())) {
            if (Double.parseDouble(ticketBean.getTotalAmt()) > Double.parseDouble(redPacketCoinBean.getAvailAmt())) {
                DialogHelper.showMessageDialog(mActivity, String.format(mActivity.getResources()
                        .getString(R.string.red_envelop_send_tip), ticketBean.getTotalAmt()
                        + mActivity.getResources().getString(R.string.blank) + redPacketCoinBean.getCoinCode()));
                return false;
            }
        } else {
            DialogHelper.showAccessDeniedToast(mActivity);
            return false;
        }
        return true;
    }

    /**
     * Installs the input rules for both numeric fields; several branches call setText inside
     * afterTextChanged, which runs the same watcher again on the new text before this call
     * returns.
     */
    private void setLinkage() {
        redEnvelopEditQuantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        redEnvelopEditQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing a leading dot turns the field into "0." with the cursor after it, at
                // index 2; the re-run of this watcher on "0." then handles the rest.
                if (s.toString().startsWith(".")) {
                    redEnvelopEditQuantity.setText("0.");
                    redEnvelopEditQuantity.setSelection(2);
                }
                // A leading zero followed by another digit is cut back to "0", e.g. "05" becomes
                // "0", while "0.5" passes because its second character is the dot.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && s.toString().charAt(1) != '.') {
                    redEnvelopEditQuantity.setText(s.subSequence(0, 1));
                    redEnvelopEditQuantity.setSelection(1);
                    return;
                }
                // Cursor positions are read before the decimal check so that the offending
                // character just typed can be removed.
                int posDot = redEnvelopEditQuantity.getSelectionStart();
                int posDot2 = redEnvelopEditQuantity.getSelectionEnd();
                // With no coin chosen there is no decimal limit, so the cap, the summary and the
                // tip refresh are all skipped.
                if (FormatUtils.isEmpty(redPacketCoinBean.getDecimalNumber())) {
                    return;
                }
                // Too many decimals removes the character before the cursor: with 2 decimals,
                // "1.234" and the cursor at 5 deletes index 4, leaving "1.23".
                if (!isOnlyPointNumber(redEnvelopEditQuantity.getText().toString(), redPacketCoinBean.getDecimalNumber())) {
                    if (s.length() > 0) {
                        s.delete(posDot - 1, posDot2);
                        //   and set the string to the edittext
                        redEnvelopEditQuantity.setText(s);
                        //   and set the selection to the end of line in edittext
                        redEnvelopEditQuantity.setSelection(s.length());
                    }
                }
                // Caps the amount at the coin's totalAmt, e.g. 150 becomes 100 when totalAmt is
                // 100; an empty field hides the summary row.
                String limit = redEnvelopEditQuantity.getText().toString();
                if (FormatUtils.isEmpty(redEnvelopEditQuantity.getText().toString())) {
                    lineCoinNum.setVisibility(View.GONE);
                } else {
                    lineCoinNum.setVisibility(View.VISIBLE);
                    if (!"0".equals(limit) && Double.parseDouble(limit) > Double.parseDouble(redPacketCoinBean.getTotalAmt())) {
                        String quantity = redPacketCoinBean.getTotalAmt();
                        redEnvelopEditQuantity.setText(quantity);
                        redEnvelopEditQuantity.setSelection(quantity.length());
                    }
                }
                // The summary shows "0." as 0 followed by the coin code; otherwise it shows the
                // raw field text and the code.
                if ("0.".equals(redEnvelopEditQuantity.getText().toString())) {
                    redCoinTvNum.setText("0" + mActivity.getResources().getString(R.string.blank) + redPacketCoinBean.getCoinCode());
                } else {
                    redCoinTvNum.setText(redEnvelopEditQuantity.getText().toString()
                            + mActivity.getResources().getString(R.string.blank) + redPacketCoinBean.getCoinCode());
                }
                // Re-evaluates the per-packet tips after every amount change, since they depend on
                // both fields.
                setRedQuantityTipShow();
            }

        });
        // Count field: the key listener below limits typing to digits, so the decimal flag here
        // has no effect on what can be entered.
        redEnvelopEditNumber.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        redEnvelopEditNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String total = redEnvelopEditNumber.getText().toString();
                if (!FormatUtils.isEmpty(total)) {
                    // Strips leading zeros through BigInteger, e.g. "007" becomes "7", then
                    // returns; the re-run of the watcher on "7" does the remaining steps.
                    if (total.length() > 1 && total.startsWith("0")) {
                        redEnvelopEditNumber.setText(new BigInteger(total).toString());
                        redEnvelopEditNumber.setSelection(redEnvelopEditNumber.getText().toString().length());
                        return;
                    }
                    // The share slider is usable and switched on only for 10 or more packets;
                    // below 10 it is locked and closed.
                    if (Double.parseDouble(total) >= 10) {
                        slide.setScrollEnable(true);
                        slide.setOpened(true);
                    } else {
                        slide.setScrollEnable(false);
                        slide.setOpened(false);
                    }
                    // Without a coin's totalNum limit, the cap, fee and tip steps are skipped.
                    if (FormatUtils.isEmpty(redPacketCoinBean.getTotalNum())) {
                        return;
                    }
                    // Caps the count at the coin's totalNum, e.g. 80 becomes 50 when totalNum is
                    // 50, and returns so that the re-run computes the fee from the capped value.
                    if (!"0".equals(total) && Double.parseDouble(total) > Double.parseDouble(redPacketCoinBean.getTotalNum())) {
                        String totalNum = redPacketCoinBean.getTotalNum();
                        redEnvelopEditNumber.setText(totalNum);
                        redEnvelopEditNumber.setSelection(totalNum.length());
                        return;
                    }
                    if (aSwitch.isOpened()) {
                        feeView.setVisibility(View.VISIBLE);
                    } else {
                        feeView.setVisibility(View.GONE);
                    }
                    // Fee is withdrawFee times the count at the coin's decimal precision, e.g. a
                    // fee of 0.5 and 12 packets give 6, followed by the coin code.
                    fee.setText(DecimalMath.multiplyToPlain(redPacketCoinBean.getWithdrawFee(), total, Integer.parseInt(redPacketCoinBean.getDecimalNumber()))
                            + mActivity.getResources().getString(R.string.blank) + redPacketCoinBean.getCoinCode());
                } else {
                    // An empty count locks and closes the share slider and clears the fee text.
                    slide.setScrollEnable(false);
                    slide.setOpened(false);
                    fee.setText("");
                }
                setRedQuantityTipShow();
            }
        });
        // Accepts only the ten digit keys, so no sign or dot can be typed into the count; the
        // phone input type decides which keyboard appears.
        redEnvelopEditNumber.setKeyListener(new NumberKeyListener() {

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }

            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
                return numberChars;
            }
        });
    }

    //  正则判断小数点后最多小数位
    public static boolean isOnlyPointNumber(String number, String num) {
        // Builds a pattern of one or more digits, an optional dot, then at most num digits; with
        // num "2", "12.34" and "12." match, "12.345" does not, and an empty string never matches.
        String regex = "^\\d+\\.?\\d{0," + num + "}$";
        return Pattern.matches(regex, number);
    }

    //  设置拼手气和普通红包提示的红包额度/个数的显示
    private void setRedQuantityTipShow() {
        // The tip texts are refreshed with the current coin's limits on every call, even when the
        // tips end up hidden.
        String tip1 = mActivity.getResources().getString(R.string.red_envelop_edit_quantity_tip1);
        String tip2 = mActivity.getResources().getString(R.string.red_envelop_edit_quantity_tip2);
        redQuantityTip1.setText(String.format(tip1, redPacketCoinBean.getMaxAmt()
                + mActivity.getResources().getString(R.string.blank) + redPacketCoinBean.getCoinCode()));
        redQuantityTip2.setText(String.format(tip2, redPacketCoinBean.getMinAmt()
                + mActivity.getResources().getString(R.string.blank) + redPacketCoinBean.getCoinCode()));
        // Both tips are hidden while either field is empty or the count is "0", which also avoids
        // dividing by zero below.
        if (FormatUtils.isEmpty(redEnvelopEditQuantity.getText().toString()) || FormatUtils.isEmpty(redEnvelopEditNumber.getText()
                .toString()) || "0".equals(redEnvelopEditNumber.getText().toString())) {
            redQuantityTip1.setVisibility(View.GONE);
            redQuantityTip2.setVisibility(View.GONE);
        } else {
            //  计算个数 和 额度
            double n = Double.parseDouble(redEnvelopEditQuantity.getText().toString());
            double m = Double.parseDouble(redEnvelopEditNumber.getText().toString());
            double maxN = n / m;
            if (maxN > Float.parseFloat(redPacketCoinBean.getMaxAmt())) {
                redQuantityTip1.setVisibility(View.VISIBLE);
                redQuantityTip2.setVisibility(View.GONE);
                return;
            } else {
                //  红包额度除以红包个数 不能小于 最小额度
                if (DecimalMath.isGreaterThan(redPacketCoinBean.getMinAmt(), DecimalMath.divideToPlain(redEnvelopEditQuantity.getText().toString().trim(),
                        redEnvelopEditNumber.getText().toString().trim(), Integer.parseInt(redPacketCoinBean.getDecimalNumber())))) {
                    redQuantityTip1.setVisibility(View.GONE);
                    redQuantityTip2.setVisibility(View.VISIBLE);
                    return;
                } else {
                    redQuantityTip1.setVisibility(View.GONE);
                }
            }
            redQuantityTip2.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the window alpha; popups call it with 0.5 to dim the screen and restore 1 on dismiss.
     */
    private void backgroudAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Clearing both fields runs both watchers; callers clear before copying the new coin in, so
     * the watchers still see the old coin's settings.
     */
    private void initEditText() {
        redEnvelopEditQuantity.setText("");
        redEnvelopEditNumber.setText("");
    }

    /**
     * Builds a searchable coin list popup as wide as the coin selector row and half the screen
     * high.
     */
    private void showDepositSelectPop() {
        // 一个自定义的布局，作为显示的内容
        View contentViewUpload = getLayoutInflater().inflate(R.layout.select_addr_code_pop, null);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = coinListSelect.getWidth();
        int heightPixels = (int) (displayMetrics.heightPixels / 2.0f);
        // Offset that centres the popup horizontally; it is applied only on API 24 below.
        int xOffSet_approve = (int) ((displayMetrics.widthPixels - widthPixels) / 2.0f);// 水平居中的偏移量
        final CompatPopupWindow popupWindow = new CompatPopupWindow(contentViewUpload, widthPixels, heightPixels, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x000000));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        contentViewUpload.findViewById(R.id.add_addr_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        ListView listView = (ListView) contentViewUpload.findViewById(R.id.add_addr_listview);
        EditText editText = ((EditText) contentViewUpload.findViewById(R.id.serlect_addr_code_search));
        // list must be set before the adapter is built, because the adapter constructor clones
        // list into copyList as the base for searching.
        if (!iconList.isEmpty()) {
            list.clear();
            list = (ArrayList<RedPacketCoinBean>) iconList.clone();
        }
        final RedCoinListAdapter myAdapter = new RedCoinListAdapter(mActivity);
        listView.setAdapter(myAdapter);
        // Position i indexes the current list, which the search filter may have replaced, so the
        // chosen item matches the visible row.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                initEditText();
                RedPacketCoinBean item = list.get(i);
                redPacketCoinBean.setCoinCode(item.getCoinCode());
                redPacketCoinBean.setAvailAmt(item.getAvailAmt());
                redPacketCoinBean.setMinAmt(item.getMinAmt());
                redPacketCoinBean.setMaxAmt(item.getMaxAmt());
                redPacketCoinBean.setTotalNum(item.getTotalNum());
                redPacketCoinBean.setTotalAmt(item.getTotalAmt());
                redPacketCoinBean.setDecimalNumber(item.getDecimalNumber());
                redPacketCoinBean.setTitle(item.getTitle());
                redCoinName.setText(redPacketCoinBean.getCoinCode());
                String banlance = mActivity.getResources().getString(R.string.coin_banlance);
                redCoinBanlance.setText(String.format(banlance, redPacketCoinBean.getAvailAmt()
                        + mActivity.getResources().getString(R.string.blank) + redPacketCoinBean.getCoinCode()));
                if (!FormatUtils.isEmpty(item.getCoinCode())) {
                    ImageLoader.loadLogo(mActivity, redCoinIv, redPacketCoinBean.getCoinCode());
                }
                popupWindow.dismiss();
            }
        });
        // Dismissing undoes the dimming and the arrow image swap made before showing.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroudAlpha(1f);// 1f 恢复背景不透明
                addrImageView1.setVisibility(View.VISIBLE);
                addrImageView2.setVisibility(View.GONE);
            }
        });
        addrImageView1.setVisibility(View.GONE);
        addrImageView2.setVisibility(View.VISIBLE);
        backgroudAlpha(0.5f);
        // Only on API 24 is the popup shown with the centring offset; other levels drop it
        // directly under the selector.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {//当SDK版本等于24即7.0系统的处理
            popupWindow.showAsDropDown(coinListSelect, xOffSet_approve, 0);
        } else {
            popupWindow.showAsDropDown(coinListSelect);
        }
        // Each keystroke in the search box filters the list; the adapter rebuilds its filter from
        // copyList each time.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                myAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Opens the coin picker popup; choosing a different coin resets the inputs, copies the coin's
     * limits into redPacketCoinBean and refreshes the balance, logo and KYC data.
     */
    private void showCoinSelectPop() {
        final CoinSelectPopup2 coinListPop = new CoinSelectPopup2(mActivity, coinListSelect);
        coinListPop.setItemSelectedListener(new CoinSelectPopup2.ItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, int position) {
                RedPacketCoinBean item = (RedPacketCoinBean) adapterView.getAdapter().getItem(position);
                // Tapping an empty entry or the coin already shown closes the popup without
                // resetting anything.
                if (item == null) {
                    coinListPop.dismiss();
                    return;
                } else if (item.getCoinCode().equals(redCoinName.getText().toString())) {
                    coinListPop.dismiss();
                    return;
                }
                // Fields are cleared first so that values typed for the old coin are not kept
                // under the new coin's limits.
                initEditText();
                redPacketCoinBean.setCoinCode(item.getCoinCode());
                userBean.setCoinCode(item.getCoinCode());
                userBean.setCurrencyType(item.getCoinCode());
                // Closes the advanced switch on each coin change; getAvailableAndFee starts in the
                // background with the coin code set just above, while the remaining fields are
                // copied synchronously.
                aSwitch.setOpened(false);
                getAvailableAndFee();
                redPacketCoinBean.setAvailAmt(item.getAvailAmt());
                redPacketCoinBean.setMinAmt(item.getMinAmt());
                redPacketCoinBean.setMaxAmt(item.getMaxAmt());
                redPacketCoinBean.setTotalNum(item.getTotalNum());
                redPacketCoinBean.setTotalAmt(item.getTotalAmt());
                redPacketCoinBean.setDecimalNumber(item.getDecimalNumber());
                redPacketCoinBean.setTitle(item.getTitle());
                redPacketCoinBean.setIsDecentralized(item.getIsDecentralized());
                redPacketCoinBean.setWithdrawFee(item.getWithdrawFee());
                // Only coins marked "Y" show the advanced share row; for the others it stays
                // hidden.
                if (redPacketCoinBean.getIsDecentralized().equals("Y")) {
                    // 代币显示（去中心化）
                    settingAdvanceShareView.setVisibility(View.VISIBLE);
                } else {
                    // 代币显示（中心化）
                    settingAdvanceShareView.setVisibility(View.GONE);
                }
                redCoinName.setText(redPacketCoinBean.getCoinCode());
                String banlance = mActivity.getResources().getString(R.string.coin_banlance);
                redCoinBanlance.setText(String.format(banlance, redPacketCoinBean.getAvailAmt()
                        + mActivity.getResources().getString(R.string.blank) + redPacketCoinBean.getCoinCode()));
                if (!FormatUtils.isEmpty(item.getCoinCode())) {
                    ImageLoader.loadLogo(mActivity, redCoinIv, redPacketCoinBean.getCoinCode());
                }
                coinListPop.dismiss();
            }
        });
        // The popup gets the cached coin list, the user's account data, the list endpoint path and
        // the current coin name.
        CoinBean bean = new CoinBean();
        iCenter.fillUserBean(mActivity, bean);
        coinListPop.setup(iconList, bean, "redPacket/coinCodeListInfo", redCoinName.getText().toString());
        coinListPop.alignArrow(image_view);
        coinListPop.createPopup();
        coinListPop.showBelowAnchor();
    }

    /**
     * Adapter for the searchable coin list; it reads the outer list field, and its NameFilter
     * reassigns that field.
     */
    public class RedCoinListAdapter extends BaseAdapter {
        private final Context context;
        private String preselection;
        private ArrayList<RedPacketCoinBean> mFilteredArrayList;
        private NameFilter mNameFilter;

        public RedCoinListAdapter(Context context) {
            this.context = context;
            copyList = new ArrayList<>();
            copyList = (ArrayList<RedPacketCoinBean>) list.clone();
            mFilteredArrayList = new ArrayList<>();
        }

        @Override
        public int getCount() {
            // A null or empty list counts as zero rows.
            if (list != null && !list.isEmpty()) {
                return list.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int arg) {
            return list.get(arg);
        }

        @Override
        public long getItemId(int arg) {
            return arg;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.select_code_item, null);
                holder = new ViewHolder();
                holder.codeImg = (ImageView) convertView.findViewById(R.id.select_item_img);
                holder.code = (TextView) convertView.findViewById(R.id.select_item_code);
                holder.codeName = (TextView) convertView.findViewById(R.id.select_item_name);
                holder.tickImg = (ImageView) convertView.findViewById(R.id.select_item_tick);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The tick mark is shown only on the row whose code equals preselection; a null
            // preselection hides every tick.
            RedPacketCoinBean bean = list.get(position);
            String selection = this.preselection;
            if (selection != null && selection.equals(bean.getCoinCode())) {
                holder.tickImg.setVisibility(View.VISIBLE);
            } else {
                holder.tickImg.setVisibility(View.GONE);
            }
            holder.code.setText(bean.getCoinCode());
            ImageLoader.loadLogo(context, holder.codeImg, bean.getCoinCode());
            holder.codeName.setText(bean.getCoinAllCode());
            return convertView;
        }

        /**
         * The filter is created lazily and then reused for every search.
         */
        public Filter getFilter() {
            if (mNameFilter == null) {
                mNameFilter = new NameFilter();
            }
            return mNameFilter;
        }

        private class ViewHolder {
            private TextView code;
            private TextView codeName;
            private ImageView tickImg;
            private ImageView codeImg;

        }

        /**
         * Case-insensitive substring search over the coin code and the full coin name, e.g. "et"
         * keeps a row coded "ETH"; an empty query keeps every coin.
         */
        class NameFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // Each pass starts from a fresh clone of copyList, so shortening the query widens
                // the results again.
                mFilteredArrayList = (ArrayList<RedPacketCoinBean>) copyList.clone();
                // if no filter text is need we can return the original list
                if (constraint == null || constraint.length() == 0) {
                    // set the Original result to return
                } else {
                    Iterator<RedPacketCoinBean> ter = mFilteredArrayList.iterator();
                    while (ter.hasNext()) {
                        RedPacketCoinBean bean = ter.next();
                        String code = bean.getCoinCode().toUpperCase();
                        String coinCode = bean.getCoinAllCode().toUpperCase();
                        if (code.contains(constraint.toString().toUpperCase()) || coinCode.contains(constraint.toString().toUpperCase())) {

                        } else {
                            ter.remove();
                        }
                    }
                }
                results.values = mFilteredArrayList;

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the outer list with the result; an empty result invalidates the list
                // view, and a non-empty one refreshes it.
                list = (ArrayList<RedPacketCoinBean>) results.values;
                if (list.size() > 0) {// we do check the size before loading a new list

                    notifyDataSetChanged();
                } else {

                    notifyDataSetInvalidated();
                }
            }
        }

    }

    /**
     * Each action is gated by ClickGuard so that rapid repeat taps are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.red_envelope_cancel:
                if (ClickGuard.isClickAllowed()) {
                    finish();
                }
                break;
            case R.id.red_envelope_recording:
                if (ClickGuard.isClickAllowed()) {
                    Intent mIntent = new Intent(this, RedEnvelopeHistoryActivity.class);
                    startActivity(mIntent);
                }
                break;
            case R.id.coin_list_select_but:
                if (ClickGuard.isClickAllowed()) {
                    // Before any list is cached, the picker first loads it, and true makes the
                    // load open the popup when it finishes.
                    if (iconList.isEmpty()) {
                        getRedpacketCoinList(true);
                    } else {
                        showCoinSelectPop();
                    }
                }
                break;
            case R.id.red_coin_banlance:
                if (ClickGuard.isClickAllowed()) {
                    // Tapping the balance fills the amount with it, or "0" when the balance is
                    // empty or negative; the amount watcher may still cap it at totalAmt.
                    String availAmt = "0";
                    if (!FormatUtils.isEmpty(redPacketCoinBean.getAvailAmt()) && !(Double.parseDouble(redPacketCoinBean
                            .getAvailAmt()) < 0)) {
                        availAmt = redPacketCoinBean.getAvailAmt();
                    }
                    redEnvelopEditQuantity.setText(availAmt);
                }
                break;
            case R.id.red_envelop_tv_prompt:
                if (ClickGuard.isClickAllowed()) {
                    // Switches to the common type: swaps the two prompts and hides the lucky-only
                    // indicator; the next case reverses it.
                    ticketBean.setPacketType("common");
                    redEnvelopTvPrompt.setVisibility(View.GONE);
                    redEnvelopTvPrompt2.setVisibility(View.VISIBLE);
                    redEnvelopTvPrompt2.setText(style2);
                    redPin.setVisibility(View.GONE);
                }
                break;
            case R.id.red_envelop_tv_prompt2:
                if (ClickGuard.isClickAllowed()) {
                    ticketBean.setPacketType("lucky");
                    redEnvelopTvPrompt.setVisibility(View.VISIBLE);
                    redEnvelopTvPrompt2.setVisibility(View.GONE);
                    redEnvelopTvPrompt.setText(style);
                    redPin.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.red_envelop_button_confirm:
                if (ClickGuard.isClickAllowed()) {
                    // 检测红包数据信息和账户信息是否正确
                    if (!validateEdtText()) return;
                    // 红包金额和账户余额是否能够支付
                    validateAmount();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the coin list each time the screen returns, with false so that the coin already
        // shown gets its latest limits without opening the picker.
        getRedpacketCoinList(false);
    }

    /**
     * Fetches the KYC state and withdrawal limit for the chosen coin in the background, then shows
     * or hides the KYC prompt and the 24-hour limit row on the main thread.
     */
    private void getAvailableAndFee() {
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                userBean.setShowMinersFee("N");
                userBean.setIsDeductFee("N");
                iCenter.fillUserBean(mActivity, userBean);
                return WebServicesHelper.getInstance().getAvailableAmount(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                // A null or empty response shows only the access-denied toast.
                if (result == null || result.size() == 0) {
                    DialogHelper.showAccessDeniedToast(mActivity);
                    return;
                }
                String resCode = result.get("resCode").getTextValue();
                if ("800".equals(resCode)) {
                    JsonNode data = result.get("data");
                    if (data == null || data.size() == 0) {
                        return;
                    }
                    userBean.setIsKyc(data.get("isKyc").getTextValue());
                    // The limit is read only when isKyc is not "Y"; the rows below appear only for
                    // exactly "N".
                    if (!userBean.getIsKyc().equals("Y")) {
                        userBean.setWithdrawalLimit(data.get("withdrawalLimit").getValueAsText());
                    }
                    if (userBean.getIsKyc().equals("N")) {
                        withdraw_kyc_info.setVisibility(View.VISIBLE);
                        withdraw_amt_24h_view.setVisibility(View.VISIBLE);
                        // Limit text is the limit, the blank string resource and the currency,
                        // e.g. limit 500 and currency ABC give 500, the blank string, then ABC.
                        String limitText = userBean.getWithdrawalLimit() + mActivity.getString(R.string.blank) + userBean.getCurrencyType();
                        withdraw_amt_limit24h.setText(limitText);
                    } else {
                        withdraw_kyc_info.setVisibility(View.GONE);
                        withdraw_amt_24h_view.setVisibility(View.GONE);
                    }
                } else {
                    DialogHelper.showErrorCodeDialog(mActivity, resCode, result.get("resMsg").getTextValue());
                }
            }
        }.execute();
    }

    /**
     * Sends the packet in the background with fingerprint auth type; it is reached from
     * setFingering only when neither checkCode nor ga is set, and the result code picks the next
     * screen.
     */
    private void getRedPacke() {
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                ticketBean.setAuthType("finger");
                // The same timestamp is put into the token digest and onto the request, together
                // with packet type, coin code, total amount and the build key.
                Long timestamp = System.currentTimeMillis();
                String token = HashUtil.digest(ticketBean.getPacketType() + ticketBean.getCoinCode() + ticketBean.getTotalAmt() + timestamp + UrlConfig.getBuildKey());
                ticketBean.setTimestamp(timestamp);
                ticketBean.setToken(token);
                return WebServicesHelper.getInstance().sendRedPacket(ticketBean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                if (result == null || result.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                    return;
                }
                Intent mIntent = new Intent();
                Bundle mBundle = new Bundle();
                String resCode = result.get("resCode").getTextValue();
                // Code 800 with data opens the packet image screen with the new packetId; 800 with
                // empty data just closes the wait dialog and stays.
                if ("800".equals(resCode)) {
                    JsonNode data = result.get("data");
                    if (data == null || data.size() == 0) {
                        hideWaitDialog();
                        return;
                    }
                    ticketBean.setPacketId(data.get("packetId").getTextValue());
                    Log.e("tic", ticketBean.getPacketId());
                    mIntent = new Intent(RedEnvelopeActivity.this, RedEnvelopeImageActivity.class);
                    mBundle.putString("remark", ticketBean.getRemark());
                    mBundle.putString("userId", iCenter.getUserNo());
                    mBundle.putString("packetId", ticketBean.getPacketId());
                    mBundle.putString("coinCode", ticketBean.getCoinCode());
                    mBundle.putString("title", redPacketCoinBean.getTitle());
                } else if ("1000".equals(resCode)) {
                    mIntent = new Intent(RedEnvelopeActivity.this, RedEnvelopeConfirmActivity.class);
                    mBundle.putString("authType", "higher_check");
                    mBundle.putString("packetType", ticketBean.getPacketType());
                    mBundle.putString("coinCode", ticketBean.getCoinCode());
                    mBundle.putString("totalAmt", ticketBean.getTotalAmt());
                    mBundle.putString("totalNum", ticketBean.getTotalNum());
                    mBundle.putString("remark", ticketBean.getRemark());
                    mBundle.putBoolean("ga", ga);
                    mBundle.putString("title", redPacketCoinBean.getTitle());
                    mBundle.putString("share", ticketBean.getShare());
                    mBundle.putString("shareMethod", ticketBean.getPacketMethod());
                } else if ("1039".equals(resCode)) {
                    mIntent = new Intent(RedEnvelopeActivity.this, RedEnvelopeConfirmActivity.class);
                    mBundle.putString("authType", "finger");
                    mBundle.putString("packetType", ticketBean.getPacketType());
                    mBundle.putString("coinCode", ticketBean.getCoinCode());
                    mBundle.putString("totalAmt", ticketBean.getTotalAmt());
                    mBundle.putString("totalNum", ticketBean.getTotalNum());
                    mBundle.putString("remark", ticketBean.getRemark());
                    mBundle.putBoolean("ga", ga);
                    mBundle.putString("title", redPacketCoinBean.getTitle());
                    mBundle.putBoolean("checkCode", true);
                    mBundle.putString("share", ticketBean.getShare());
                    mBundle.putString("shareMethod", ticketBean.getPacketMethod());
                } else {
                    hideWaitDialog();
                    DialogHelper.showErrorCodeDialog(mActivity, resCode, result.get("resMsg").getTextValue());
                    return;
                }
                // Reached only by the three branches above, because the last branch returns after
                // its error dialog.
                mIntent.putExtras(mBundle);
                hideWaitDialog();
                startActivity(mIntent);
            }
        }.execute();
    }

    /**
     * Asks the server whether this send may go ahead; the result code sets ga and checkCode and
     * decides between the confirm screen, the fingerprint flow, KYC dialogs or an error dialog.
     */
    private void validateAmount() {
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().checkLoanLimit(ticketBean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                if (result == null || result.size() == 0) {
                    DialogHelper.showAccessDeniedToast(mActivity);
                    hideWaitDialog();
                    return;
                }
                String resCode = result.get("resCode").getTextValue();
                Intent mIntent = new Intent(RedEnvelopeActivity.this, RedEnvelopeConfirmActivity.class);
                Bundle mBundle;
                if (resCode.equals("800")) {
                    // ga comes from checkRedPacketGA; checkCode changes only when the response
                    // includes it, otherwise the earlier value, true at first, remains.
                    ga = result.get("data").get("checkRedPacketGA").getTextValue().equals("Y");
                    JsonNode checkCodeNode = result.get("data").get("checkCode");
                    if (checkCodeNode != null) {
                        checkCode = checkCodeNode.getTextValue().equals("Y");
                    }
                    // Below API 23 there is no fingerprint path, so the confirm screen opens in
                    // password-only mode.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        mBundle = new Bundle();
                        mBundle.putString("authType", "onlypasswd");
                        mBundle.putString("packetType", ticketBean.getPacketType());
                        mBundle.putString("coinCode", ticketBean.getCoinCode());
                        mBundle.putString("totalAmt", ticketBean.getTotalAmt());
                        mBundle.putString("totalNum", ticketBean.getTotalNum());
                        mBundle.putString("remark", ticketBean.getRemark());
                        mBundle.putBoolean("ga", ga);
                        mBundle.putString("title", redPacketCoinBean.getTitle());
                        mBundle.putBoolean("checkCode", checkCode);
                        mBundle.putString("share", ticketBean.getShare());
                        mBundle.putString("shareMethod", ticketBean.getPacketMethod());
                        mIntent.putExtras(mBundle);
                        startActivity(mIntent);
                    } else {//指纹红包支付
                        // With fingerprint enabled the flow continues in isSystemsecurity;
                        // otherwise it falls back to the password-only confirm screen.
                        if (isFingerprint) {
                            isSystemsecurity();
                        } else {
                            mBundle = new Bundle();
                            mBundle.putString("authType", "onlypasswd");
                            mBundle.putString("packetType", ticketBean.getPacketType());
                            mBundle.putString("coinCode", ticketBean.getCoinCode());
                            mBundle.putString("totalAmt", ticketBean.getTotalAmt());
                            mBundle.putString("totalNum", ticketBean.getTotalNum());
                            mBundle.putString("remark", ticketBean.getRemark());
                            mBundle.putBoolean("ga", ga);
                            mBundle.putString("title", redPacketCoinBean.getTitle());
                            mBundle.putBoolean("checkCode", checkCode);
                            mBundle.putString("share", ticketBean.getShare());
                            mBundle.putString("shareMethod", ticketBean.getPacketMethod());
                            mIntent.putExtras(mBundle);
                            startActivity(mIntent);
                        }
                    }
                } else if (resCode.equals("1000")) {
                    // Code 1000 takes ga from isAuthAvail and opens the confirm screen with
                    // higher_check; this bundle carries no checkCode extra.
                    ga = result.get("data").get("isAuthAvail").getTextValue().equals("Y");
                    mBundle = new Bundle();
                    mBundle.putString("authType", "higher_check");
                    mBundle.putString("packetType", ticketBean.getPacketType());
                    mBundle.putString("coinCode", ticketBean.getCoinCode());
                    mBundle.putString("totalAmt", ticketBean.getTotalAmt());
                    mBundle.putString("totalNum", ticketBean.getTotalNum());
                    mBundle.putString("remark", ticketBean.getRemark());
                    mBundle.putBoolean("ga", ga);
                    mBundle.putString("title", redPacketCoinBean.getTitle());
                    mBundle.putString("share", ticketBean.getShare());
                    mBundle.putString("shareMethod", ticketBean.getPacketMethod());
                    mIntent.putExtras(mBundle);
                    startActivity(mIntent);
                } else if (resCode.equals("1137")) {
                    // Code 1137 takes the text between the first "于" and the first "U" of resMsg
                    // and inserts it into the localized res_code1137 template.
                    String resMsg = result.get("resMsg").getTextValue();
                    int start = resMsg.indexOf("于");
                    int end = resMsg.indexOf("U");
                    String dateTime = resMsg.substring(start + 1, end);
                    String content = String.format(mActivity.getString(R.string.res_code1137), dateTime);
                    DialogHelper.showMessageDialog(mActivity, content);
                } else if ("1066".equals(resCode)) {
                    // Codes 1066 and 1068 offer to open the KYC screen from their dialogs; 1069
                    // shows a single acknowledgement button with no further action.
                    PopupHelper.showContactDialog(mActivity, redEnvelopButtonConfirm, null,
                            mActivity.getString(R.string.kyc_failure_tips),
                            mActivity.getString(R.string.swft_cancel), mActivity.getString(R.string.otc_kyc_go),
                            new PopupHelper.Callback<Integer>() {
                                @Override
                                public void callBack(Integer parameter) {
                                    Intent intent = new Intent(mActivity, KYCInfoActivity.class);
                                    startActivity(intent);
                                }
                            }, false, false);
                } else if ("1068".equals(resCode)) {
                    PopupHelper.showHtmlConfirmDialog(mActivity, redEnvelopButtonConfirm, null,
                            mActivity.getString(R.string.otc_kyc),
                            mActivity.getString(R.string.swft_cancel), mActivity.getString(R.string.otc_kyc_go),
                            new PopupHelper.Callback<Integer>() {
                                @Override
                                public void callBack(Integer parameter) {
                                    Intent intent = new Intent(mActivity, KYCInfoActivity.class);
                                    startActivity(intent);
                                }
                            }, false, false);
                } else if ("1069".equals(resCode)) {
                    PopupHelper.showSingleButtonDialog(mActivity, redEnvelopButtonConfirm, null,
                            mActivity.getString(R.string.kyc_is_verifying),
                            mActivity.getString(R.string.swft_ok), new PopupHelper.Callback<Integer>() {
                                @Override
                                public void callBack(Integer parameter) {

                                }
                            }, false);
                } else {
                    DialogHelper.showErrorCodeDialog(mActivity, resCode, result.get("resMsg").getTextValue());
                }
                // The wait dialog is closed for every non-empty response, after any screen start
                // or dialog above.
                hideWaitDialog();
            }
        }.execute();
    }

    /**
     * Loads the coins available for packets; isShow true opens the picker afterwards, false
     * re-applies the latest limits of the coin currently shown.
     */
    private void getRedpacketCoinList(final boolean isShow) {
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                // redPacketCoinBean, the selected-coin holder, doubles as the request and gets the
                // user's account data before the call.
                iCenter.fillUserBean(mActivity, redPacketCoinBean);
                return WebServicesHelper.getInstance().listRedPacketCoins(redPacketCoinBean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                if (result == null || result.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                    return;
                }
                String resCode = result.get("resCode").getTextValue();
                if ("800".equals(resCode)) {
                    JsonNode data = result.get("data");
                    if (data == null || data.size() == 0) {
                        hideWaitDialog();
                        return;
                    }
                    iconList.clear();
                    for (JsonNode node : data) {
                        // This local variable hides the field of the same name, so parsing each
                        // node leaves the selected coin untouched.
                        RedPacketCoinBean redPacketCoinBean = new RedPacketCoinBean();
                        redPacketCoinBean.setCoinCode(node.get("coinCode").getTextValue());
                        redPacketCoinBean.setCoinAllCode(node.get("coinAllCode").getTextValue());
                        redPacketCoinBean.setAvailAmt(node.get("availAmt").getValueAsText());
                        redPacketCoinBean.setMinAmt(node.get("minAmt").getValueAsText());
                        redPacketCoinBean.setMaxAmt(node.get("maxAmt").getValueAsText());
                        redPacketCoinBean.setTotalNum(node.get("totalNum").getValueAsText());
                        redPacketCoinBean.setTotalAmt(node.get("totalAmt").getValueAsText());
                        redPacketCoinBean.setDecimalNumber(node.get("decimalNumber").getValueAsText());
                        // 代币列表去中心化（Y）、中心化（N）
                        redPacketCoinBean.setIsDecentralized(node.get("isDecentralized").getValueAsText());
                        redPacketCoinBean.setWithdrawFee(node.get("withdrawFee").getValueAsText());
                        // Titles follow the app language: "titleCn" for languages starting with
                        // "zh", "titleEn" for all others.
                        String titleLanguage = iCenter.getLanguage().startsWith("zh") ? "titleCn" : "titleEn";
                        redPacketCoinBean.setTitle(node.get(titleLanguage).getTextValue());
                        iconList.add(redPacketCoinBean);
                    }
                    hideWaitDialog();
                    if (isShow) {
                        showCoinSelectPop();
                    } else {
                        // Finds the coin whose code equals the shown coin name; if none matches,
                        // nothing is reapplied. Unlike the picker, this path keeps the typed
                        // values and the switch state.
                        for (RedPacketCoinBean bean : iconList) {
                            if (bean.getCoinCode().equals(redCoinName.getText().toString())) {
                                redPacketCoinBean.setCoinCode(bean.getCoinCode());
                                userBean.setCoinCode(bean.getCoinCode());
                                userBean.setCurrencyType(bean.getCoinCode());
                                getAvailableAndFee();
                                redPacketCoinBean.setAvailAmt(bean.getAvailAmt());
                                redPacketCoinBean.setMinAmt(bean.getMinAmt());
                                redPacketCoinBean.setMaxAmt(bean.getMaxAmt());
                                redPacketCoinBean.setTotalNum(bean.getTotalNum());
                                redPacketCoinBean.setTotalAmt(bean.getTotalAmt());
                                redPacketCoinBean.setDecimalNumber(bean.getDecimalNumber());
                                redPacketCoinBean.setTitle(bean.getTitle());
                                redPacketCoinBean.setIsDecentralized(bean.getIsDecentralized());
                                redPacketCoinBean.setWithdrawFee(bean.getWithdrawFee());
                                if (redPacketCoinBean.getIsDecentralized().equals("Y")) {
                                    // 代币显示（去中心化）
                                    settingAdvanceShareView.setVisibility(View.VISIBLE);
                                } else {
                                    // 代币显示（中心化）
                                    settingAdvanceShareView.setVisibility(View.GONE);
                                }
                                String banlance = mActivity.getResources().getString(R.string.coin_banlance);
                                // A negative balance is displayed as 0; the stored availAmt keeps
                                // the original value.
                                double balance = Double.parseDouble(redPacketCoinBean.getAvailAmt());
                                redCoinBanlance.setText(balance < 0 ? String.format(banlance, "0" + mActivity.getResources()
                                        .getString(R.string.blank) + redPacketCoinBean.getCoinCode()) : String.format(banlance, redPacketCoinBean
                                        .getAvailAmt() + mActivity.getResources().getString(R.string.blank) + redPacketCoinBean.getCoinCode()));
                                if (!FormatUtils.isEmpty(redPacketCoinBean.getCoinCode())) {
                                    ImageLoader.loadLogo(mActivity, redCoinIv, redPacketCoinBean.getCoinCode());
                                }
                            }
                        }
                    }
                } else {
                    hideWaitDialog();
                    DialogHelper.showErrorCodeDialog(mActivity, resCode, result.get("resMsg").getTextValue());
                }
            }
        }.execute();
    }

    /**
     * Builds the two packet-type prompts with a coloured span; for "zh" languages only fixed
     * character ranges are coloured, so those strings must be at least 15 characters long, while
     * other languages colour the whole text.
     */
    private void setTextColor() {
        style = new SpannableStringBuilder();
        style2 = new SpannableStringBuilder();
        style.append(mActivity.getResources().getString(R.string.red_envelop_tv_prompt));
        style2.append(mActivity.getResources().getString(R.string.red_envelop_tv_prompt2));
        int color = Color.parseColor("#0095FF");
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        if (iCenter.getLanguage().startsWith("zh")) {
            style.setSpan(span, 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            style2.setSpan(span, 8, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            style.setSpan(span, 0, style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            style2.setSpan(span, 0, style2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Without enrolled fingerprints, shows a dialog whose two buttons both close this screen, one
     * after opening the system fingerprint settings; with them, goes on to
     * startFingerprintRecognition2.
     */
    private void isSystemsecurity() {
        if (!mFingerprintCore.isHasEnrolledFingerprints()) {
            SwftDialog.DialogButton button_esc = new SwftDialog.DialogButton(mActivity)
                    .setText(getString(R.string.dialog_button_exit))
                    .setTextColor(ContextCompat.getColor(mActivity, R.color.otc_blue))
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
            SwftDialog.DialogButton button_set = new SwftDialog.DialogButton(mActivity)
                    .setText(getResources().getString(R.string.go_fingerprint))
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FingerprintUtil.openFingerPrintSettingPage(mActivity);
                            dialog.dismiss();
                            finish();
                        }
                    });
            SwftDialog.DialogButton[] btns = new SwftDialog.DialogButton[]{button_esc, button_set};
            if (dialog == null) {
                dialog = new SwftDialog.DialogBuilder(mActivity)
                        .setButtons(btns)
                        .setMessage(getResources().getString(R.string.fingerprint_not_set_unlock_screen_pws))
                        .setTitle(getResources().getString(R.string.result_hint_dialog_title))
                        .create();
            }
            // The dialog cannot be dismissed by back or outside taps, and the listener consumes
            // the first press of the search key.
            dialog.setCancelable(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            startFingerprintRecognition2();
        }
    }

    /**
     * Requires fingerprint hardware and a registered fingerprint, then shows the scanning dialog
     * and starts identification; each failed check only shows a toast.
     */
    private void startFingerprintRecognition2() {
        if (mFingerprintIdentify.isHardwareEnable()) {
            if (mFingerprintIdentify.isRegisteredFingerprint()) {
                SwftDialog.DialogButton button_cancel = new SwftDialog.DialogButton(mActivity)
                        .setText(getResources().getString(R.string.swft_cancel))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel closes the dialog and stops identification, leaving the
                                // user on this screen.
                                dialog.dismiss();
                                mFingerprintIdentify.cancelIdentify();
                            }
                        });
                SwftDialog.DialogButton button_pwd = new SwftDialog.DialogButton(mActivity)
                        .setText(getString(R.string.fingerprint_recognition_pw))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Lets the user skip the fingerprint and continue in password-only
                                // mode with the same packet fields.
                                Intent mIntent = new Intent(RedEnvelopeActivity.this, RedEnvelopeConfirmActivity.class);
                                Bundle mBundle = new Bundle();
                                mBundle.putString("authType", "onlypasswd");
                                mBundle.putString("packetType", ticketBean.getPacketType());
                                mBundle.putString("coinCode", ticketBean.getCoinCode());
                                mBundle.putString("totalAmt", ticketBean.getTotalAmt());
                                mBundle.putString("totalNum", ticketBean.getTotalNum());
                                mBundle.putString("remark", ticketBean.getRemark());
                                mBundle.putBoolean("ga", ga);
                                mBundle.putString("title", redPacketCoinBean.getTitle());
                                mBundle.putBoolean("checkCode", checkCode);
                                mBundle.putString("share", ticketBean.getShare());
                                mBundle.putString("shareMethod", ticketBean.getPacketMethod());
                                mIntent.putExtras(mBundle);
                                mFingerprintIdentify.cancelIdentify();
                                dialog.dismiss();
                                startActivity(mIntent);
                            }
                        });
                SwftDialog.DialogButton[] btns = new SwftDialog.DialogButton[]{button_cancel, button_pwd};
                if (dialog == null) {
                    dialog = new SwftDialog.DialogBuilder(mActivity)
                            .setButtons(btns)
                            .setIconResId(R.drawable.fingerprint_icon)
                            .setMessage(getResources().getString(R.string.fingerprint_recognition_tip))
                            .setTitle(getResources().getString(R.string.result_hint_dialog_title))
                            .create();
                }
                dialog.setCancelable(false);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });

                if (!dialog.isShowing()) {
                    dialog.show();
                }
                // Identification starts after the dialog is shown, so its callbacks can dismiss
                // it.
                setFingering();
            } else {
                Toast.makeText(mActivity, R.string.fingerprint_recognition_not_enrolled, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mActivity, R.string.fingerprint_recognition_not_support, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts fingerprint matching; success, failure and device lock each decide the next step from
     * ga, checkCode and ticketBean.
     */
    private void setFingering() {
        mFingerprintIdentify.startIdentify(3, new com.wei.android.lib.fingerprintidentify.base.BaseFingerprint.IdentifyListener() {
            @Override
            public void onSucceed() {
                mFingerprintIdentify.cancelIdentify();
                // With a code or ga check still needed, success opens the confirm screen in finger
                // mode; otherwise the packet is sent directly through getRedPacke.
                if (checkCode || ga) {
                    Intent mIntent = new Intent(RedEnvelopeActivity.this, RedEnvelopeConfirmActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("authType", "finger");
                    mBundle.putString("packetType", ticketBean.getPacketType());
                    mBundle.putString("coinCode", ticketBean.getCoinCode());
                    mBundle.putString("totalAmt", ticketBean.getTotalAmt());
                    mBundle.putString("totalNum", ticketBean.getTotalNum());
                    mBundle.putString("remark", ticketBean.getRemark());
                    mBundle.putBoolean("ga", ga);
                    mBundle.putString("title", redPacketCoinBean.getTitle());
                    mBundle.putBoolean("checkCode", checkCode);
                    mBundle.putString("share", ticketBean.getShare());
                    mBundle.putString("shareMethod", ticketBean.getPacketMethod());
                    mIntent.putExtras(mBundle);
                    startActivity(mIntent);
                } else {
                    getRedPacke();
                }
                dialog.dismiss();
            }

            @Override
            public void onNotMatch(int availableTimes) {
                // A mismatch only shows a toast; the dialog stays open.
                Toast.makeText(mActivity, R.string.fingerprint_recognition_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(boolean isDeviceLocked) {
                // On failure it falls back to the password-only confirm screen with the same
                // packet fields.
                Toast.makeText(mActivity, R.string.fingerprint_recognition_error_pw, Toast.LENGTH_SHORT).show();
                Intent mIntent = new Intent(RedEnvelopeActivity.this, RedEnvelopeConfirmActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("authType", "onlypasswd");
                mBundle.putString("packetType", ticketBean.getPacketType());
                mBundle.putString("coinCode", ticketBean.getCoinCode());
                mBundle.putString("totalAmt", ticketBean.getTotalAmt());
                mBundle.putString("totalNum", ticketBean.getTotalNum());
                mBundle.putString("remark", ticketBean.getRemark());
                mBundle.putBoolean("ga", ga);
                mBundle.putString("title", redPacketCoinBean.getTitle());
                mBundle.putBoolean("checkCode", checkCode);
                mBundle.putString("share", ticketBean.getShare());
                mBundle.putString("shareMethod", ticketBean.getPacketMethod());
                mIntent.putExtras(mBundle);
                dialog.dismiss();
                startActivity(mIntent);

            }

            @Override
            public void onStartFailedByDeviceLocked() {
                // A locked sensor at start takes the same password-only fallback as a failure.
                Toast.makeText(mActivity, R.string.fingerprint_recognition_error_pw, Toast.LENGTH_SHORT).show();
                Intent mIntent = new Intent(RedEnvelopeActivity.this, RedEnvelopeConfirmActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("authType", "onlypasswd");
                mBundle.putString("packetType", ticketBean.getPacketType());
                mBundle.putString("coinCode", ticketBean.getCoinCode());
                mBundle.putString("totalAmt", ticketBean.getTotalAmt());
                mBundle.putString("totalNum", ticketBean.getTotalNum());
                mBundle.putString("remark", ticketBean.getRemark());
                mBundle.putBoolean("ga", ga);
                mBundle.putString("title", redPacketCoinBean.getTitle());
                mBundle.putBoolean("checkCode", checkCode);
                mBundle.putString("share", ticketBean.getShare());
                mBundle.putString("shareMethod", ticketBean.getPacketMethod());
                mIntent.putExtras(mBundle);
                dialog.dismiss();
                startActivity(mIntent);
            }

        });
    }
}
