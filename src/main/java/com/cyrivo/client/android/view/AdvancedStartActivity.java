/*
 * Confirmation screen for a coin exchange, built from the intent's deposit and receive codes,
 * amounts, fee, rate and change type. While the activity is resumed it requests a new quote every
 * four seconds and redraws the receive amount, rate and burn rate. The "isAdvanced" extra sets the
 * mode: simple mode needs a login, a server check and then fingerprint or password before
 * sendTrade runs; advanced mode needs a receive address and a refund address, each with an
 * optional memo, and a login-state check. orderCoinBean is the shared order: quotes update its
 * amounts, validateParams stores its addresses, and sendTrade submits it. lossRate comes from a
 * reverse quote and decides whether confirming asks for extra approval.
 */
package com.cyrivo.client.android.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.CodeAddressAdapter;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.OrderBean;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.dialog.SwftDialog;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.HashUtil;
import com.cyrivo.client.android.util.ImageLoader;
import com.cyrivo.client.android.util.UrlConfig;
import com.cyrivo.client.android.view.fingerprintview.FingerprintUtil;
import com.cyrivo.client.android.view.fingerprintview.core.FingerprintCore;

import data.analytics.sdk.Analytics;

import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易前数据
 */
public class AdvancedStartActivity extends SwftBaseActivity {
    /**
     * Same object as this, set first in init; the anonymous listeners and AsyncTasks use it as
     * their Context.
     */
    private SwftBaseActivity mActivity;

    private ImageView dImageView; //存入币种
    private TextView dName;
    private TextView dNum;
    private ImageView rImageView; //接受币种
    private TextView rName;
    private TextView rNum;
    private TextView price;
    private TextView fee;
    /**
     * SWFTC balance text from queryAsset; getAccountDetail compares it with the fee amount to pick
     * which fee text to show.
     */
    private String swftc_num;
    private ImageView receiveAddrScanImg1;
    private ImageView receiveAddrScanImg2;
    private ImageView refundAddrScanImg1;
    private ImageView refundAddrScanImg2;
    private EditText receiveAddr;
    private EditText refundAddr;
    private RelativeLayout receiveAddrScan;
    private RelativeLayout refundAddrScan;
    /**
     * Holds the user's saved addresses from listUsualAddresses, not images. It is cleared and
     * refilled on each successful fetch, and the address popup's adapter and item clicks read it
     * by position.
     */
    private ArrayList<CoinBean> iconList; //币种图片列表
    private LinearLayout receiveLinear;
    /**
     * The order being confirmed. It is filled from the extras, its receive and fee amounts are
     * overwritten by each quote, validateParams stores its addresses, and in advanced mode it is
     * itself the request sent to accountExchange.
     */
    private OrderBean orderCoinBean;
    /**
     * Request for the forward quote (deposit to receive, with the change type). Its instantRate
     * only feeds the first price text in init; later quotes take their rate from the response.
     */
    private CoinBean queryCoinBean;
    /**
     * Request for the reverse quote (receive to deposit), reused and refilled on every getDataTip
     * call.
     */
    private CoinBean coinBeanTip;
    private LinearLayout advanceView;
    private TextView tips;
    private Button affirm;
    private LinearLayout burnRateView;
    private TextView burnRate;

    private LinearLayout receiveMemoLinear;
    private EditText receiveMemo;
    private LinearLayout refundMemoLinear;
    private EditText refundMemo;

    /**
     * Delay in milliseconds between repeated quotes.
     */
    private final int INTERVAL_TIME = 4000;
    private final Handler handler = new Handler();
    /**
     * Requests a quote and then reposts itself, so once posted it repeats every 4000 ms until
     * onPause or onDestroy removes it.
     */
    private final Runnable runnable = new Runnable() {

        @Override
        public void run() {
            getData(2);
            handler.postDelayed(runnable, INTERVAL_TIME);
        }
    };

    /**
     * Created only on API 23 and above and left null if construction throws; validateAccount
     * checks both fields for null before taking the fingerprint path.
     */
    private FingerprintCore mFingerprintCore;
    private com.wei.android.lib.fingerprintidentify.FingerprintIdentify mFingerprintIdentify;
    /**
     * Values of "isSupportAdvanced" for the deposit coin (1) and the receive coin (2), filled by
     * getCoinListData and null until then.
     */
    private String isSupportAdvanced1;
    private String isSupportAdvanced2;
    /**
     * Refreshed from iCenter in every onResume; validateAccount reads it to choose fingerprint or
     * password.
     */
    private boolean isFingerprint;
    /**
     * One dialog shared by isSystemsecurity and startFingerprintRecognition2. It is built only
     * while null, so later calls reuse the buttons and message of whichever method built it first.
     */
    private SwftDialog dialog;

    private TextView exchangeTip;
    /**
     * True for one-click exchange, false for advanced. init sets it before showView, and getData,
     * the click handlers and sendTrade all branch on it.
     */
    private boolean simple = true;
    /**
     * Makes the reverse-rate or swap-flag check run only on the first successful quote; getData
     * clears it there.
     */
    private boolean tip = true;
    /**
     * Share of value lost on a round trip, set by getDataTip. It stays null if that quote never
     * succeeds, and toastRateTip treats null as no warning.
     */
    private Double lossRate;
    /**
     * Whether the receive coin (rMemo) or the deposit coin (dMemo) takes a memo; read from extras
     * only in advanced mode and false otherwise.
     */
    private boolean rMemo;
    private boolean dMemo;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_advanced_start;
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mActivity = this;
        AndroidUtils.setupStatusBar(this);
        // Fingerprint objects need API 23. Any exception during setup is ignored, which leaves the
        // fields null so that validateAccount falls back to the password screen.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                mFingerprintCore = new FingerprintCore(this);
                mFingerprintIdentify = new com.wei.android.lib.fingerprintidentify.FingerprintIdentify(this);
                mFingerprintIdentify.init();
            } catch (Exception e) {
            }
        }

        iconList = new ArrayList<>();
        orderCoinBean = new OrderBean();
        queryCoinBean = new CoinBean();
        coinBeanTip = new CoinBean();

        exchangeTip = (TextView) findViewById(R.id.exchange_tip);
        //存入币种
        dImageView = (ImageView) findViewById(R.id.trading_deposit_coin);
        dName = (TextView) findViewById(R.id.trading_deposit_name);
        dNum = (TextView) findViewById(R.id.trading_deposit_num);

        //接受币种
        rImageView = (ImageView) findViewById(R.id.trading_receive_coin);
        rName = (TextView) findViewById(R.id.trading_receive_name);
        rNum = (TextView) findViewById(R.id.trading_receive_num);

        //汇率
        price = (TextView) findViewById(R.id.trading_price);

        //兑换SWFTC数量
        fee = (TextView) findViewById(R.id.trading_swftc_fee);

        receiveAddrScanImg1 = (ImageView) findViewById(R.id.trading_image1);
        receiveAddrScanImg2 = (ImageView) findViewById(R.id.trading_image2);
        refundAddrScanImg1 = (ImageView) findViewById(R.id.trading_image3);
        refundAddrScanImg2 = (ImageView) findViewById(R.id.trading_image4);

        receiveAddr = (EditText) findViewById(R.id.trading_receive_addr);
        refundAddr = (EditText) findViewById(R.id.trading_refund_addr);
        receiveLinear = (LinearLayout) findViewById(R.id.trading_receive_Linear);
        receiveAddrScan = (RelativeLayout) findViewById(R.id.trading_receive_addr_scan);
        refundAddrScan = (RelativeLayout) findViewById(R.id.trading_refund_addr_scan);

        advanceView = (LinearLayout) findViewById(R.id.advance_view);
        tips = (TextView) findViewById(R.id.confirm_tips);
        affirm = (Button) findViewById(R.id.affirm);

        burnRateView = (LinearLayout) findViewById(R.id.burn_rate_view);
        burnRate = (TextView) findViewById(R.id.burn_rate);

        receiveMemoLinear = (LinearLayout) findViewById(R.id.receive_code_memo_linear);
        receiveMemo = (EditText) findViewById(R.id.receive_code_memo);
        refundMemoLinear = (LinearLayout) findViewById(R.id.refund_code_memo_linear);
        refundMemo = (EditText) findViewById(R.id.refund_code_memo);

        Intent intent = getIntent();
        orderCoinBean.setDepositCoinCode(intent.getStringExtra("dcode"));
        orderCoinBean.setReceiveCoinCode(intent.getStringExtra("rcode"));
        orderCoinBean.setDepositCoinAmt(intent.getStringExtra("damt"));
        // "ramt" must be a numeric string, because Double.parseDouble throws on null or on text
        // that is not a number.
        orderCoinBean.setReceiveCoinAmt(FormatUtils.formatDecimal6(Double.parseDouble(intent.getStringExtra("ramt"))));
        // Starting fee amount; getData replaces it with depositAmt × minerFee after the first
        // successful quote.
        orderCoinBean.setReceiveSwftAmt(intent.getStringExtra("fee"));

        // This rate must also parse as a double, because the price text below parses it.
        queryCoinBean.setInstantRate(intent.getStringExtra("price"));
        queryCoinBean.setDepositCoinCode(orderCoinBean.getDepositCoinCode());
        queryCoinBean.setReceiveCoinCode(orderCoinBean.getReceiveCoinCode());
        queryCoinBean.setChangeType(intent.getStringExtra("changeType"));

        boolean isAdvanced = intent.getBooleanExtra("isAdvanced", false);

        // onPostExecute runs on the main thread only after init returns, so the simple and memo
        // flags set below are already in place when the quote result reads them.
        getData(2);

        JSONObject obj = new JSONObject();
        // Both analytics events carry this masked account number and "ANDROID" as sourceType; only
        // the event name and description differ between modes.
        String accountNo = FormatUtils.getMaskedAccount();
        if (isAdvanced) {
            simple = false;
            rMemo = intent.getBooleanExtra("rMemo", false);
            dMemo = intent.getBooleanExtra("dMemo", false);

            try {
                obj.put("Order Confirmation Page", "用户进入跨链兑换的「转账确认」页");
                obj.put("userNo", accountNo);
                obj.put("sourceType", "ANDROID");
            } catch (JSONException e) {
            }
            Analytics.getInstance().track("Crosschain Tx", obj);
        } else {
            simple = true;
            try {
                obj.put("Order Confirmation Page", "用户进入一键兑换的「转账确认」页");
                obj.put("userNo", accountNo);
                obj.put("sourceType", "ANDROID");
            } catch (JSONException e) {
            }
            Analytics.getInstance().track("One Click Tx", obj);
        }

        // When logged in, the fee text waits for the SWFTC balance check. When logged out, it
        // always shows the fee in the deposit coin through formatFee.
        if (iCenter.isLoggedIn()) {
            getAccountDetail();
        } else {
            fee.setText(FormatUtils.formatFee(orderCoinBean.getDepositCoinAmt()) + getResources().getString(R.string.blank) + orderCoinBean.getDepositCoinCode());
        }
        // 加载币种LOGO
        ImageLoader.loadLogo(mActivity, dImageView, orderCoinBean.getDepositCoinCode());
        dName.setText(orderCoinBean.getDepositCoinCode());
        dNum.setText(orderCoinBean.getDepositCoinAmt() + getResources().getString(R.string.blank) + orderCoinBean.getDepositCoinCode());

        ImageLoader.loadLogo(mActivity, rImageView, orderCoinBean.getReceiveCoinCode());
        rName.setText(orderCoinBean.getReceiveCoinCode());
        rNum.setText(orderCoinBean.getReceiveCoinAmt() + getResources().getString(R.string.blank) + orderCoinBean.getReceiveCoinCode());
        // Shows the rate from the extra until the first quote's instantRate replaces it.
        price.setText("1 " + orderCoinBean.getDepositCoinCode() + " ≈ " + FormatUtils.formatDecimalFull(Double.parseDouble(queryCoinBean.getInstantRate())) + " " + orderCoinBean.getReceiveCoinCode());

        // validateParams sets errors on the address fields; these watchers clear an error as soon
        // as the field is no longer empty.
        refundAddr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                String code = refundAddr.getText().toString();
                if (!TextUtils.isEmpty(code)) {
                    refundAddr.setError(null);
                }
            }
        });

        receiveAddr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                String code = receiveAddr.getText().toString();
                if (!TextUtils.isEmpty(code)) {
                    receiveAddr.setError(null);
                }
            }
        });

        //返回
        findViewById(R.id.trading_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //info
        findViewById(R.id.receive_memo_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    showInformPop(3);
                }
            }
        });
        findViewById(R.id.refund_memo_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    showInformPop(4);
                }
            }
        });

        // Receive-address picker. When logged in it fetches saved receive-coin addresses and then
        // opens the list. When logged out, simple mode asks for login and advanced mode opens the
        // popup with the list hidden.
        receiveAddrScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    receiveAddr.requestFocus();

                    if (iCenter.isLoggedIn()) {
                        getAddrListData(0);
                    } else {
                        if (simple) {
                            DialogHelper.showLoginDialog(mActivity);
                        } else {
                            showAddrSelectPop(0, false);
                        }
                    }
                }
            }
        });

        // Refund-address picker; it works like the receive picker but uses dex 1, which lists
        // addresses for the deposit coin.
        refundAddrScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    refundAddr.requestFocus();

                    //退币地址
                    if (iCenter.isLoggedIn()) {
                        getAddrListData(1);
                    } else {
                        if (simple) {
                            DialogHelper.showLoginDialog(mActivity);
                        } else {
                            showAddrSelectPop(1, false);
                        }
                    }
                }
            }
        });

        // Must run after the mode and memo flags above are set.
        showView();

        // Every confirm goes through toastRateTip, which checks the addresses (advanced mode) and
        // the loss rate before any submission.
        affirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    toastRateTip();
                }
            }
        });

        // Info popups 1 and 2 explain the receive and return addresses; unlike the memo popups
        // they have no click guard.
        LinearLayout info = (LinearLayout) findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInformPop(1);
            }
        });

        LinearLayout info2 = (LinearLayout) findViewById(R.id.info2);
        info2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInformPop(2);
            }
        });
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Dims or restores the whole activity window: 0.5 while a popup shows, 1 when it is dismissed.
     */
    private void backgroudAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }


    /**
     * Uses FingerprintCore to check for enrolled fingerprints. Without them it shows a blocking
     * dialog whose two buttons both finish the activity; one opens the fingerprint settings first.
     * With them it hands over to startFingerprintRecognition2.
     */
    private void isSystemsecurity() {
        if (!mFingerprintCore.isHasEnrolledFingerprints()) {
            SwftDialog.DialogButton btns[] = {
                    new SwftDialog.DialogButton(mActivity).setText(getString(R.string.dialog_button_exit)).setTextColor(ContextCompat.getColor(mActivity, R.color.otc_blue)).setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }),
                    new SwftDialog.DialogButton(mActivity).setText(getResources().getString(R.string.go_fingerprint)).setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FingerprintUtil.openFingerPrintSettingPage(mActivity);
                            dialog.dismiss();
                            finish();
                        }
                    })
            };
            if (dialog == null) {
                dialog = new SwftDialog.DialogBuilder(mActivity).setButtons(btns).setMessage(getResources().getString(R.string.fingerprint_not_set_unlock_screen_pws)).setTitle(getResources().getString(R.string.result_hint_dialog_title)).create();
            }
            dialog.setCancelable(false);
            // Consumes only the first press of the search key. Back cannot close the dialog
            // because setCancelable(false) is set.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_SEARCH
                            && event.getRepeatCount() == 0;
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
     * 币种账户详情
     */
    private void getAccountDetail() {
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                CoinBean coinBean = new CoinBean();
                coinBean.setCurrencyType("SWFTC");
                // The user fields must be filled in so the server queries this user's asset.
                iCenter.fillUserBean(mActivity, coinBean);

                return WebServicesHelper.getInstance().queryAsset(coinBean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                // An empty or missing response shows the access-denied toast; a response code
                // other than "800" shows its error dialog.
                if (null != result && result.size() != 0) {
                    String resCode = result.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        JsonNode data = result.get("data");
                        if (null != data && data.size() != 0) {
                            swftc_num = data.get("amount").getValueAsText();
                            if (!FormatUtils.isEmpty(swftc_num)) {
                                // Reads the fee amount at the time the response arrives. That is
                                // the extra's value or a value from a quote that came back first.
                                // Later quotes update the stored amount but not this text.
                                double swftCoin = Double.parseDouble(orderCoinBean.getReceiveSwftAmt());
                                double mySwftc = Double.parseDouble(swftc_num);

                                if (swftCoin <= mySwftc) {
                                    fee.setText(orderCoinBean.getReceiveSwftAmt() + getResources().getString(R.string.blank) + "SWFTC");
                                } else {
                                    fee.setText(FormatUtils.formatFee(orderCoinBean.getDepositCoinAmt()) + getResources().getString(R.string.blank) + orderCoinBean.getDepositCoinCode());
                                }
                            }
                        }
                    } else {
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, result.get("resMsg").getTextValue());
                    }
                } else {
                    DialogHelper.showAccessDeniedToast(mActivity);
                }
            }
        }.execute();
    }

    /**
     * 地址列表
     */
    private void getAddrListData(final int dex) {
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                CoinBean coinBean = new CoinBean();
                iCenter.fillUserBean(mActivity, coinBean);
                coinBean.setCoinCode(dex == 0 ? orderCoinBean.getReceiveCoinCode() : orderCoinBean.getDepositCoinCode());
                return WebServicesHelper.getInstance().listUsualAddresses(coinBean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                if (null != result && result.size() != 0) {
                    String resCode = result.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        // The list is cleared only on success, so the popup never shows entries
                        // left over from the other coin.
                        iconList.clear();
                        JsonNode data = result.get("data");
                        if (null != data && data.size() != 0) {
                            for (JsonNode content : data) {
                                CoinBean bean = new CoinBean();
                                bean.setId(content.get("id").getValueAsText());
                                bean.setCoinCode(content.get("coinCode").getTextValue());
                                bean.setUsualAddress(content.get("usualAddress").getTextValue());

                                bean.setRemarks(content.get("remarks").getTextValue());
                                iconList.add(bean);
                            }
                        }
                        hideWaitDialog();
                        // Opens even when the list came back empty; showAddrSelectPop then shows
                        // the no-address message.
                        showAddrSelectPop(dex, true);
                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, result.get("resMsg").getTextValue());
                    }
                } else {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                }
            }
        }.execute();
    }

    /**
     * 获取币种是否支持跨链兑换
     */
    private void getCoinListData() {
        showWaitDialog();
        final UserBean userBean = new UserBean();
        iCenter.fillUserBeanFields(mActivity, userBean, false);
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                return WebServicesHelper.getInstance().queryCoinList(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                if (null != result && result.size() != 0) {
                    String resCode = result.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        JsonNode data = result.get("data");
                        if (null != data && data.size() != 0) {
                            for (JsonNode jodeItem : data) {
                                String coinCode = jodeItem.get("coinCode").getTextValue();
                                if (coinCode.equals(orderCoinBean.getDepositCoinCode())) {
                                    isSupportAdvanced1 = jodeItem.get("isSupportAdvanced").getTextValue();
                                } else if (coinCode.equals(orderCoinBean.getReceiveCoinCode())) {
                                    isSupportAdvanced2 = jodeItem.get("isSupportAdvanced").getTextValue();
                                }
                            }
                            handelHighView();
                        }
                        hideWaitDialog();
                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, result.get("resMsg").getTextValue());
                    }
                } else {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                }
            }
        }.execute();
    }

    private void handelHighView() {
        if (!FormatUtils.isEmpty(isSupportAdvanced1) && !FormatUtils.isEmpty(isSupportAdvanced2) && !isSupportAdvanced1.equals("N")) {
            isSupportAdvanced2.equals("N");
        }
    }

    /**
     * Fills the no-cross message with the deposit code when the deposit flag is "N", otherwise
     * with the receive code. isSupportAdvanced1 must already be set.
     */
    private void handelCode() {
        String message = mActivity.getString(R.string.trading_start_no_cross);
        if (isSupportAdvanced1.equals("N")) {
            message = String.format(message, orderCoinBean.getDepositCoinCode());
        } else {
            message = String.format(message, orderCoinBean.getReceiveCoinCode());
        }
        DialogHelper.showMessageDialog(mActivity, message);
    }

    /**
     * Forward quote. The fee is depositAmt × minerFee, floored at 0.01 and formatted to 2
     * decimals. The receive amount is depositAmt × instantRate, formatted by formatDecimal6.
     * Example: deposit 10, minerFee 0.0005 and rate 0.25 give fee 0.005, raised to 0.01, and a
     * receive amount of 2.5.
     */
    private void getData(final int type) {
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                return WebServicesHelper.getInstance().getBaseInfo(queryCoinBean); //询价
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                // Empty or failed responses are dropped with no toast or dialog, so a failed
                // repeat quote leaves the screen as it was.
                if (null == result || result.size() == 0) {
                    return;
                }
                if ("800".equals(result.get("resCode").getTextValue())) {
                    JsonNode data = result.get("data");
                    if (null == data || data.size() == 0) {
                        return;
                    }

                    double swftc = Double.parseDouble(orderCoinBean.getDepositCoinAmt()) * Double.parseDouble(data.get("minerFee").getValueAsText());
                    swftc = swftc >= 0.01 ? swftc : 0.01;
                    orderCoinBean.setReceiveSwftAmt(FormatUtils.formatDecimal2(swftc));
                    double rnum = Double.parseDouble(orderCoinBean.getDepositCoinAmt()) * Double.parseDouble(data.get("instantRate").getTextValue());
                    String rNum1 = FormatUtils.formatDecimal6(rnum);

                    rNum.setText(rNum1 + getResources().getString(R.string.blank) + orderCoinBean.getReceiveCoinCode());
                    orderCoinBean.setReceiveCoinAmt(rNum1);

                    price.setText("1 " + orderCoinBean.getDepositCoinCode() + " ≈ " + FormatUtils.formatDecimalFull(Double.parseDouble(data.get("instantRate").getTextValue())) + " " + orderCoinBean.getReceiveCoinCode());

                    // Burn rate appears only in advanced mode. It is hidden when absent, empty or
                    // not greater than 0, and a value that is not a number is also hidden.
                    // Otherwise it is shown as a percentage: 0.003 becomes 0.3 through
                    // formatDecimal2Round, followed by "% " and the receive code.
                    if (!simple) {
                        if (data.get("burnRate") == null || FormatUtils.isEmpty(data.get("burnRate").getValueAsText()) || !(Double.parseDouble(data.get("burnRate").getValueAsText()) > 0)) {
                            burnRateView.setVisibility(View.GONE);
                            burnRate.setText("");
                        } else {
                            burnRateView.setVisibility(View.VISIBLE);
                            burnRate.setText(FormatUtils.formatDecimal2Round(Double.parseDouble(data.get("burnRate").getValueAsText()) * 100) + "% " + orderCoinBean.getReceiveCoinCode());
                        }
                    }

                    // Runs once. If either uniswapFromCoin or uniswapToCoin is empty, or neither
                    // is "Y", the reverse quote runs to measure loss. Otherwise the fixed swap tip
                    // text is shown and lossRate stays null.
                    if (tip) {
                        tip = false;
                        String uniswapFrom = data.get("uniswapFromCoin").getTextValue();
                        String uniswapTo = data.get("uniswapToCoin").getTextValue();

                        if (FormatUtils.isEmpty(uniswapFrom) || FormatUtils.isEmpty(uniswapTo) || (!uniswapFrom.equals("Y") && !uniswapTo.equals("Y"))) {
                            getDataTip();
                        } else {
                            exchangeTip.setText(mActivity.getResources().getString(R.string.uniswap_tips));
                            exchangeTip.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * Reverse quote with the same change type. It converts the receive amount back to the deposit
     * coin and sets lossRate = 1 − roundTrip / depositAmt. Example: deposit 10, receive 2.5 and
     * reverse rate 3.2 give a round trip of 8.0 and lossRate 0.2, so the warning text shows;
     * confirming asks for approval only at 0.5 or above.
     */
    private void getDataTip() {
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                // coinBeanTip is filled inside doInBackground, so it is written on the worker
                // thread just before the request.
                coinBeanTip.setDepositCoinCode(orderCoinBean.getReceiveCoinCode());
                coinBeanTip.setReceiveCoinCode(orderCoinBean.getDepositCoinCode());
                coinBeanTip.setChangeType(queryCoinBean.getChangeType());

                return WebServicesHelper.getInstance().getBaseInfo(coinBeanTip); //询价
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                if (null == result || result.size() == 0) {
                    return;
                }
                if ("800".equals(result.get("resCode").getTextValue())) {
                    JsonNode data = result.get("data");
                    if (null == data || data.size() == 0) {
                        return;
                    }

                    String rNum1 = FormatUtils.formatDecimal6(Double.parseDouble(orderCoinBean.getReceiveCoinAmt()) * Double.parseDouble(data.get("instantRate").getTextValue()));
                    lossRate = 1 - Double.parseDouble(rNum1) / Double.parseDouble(orderCoinBean.getDepositCoinAmt());

                    if (lossRate >= 0.2) {
                        exchangeTip.setText(mActivity.getResources().getString(R.string.exchange_rate_tips));
                        exchangeTip.setVisibility(View.VISIBLE);
                    } else {
                        exchangeTip.setText("");
                        exchangeTip.setVisibility(View.GONE);
                    }
                }
            }
        }.execute();
    }


    /**
     * Opens the address popup at half the screen height; for example, a 1920-pixel screen gives
     * 960. isAdvanced is true only for the logged-in fetch path. Only then are the list, the add
     * button and the empty message shown; otherwise only the close control remains.
     */
    private void showAddrSelectPop(final int dex, boolean isAdvanced) {
        View addrView = getLayoutInflater().inflate(R.layout.select_trading_code_addr_pop, null);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int h = (int) ((float) dm.heightPixels / 2);

        final CompatPopupWindow popupWindow = new CompatPopupWindow(addrView, LayoutParams.MATCH_PARENT, h, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));// 空白背景点击后关闭
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopTopAnimation);

        ListView listView = (ListView) addrView.findViewById(R.id.select_addr_listview);
        final TextView noAddrView = (TextView) addrView.findViewById(R.id.no_addr_view);
        RelativeLayout addCoinNewAddrBtn = (RelativeLayout) addrView.findViewById(R.id.add_coin_new_addr);

        // Opens the add-address screen and closes the popup. The list is not reloaded on return;
        // the next tap on the picker fetches it again.
        addCoinNewAddrBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, AddCoinAddrActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });

        addrView.findViewById(R.id.addr_pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        listView.setAdapter(new CodeAddressAdapter(iconList, mActivity));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the coin takes a memo and the saved entry contains "#", the entry is split
                // into address and memo, the reverse of how validateParams joins them. Example:
                // "abc#77" gives address "abc" and memo "77". With limit -1, "abc#" still yields
                // an empty second part. For "a#b#c" only "a" and "b" are used.
                if (ClickGuard.isClickAllowed()) {
                    String address = iconList.get(position).getUsualAddress();
                    if (dex == 0) {
                        if (rMemo && address.contains("#")) {
                            String[] ss = address.split("#", -1);
                            receiveAddr.setText(ss[0]);
                            receiveMemo.setText(ss[1]);
                        } else {
                            receiveAddr.setText(address);
                        }
                    } else {
                        if (dMemo && address.contains("#")) {
                            String[] ss = address.split("#", -1);
                            refundAddr.setText(ss[0]);
                            refundMemo.setText(ss[1]);
                        } else {
                            refundAddr.setText(address);
                        }
                    }
                    popupWindow.dismiss();
                }
            }
        });

        // Decides what the popup shows; the empty-list message appears only in list mode.
        if (isAdvanced) {
            listView.setVisibility(View.VISIBLE);
            addCoinNewAddrBtn.setVisibility(View.VISIBLE);
            if (iconList.size() == 0) {
                noAddrView.setVisibility(View.VISIBLE);
            } else {
                noAddrView.setVisibility(View.GONE);
            }
        } else {
            listView.setVisibility(View.GONE);
            addCoinNewAddrBtn.setVisibility(View.GONE);
            noAddrView.setVisibility(View.GONE);
        }

        // Restores the window alpha and swaps the scan icon pair back for whichever field opened
        // the popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroudAlpha(1f);
                if (dex == 0) {
                    receiveAddrScanImg1.setVisibility(View.VISIBLE);
                    receiveAddrScanImg2.setVisibility(View.GONE);
                } else {
                    refundAddrScanImg1.setVisibility(View.VISIBLE);
                    refundAddrScanImg2.setVisibility(View.GONE);
                }
            }
        });

        // Dims the window and shows the alternate scan icon; onDismiss above undoes both.
        backgroudAlpha(0.5f);
        if (dex == 0) {
            receiveAddrScanImg1.setVisibility(View.GONE);
            receiveAddrScanImg2.setVisibility(View.VISIBLE);
        } else {
            refundAddrScanImg1.setVisibility(View.GONE);
            refundAddrScanImg2.setVisibility(View.VISIBLE);
        }
        popupWindow.showAtLocation(receiveLinear, Gravity.TOP, 0, 0);
    }

    /**
     * Help popup at 90% of screen width; for example, 1080 pixels give 972. Types 1 and 2 show a
     * titled address explanation. Type 3 formats the memo text with the receive code, and any
     * other value formats it with the deposit code.
     */
    private void showInformPop(int type) {
        View inform = getLayoutInflater().inflate(R.layout.address_book_info, null);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels * 9 / 10;

        final CompatPopupWindow popupWindowInfo = new CompatPopupWindow(inform, w, LayoutParams.WRAP_CONTENT, true);
        popupWindowInfo.setBackgroundDrawable(new ColorDrawable(0x00000000));// 空白背景点击后关闭
        popupWindowInfo.setTouchable(true);
        popupWindowInfo.setOutsideTouchable(true);
        popupWindowInfo.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

        popupWindowInfo.setAnimationStyle(R.style.PopupAnimation);

        popupWindowInfo.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroudAlpha(1f);
            }
        });

        // The popup is shown before its texts are set; they are filled into the same inflated view
        // right after.
        popupWindowInfo.showAtLocation(receiveLinear, Gravity.CENTER, 0, 0);
        backgroudAlpha(0.5f);

        TextView addr_book_title = (TextView) inform.findViewById(R.id.address_book_title);
        TextView addr_book_tv = (TextView) inform.findViewById(R.id.address_book_tv);
        Button pop_dismiss = (Button) inform.findViewById(R.id.pop_dismiss);

        String inf = "";
        if (type == 1) {
            addr_book_title.setVisibility(View.VISIBLE);
            addr_book_title.setText(getResources().getString(R.string.advance_receiving_address_title));
            inf = getResources().getString(R.string.advance_receiving_address_content);
        } else if (type == 2) {
            addr_book_title.setVisibility(View.VISIBLE);
            addr_book_title.setText(getResources().getString(R.string.advance_return_address_title));
            inf = getResources().getString(R.string.advance_return_address_content);
        } else if (type == 3) {
            inf = String.format(mActivity.getResources().getString(R.string.save_memo_pop), orderCoinBean.getReceiveCoinCode());
            addr_book_title.setVisibility(View.GONE);
        } else {
            inf = String.format(mActivity.getResources().getString(R.string.save_memo_pop), orderCoinBean.getDepositCoinCode());
            addr_book_title.setVisibility(View.GONE);
        }

        addr_book_tv.setText(inf);
        pop_dismiss.setText(getResources().getString(R.string.pop_but));

        inform.findViewById(R.id.info_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowInfo.dismiss();
            }
        });

        pop_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowInfo.dismiss();
            }
        });
    }

    /**
     * Simple mode hides the address section. Advanced mode shows it, shows each memo row only when
     * its flag is set, and puts the coin codes into the field hints.
     */
    private void showView() {
        if (simple) {
            advanceView.setVisibility(View.GONE);
            tips.setText(mActivity.getString(R.string.trading_tip));
            affirm.setText(mActivity.getString(R.string.trading_start_one));
        } else {
            advanceView.setVisibility(View.VISIBLE);

            if (rMemo) {
                receiveMemoLinear.setVisibility(View.VISIBLE);
                receiveMemo.setHint(String.format(getString(R.string.memo_enter_hint_x), orderCoinBean.getReceiveCoinCode()));
            } else {
                receiveMemoLinear.setVisibility(View.GONE);
            }

            if (dMemo) {
                refundMemoLinear.setVisibility(View.VISIBLE);
                refundMemo.setHint(String.format(getString(R.string.memo_enter_hint_x), orderCoinBean.getDepositCoinCode()));
            } else {
                refundMemoLinear.setVisibility(View.GONE);
            }

            receiveAddr.setHint(String.format(getString(R.string.input_trade_success_addr), orderCoinBean.getReceiveCoinCode()));
            refundAddr.setHint(String.format(getString(R.string.input_trade_fail_addr), orderCoinBean.getDepositCoinCode()));

            tips.setText(mActivity.getString(R.string.advance_tip));
            affirm.setText(mActivity.getString(R.string.advanced_start_exchang));
        }
    }


    /**
     * Simple mode sends a new order with authType "finger", the user fields, a timestamp and a
     * token. The token is the digest of depositCode, depositAmt, receiveCode, receiveAmt,
     * timestamp and the build key joined in that order. Advanced mode sends orderCoinBean itself,
     * which already has its addresses: full user fields if logged in, otherwise the fields from
     * fillUserBeanFields with false.
     */
    private void sendTrade() {
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                OrderBean orderBean = new OrderBean();
                orderBean.setDepositCoinCode(orderCoinBean.getDepositCoinCode());
                orderBean.setReceiveCoinCode(orderCoinBean.getReceiveCoinCode());
                orderBean.setDepositCoinAmt(orderCoinBean.getDepositCoinAmt());
                orderBean.setReceiveCoinAmt(orderCoinBean.getReceiveCoinAmt());

                if (simple) {
                    orderBean.setAuthType("finger");
                    iCenter.fillUserBean(mActivity, orderBean);

                    HashUtil util = new HashUtil();
                    Long timestamp = System.currentTimeMillis();
                    // Changing any of these fields, or their order, changes the digest.
                    String token = util.digest(orderCoinBean.getDepositCoinCode() + orderCoinBean.getDepositCoinAmt() + orderCoinBean.getReceiveCoinCode() + orderCoinBean.getReceiveCoinAmt() + timestamp + UrlConfig.getBuildKey());
                    orderBean.setTimestamp(timestamp);
                    orderBean.setToken(token);

                    return WebServicesHelper.getInstance().simpleExchange(orderBean);
                }
                else {
                    if (iCenter.isLoggedIn()) iCenter.fillUserBean(mActivity, orderCoinBean);
                    else iCenter.fillUserBeanFields(mActivity, orderCoinBean, false);

                    return WebServicesHelper.getInstance().accountExchange(orderCoinBean);
                }
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                // sendTrade does not show a wait dialog itself. Each branch hides the one shown by
                // checkLogin; on the fingerprint path validateAccount has already hidden it.
                if (null == result || result.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                    return;
                }

                String resCode = result.get("resCode").getTextValue();
                // On "800" the orderId goes to SaveMoneySubmitActivity in simple mode, or to
                // ExchangeActivity after an analytics event in advanced mode, and this activity
                // finishes.
                if ("800".equals(resCode)) {
                    JsonNode data = result.get("data");
                    hideWaitDialog();
                    String orderId = data.get("orderId").getTextValue();
                    Intent intent;
                    if (simple) {
                        intent = new Intent(mActivity, SaveMoneySubmitActivity.class);
                    } else {
                        JSONObject obj = new JSONObject();
                        String accountNo = FormatUtils.getMaskedAccount();
                        try {
                            obj.put("Order Submitted", "用户从跨链兑换的「输入密码」页进入到「订单状态」页");
                            obj.put("userNo", accountNo);
                            obj.put("sourceType", "ANDROID");
                        } catch (JSONException e) {
                        }
                        Analytics.getInstance().track("Crosschain Tx", obj);
                        intent = new Intent(mActivity, ExchangeActivity.class);
                    }
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                    finish();
                } else if ("277".equals(resCode)) {
                    hideWaitDialog();
                    Toast.makeText(mActivity, String.format(mActivity.getResources().getString(R.string.res_code277), orderCoinBean.getDepositCoinCode()), Toast.LENGTH_SHORT).show();
                } else if ("278".equals(resCode)) {
                    hideWaitDialog();
                    Toast.makeText(mActivity, String.format(mActivity.getResources().getString(R.string.res_code278), orderCoinBean.getReceiveCoinCode()), Toast.LENGTH_SHORT).show();
                } else {
                    hideWaitDialog();
                    DialogHelper.showErrorCodeDialog(mActivity, resCode, result.get("resMsg").getTextValue());
                }
            }
        }.execute();
    }

    /**
     * In advanced mode the addresses must pass validateParams first, which also stores them on the
     * order. A lossRate of 0.5 or more asks for confirmation; for example, 0.6 shows the dialog
     * while 0.3 or null goes straight on. The dialog's cancel button has no listener, so it only
     * closes the dialog.
     */
    private void toastRateTip() {
        if (!simple) {
            if (!validateParams()) {
                return;
            }

            JSONObject obj = new JSONObject();
            String accountNo = FormatUtils.getMaskedAccount();
            try {
                obj.put("Addr Filled", "用户同时填写完收币地址、退币地址");
                obj.put("userNo", accountNo);
                obj.put("sourceType", "ANDROID");
            } catch (JSONException e) {
            }
            Analytics.getInstance().track("Crosschain Tx", obj);

        }

        if (lossRate != null && lossRate >= 0.5) {
            SwftDialog.DialogButton btns[] = {
                    new SwftDialog.DialogButton(mActivity).setText(mActivity.getResources().getString(R.string.swft_cancel)),
                    new SwftDialog.DialogButton(mActivity).setText(mActivity.getResources().getString(R.string.exchange_rate_tips_affirm)).setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            affirmOnclick();
                        }
                    })
            };
            new SwftDialog.DialogBuilder(mActivity).setButtons(btns).setMessage(mActivity.getString(R.string.exchange_rate_tips)).setTitle(mActivity.getResources().getString(R.string.result_hint_dialog_title)).setIconIndex(0).create().show();
        }
        else {
            affirmOnclick();
        }
    }

    /**
     * Simple mode requires a local login before the server check; advanced mode always goes to
     * checkLogin, whatever the login state.
     */
    private void affirmOnclick() {
        if (simple) { //一键兑换
            if (iCenter.isLoggedIn()) {//登录
                validateAccount();
            } else { //未登录
                DialogHelper.showLoginDialog(mActivity);
            }
        } else {
            checkLogin();
        }
    }

    /**
     * Asks the server whether the session is valid and records the answer in iCenter. Response
     * "800" (true or false) and "951" both still call sendTrade, which then fills user fields
     * according to the updated state. An empty response or any other code marks the user logged
     * out and stops.
     */
    private void checkLogin() {
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                final UserBean bean = new UserBean();
                iCenter.fillUserBean(mActivity, bean);
                return WebServicesHelper.getInstance().isLoggedIn(bean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                if (null == result || result.size() == 0) {
                    iCenter.setLoginState(false);
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                    return;
                }
                String resCode = result.get("resCode").getTextValue();
                if ("800".equals(resCode)) {
                    JsonNode data = result.get("data");
                    // The login state is true only when data.result is the string "true".
                    if (data.get("result").getTextValue().equals("true")) {
                    	// 验证通过
                        iCenter.setLoginState(true);
                    } else {
                        iCenter.setLoginState(false);
                    }
                    sendTrade();
                } else if ("951".equals(resCode)) {
                    iCenter.setLoginState(false);
                    sendTrade();
                } else {
                    iCenter.setLoginState(false);
                    hideWaitDialog();
                    DialogHelper.showErrorCodeDialog(mActivity, resCode, result.get("resMsg").getTextValue());
                }
            }
        }.execute();
    }

    /**
     * The receive address is required. When it is present it is stored, with "#memo" appended when
     * rMemo is set and the memo is not empty; for example, "abc" and "77" give "abc#77", and an
     * empty memo leaves "abc". The refund address is checked only after the receive address
     * passes, so at most one error is shown at a time. Memos are never required.
     */
    private boolean validateParams() {
        receiveAddr.setError(null);
        refundAddr.setError(null);

        String address = receiveAddr.getText().toString();
        boolean cancel = false;
        View focusView = null;

        if (FormatUtils.isEmpty(address)) {
            // 地址为空
            cancel = true;
            receiveAddr.setError(getString(R.string.error_field_required));
            focusView = receiveAddr;
        } else {
            orderCoinBean.setDestinationAddr(address);
            if (rMemo) {
                receiveMemo.setError(null);
                String memo = receiveMemo.getText().toString();
                if (!FormatUtils.isEmpty(memo)) {
                    orderCoinBean.setDestinationAddr(address + "#" + memo);
                }
            }

            String code = refundAddr.getText().toString();
            if (FormatUtils.isEmpty(code)) {
                // 地址为空
                cancel = true;
                refundAddr.setError(getString(R.string.error_field_required));
                focusView = refundAddr;
            } else {
                orderCoinBean.setRefundAddr(code);
                if (dMemo) {
                    refundMemo.setError(null);
                    String memo = refundMemo.getText().toString();
                    if (!FormatUtils.isEmpty(memo)) {
                        orderCoinBean.setRefundAddr(code + "#" + memo);
                    }
                }
            }
        }

        // cancel and focusView are always set together, so focusView is never null here.
        if (cancel) {
            focusView.requestFocus();
            return false;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        getData(2);

        handler.postDelayed(runnable, INTERVAL_TIME);
        // Reread on every resume so that a change to the fingerprint setting applies when the user
        // returns.
        isFingerprint = iCenter.isFingerprint();
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1127 is the request code used for every password-screen launch here; result code 112
        // from it finishes this activity.
        if(requestCode == 1127 && resultCode == 112){
            finish();
        }
    }

    /**
     * Requires fingerprint hardware and an enrolled fingerprint; otherwise it only shows a toast.
     * The dialog offers Cancel, which stops identification, or the password screen, which stops
     * identification first and then starts with request code 1127. Identification starts only
     * after the dialog is shown.
     */
    private void startFingerprintRecognition2() {
        SwftBaseActivity mActivity = this.mActivity;
        if (mFingerprintIdentify.isHardwareEnable()) {
            if (mFingerprintIdentify.isRegisteredFingerprint()) {
                final SwftDialog.DialogButton btns[] = {
                        new SwftDialog.DialogButton(this.mActivity).setText(getResources().getString(R.string.swft_cancel)).setClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                mFingerprintIdentify.cancelIdentify();
                            }
                        }),
                        new SwftDialog.DialogButton(this.mActivity).setText(getString(R.string.fingerprint_recognition_pw)).setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(AdvancedStartActivity.this.mActivity, PwdConfirmationActivity.class);
                                intent.putExtra("dcode", orderCoinBean.getDepositCoinCode());
                                intent.putExtra("damt", orderCoinBean.getDepositCoinAmt());
                                intent.putExtra("rcode", orderCoinBean.getReceiveCoinCode());
                                intent.putExtra("ramt", orderCoinBean.getReceiveCoinAmt());
                                intent.putExtra("limit", false);

                                mFingerprintIdentify.cancelIdentify();
                                dialog.dismiss();
                                // mFingerprintIdentify.cancelIdentify() is called before leaving for the
                                // password screen, so the listener does not keep running behind
                                // it.
                                startActivityForResult(intent, 1127);
                            }
                        })
                };
                if (dialog == null) {
                    dialog = new SwftDialog.DialogBuilder(mActivity).setButtons(btns).setIconResId(R.drawable.fingerprint_icon).setMessage(getResources().getString(R.string.fingerprint_recognition_tip)).setTitle(getResources().getString(R.string.result_hint_dialog_title)).create();
                }
                dialog.setCancelable(false);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return keyCode == KeyEvent.KEYCODE_SEARCH
                                && event.getRepeatCount() == 0;
                    }
                });
                if (!dialog.isShowing()) {
                    dialog.show();
                }

                setFingering();
            } else {
                Toast.makeText(mActivity, R.string.fingerprint_recognition_not_enrolled, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mActivity, R.string.fingerprint_recognition_not_support, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Allows up to 3 attempts. Success stops identification, submits through sendTrade and closes
     * the dialog. Each mismatch shows a toast. onFailed and onStartFailedByDeviceLocked both show
     * the error toast and open the password screen with the same extras and request code; the
     * isDeviceLocked value is not read.
     */
    private void setFingering() {
        mFingerprintIdentify.startIdentify(3, new com.wei.android.lib.fingerprintidentify.base.BaseFingerprint.IdentifyListener() {
            @Override
            public void onSucceed() {
                mFingerprintIdentify.cancelIdentify();
                sendTrade();
                dialog.dismiss();
            }

            @Override
            public void onNotMatch(int availableTimes) {
                Toast.makeText(mActivity, R.string.fingerprint_recognition_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(boolean isDeviceLocked) {
                Toast.makeText(mActivity, R.string.fingerprint_recognition_error_pw, Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(AdvancedStartActivity.this.mActivity, PwdConfirmationActivity.class);
                intent.putExtra("dcode", orderCoinBean.getDepositCoinCode());
                intent.putExtra("damt", orderCoinBean.getDepositCoinAmt());
                intent.putExtra("rcode", orderCoinBean.getReceiveCoinCode());
                intent.putExtra("ramt", orderCoinBean.getReceiveCoinAmt());
                intent.putExtra("limit", false);
                startActivityForResult(intent, 1127);
            }

            @Override
            public void onStartFailedByDeviceLocked() {
                Toast.makeText(mActivity, R.string.fingerprint_recognition_error_pw, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(AdvancedStartActivity.this.mActivity, PwdConfirmationActivity.class);
                intent.putExtra("dcode", orderCoinBean.getDepositCoinCode());
                intent.putExtra("damt", orderCoinBean.getDepositCoinAmt());
                intent.putExtra("rcode", orderCoinBean.getReceiveCoinCode());
                intent.putExtra("ramt", orderCoinBean.getReceiveCoinAmt());
                intent.putExtra("limit", false);
                startActivityForResult(intent, 1127);
            }
        });
    }

    /**
     * Builds the order copy and fills the user fields on the main thread, then asks the server
     * whether this simple exchange may go ahead. "800" leads to fingerprint or password. "217"
     * offers a charge button that opens SaveMoneyActivity for the deposit coin. "277" and "278"
     * show toasts, and any other code shows the error dialog.
     */
    private void validateAccount() {
        final OrderBean orderBean = new OrderBean();
        orderBean.setDepositCoinCode(orderCoinBean.getDepositCoinCode());
        orderBean.setReceiveCoinCode(orderCoinBean.getReceiveCoinCode());
        orderBean.setDepositCoinAmt(orderCoinBean.getDepositCoinAmt());
        orderBean.setReceiveCoinAmt(orderCoinBean.getReceiveCoinAmt());
        iCenter.fillUserBean(mActivity, orderBean);

        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... voids) {
                return WebServicesHelper.getInstance().judgeSimpleExchange(orderBean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                if (null == result || result.size() == 0) {
                    DialogHelper.showAccessDeniedToast(mActivity);
                } else {
                    String resCode = result.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        Intent intent;
                        // Below API 23, with fingerprint disabled, or when fingerprint setup
                        // failed, the password screen is used. Otherwise the fingerprint path
                        // takes over and the wait dialog is hidden before returning.
                        if (android.os.Build.VERSION.SDK_INT < 23 || !isFingerprint
                                || mFingerprintCore == null || mFingerprintIdentify == null) {
                            intent = new Intent(mActivity, PwdConfirmationActivity.class);
                        } else {
                            isSystemsecurity();
                            hideWaitDialog();
                            return;
                        }

                        // Passes the same four order keys this activity reads from its own extras,
                        // plus "limit" set to false.
                        intent.putExtra("dcode", orderCoinBean.getDepositCoinCode());
                        intent.putExtra("damt", orderCoinBean.getDepositCoinAmt());
                        intent.putExtra("rcode", orderCoinBean.getReceiveCoinCode());
                        intent.putExtra("ramt", orderCoinBean.getReceiveCoinAmt());
                        intent.putExtra("limit", false);
                        startActivityForResult(intent, 1127);
                    } else if ("217".equals(resCode)) {
                        // The cancel button has no listener and only closes the dialog.
                        SwftDialog.DialogButton btns[] = {
                                new SwftDialog.DialogButton(mActivity).setText(mActivity.getResources().getString(R.string.swft_cancel)),
                                new SwftDialog.DialogButton(mActivity).setText(mActivity.getResources().getString(R.string.charge)).setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mActivity, SaveMoneyActivity.class);
                                        intent.putExtra("code", orderBean.getDepositCoinCode());
                                        startActivity(intent);
                                    }
                                })
                        };
                        new SwftDialog.DialogBuilder(mActivity)
                                .setButtons(btns)
                                .setMessage(mActivity.getResources().getString(R.string.res_code217))
                                .setTitle(mActivity.getResources().getString(R.string.result_hint_dialog_title))
                                .create()
                                .show();
                    } else if ("277".equals(resCode)) {
                        Toast.makeText(mActivity, String.format(mActivity.getResources().getString(R.string.res_code277), orderCoinBean.getDepositCoinCode()), Toast.LENGTH_SHORT).show();
                    } else if ("278".equals(resCode)) {
                        Toast.makeText(mActivity, String.format(mActivity.getResources().getString(R.string.res_code278), orderCoinBean.getReceiveCoinCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, result.get("resMsg").getTextValue());
                    }
                }
                // Hides the wait dialog after every branch except the fingerprint branch, which
                // hides it before returning early.
                hideWaitDialog();
            }
        }.execute();
    }
}
