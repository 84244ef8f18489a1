/*
 * Runs a quick buy/sell screen. The user picks a side, a coin, a counterparty ("promise"), a
 * payment method and an amount in CNY or in coin, and the screen then places an order through the
 * otcQuick endpoints. getCoinList loads the coin list for the current side, the KYC and terms
 * state and the user's own payout methods. getCoinListData fetches the live price and limits for
 * the chosen coin and promise into orderBean, repeats every five seconds through handler and
 * runnable, and repaints through handelDataView. validateEdt copies the form into orderBean,
 * showBottomInfoPop shows it for confirmation, and creatOTCOrder posts it.
 */
package com.cyrivo.client.android.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.OTCBean;
import com.cyrivo.client.android.dialog.CoinCodePopup;
import com.cyrivo.client.android.dialog.KycDialog;
import com.cyrivo.client.android.dialog.OtcPopup;
import com.cyrivo.client.android.dialog.PopupHelper;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DecimalMath;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.util.UrlConfig;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

public class OTCActivity extends SwftBaseActivity {
    @BindView(R.id.otc_back)
    RelativeLayout otcBack;
    @BindView(R.id.otc_history)
    RelativeLayout otcHistory;
    @BindView(R.id.otc_buy)
    TextView otcBuy;
    @BindView(R.id.otc_sell)
    TextView otcSell;
    @BindView(R.id.otc_tab)
    TabLayout otcTab;
    @BindView(R.id.otc_currency)
    TextView otcCurrency;
    @BindView(R.id.otc_currency_rate)
    TextView otcCurrencyRate;
    @BindView(R.id.otc_rate_text)
    TextView otcRateText;
    @BindView(R.id.otc_rate)
    TextView otcRate;
    @BindView(R.id.otc_promise)
    TextView otcPromise;
    @BindView(R.id.input_type)
    TextView inputType;
    @BindView(R.id.edt_amount)
    EditText edtAmount;
    @BindView(R.id.otc_unit)
    TextView otcUnit;
    @BindView(R.id.linear_available_view)
    LinearLayout linearAvailableView;
    @BindView(R.id.otc_sell_account)
    TextView otcSellAccount;
    @BindView(R.id.otc_amt)
    TextView otcAmt;
    @BindView(R.id.otc_sell_all)
    TextView otcSellAll;
    @BindView(R.id.otc_sell_all_view)
    LinearLayout otcSellAllView;
    @BindView(R.id.otc_total)
    TextView otcTotal;
    @BindView(R.id.otc_btn)
    Button otcBtn;
    @BindView(R.id.otc_info)
    LinearLayout otcInfo;
    @BindView(R.id.type_title)
    TextView typeTitle;
    @BindView(R.id.type_option)
    ImageView typeOption;
    @BindView(R.id.otc_buy_type_view)
    LinearLayout otcBuyTypeView;
    @BindView(R.id.otc_select_bank)
    TextView otcSelectBank;
    @BindView(R.id.otc_select_alipay)
    TextView otcSelectAlipay;
    @BindView(R.id.otc_select_wechat)
    TextView otcSelectWechat;
    @BindView(R.id.otc_sell_type_img)
    ImageView otcSellTypeImg;
    @BindView(R.id.otc_sell_type_name)
    TextView otcSellTypeName;
    @BindView(R.id.otc_sell_type_number)
    TextView otcSellTypeNumber;
    @BindView(R.id.otc_sell_type_view)
    LinearLayout otcSellTypeView;
    @BindView(R.id.otc_currency_linear)
    LinearLayout otcCurrencyLinear;
    @BindView(R.id.otc_currency_hint)
    TextView otcCurrencyHint;
    @BindView(R.id.otc_promise_linear)
    LinearLayout otcPromiseLinear;
    @BindView(R.id.otc_promise_hint)
    TextView otcPromiseHint;

    /**
     * Same object as this; callbacks and anonymous listeners use it wherever a Context is needed.
     */
    private SwftBaseActivity activity;
    /**
     * True on the buy side and false on the sell side. It picks between buyList and sellList, the
     * labels, which payment-method block is visible and the "buy"/"sell" type sent with every
     * request.
     */
    private boolean buy = true;
    /**
     * True while tab 0 (amount in CNY) is selected, false while the user enters a coin quantity.
     * It decides whether the typed value is divided or multiplied by the price.
     */
    private boolean money = true;
    /**
     * Holds the request parameters for the rate and list queries, plus the selected coin's promise
     * list, its isExchange flag and the payMethod string that controls which buy options are
     * shown. It is reused across requests and never rebuilt.
     */
    private OTCBean otcBean;
    /**
     * Holds the current quote (instant, limits, availAmt), the coin's two precisions, kycState and
     * termState, and the order fields that validateEdt fills in. creatOTCOrder posts this whole
     * object.
     */
    private OTCBean orderBean;

    /**
     * Coins for the buy side. It is cached between side switches and refilled in place by
     * getCoinList only after a successful response.
     */
    private ArrayList<CoinBean> buyList;
    private ArrayList<CoinBean> sellList;
    /**
     * A copy of the current side's list that is handed to the coin popup, so later refills of
     * buyList or sellList do not change what the open popup holds.
     */
    private ArrayList<CoinBean> coinList;
    /**
     * The user's own payout methods from the ownPayMethod array, indexed by sellTypePosition. The
     * type sheet shows at most the first three.
     */
    private ArrayList<OTCBean> typeList;
    private ArrayList<OTCBean> promiseList;
    /**
     * Backs the adapter of the generic bottom sheet. showBottomPop returns early while it is
     * empty.
     */
    private ArrayList<String> bottomList;
    /**
     * Set while changeOTCTypeState runs so that changeTabState skips handelDataView during the
     * switch. The forced rate refresh at the end of the switch repaints instead.
     */
    private boolean changeBuySell;
    /**
     * Marks that the type sheet is closing through its confirm button. The dismiss listener then
     * keeps the new choice instead of restoring sellClickIndex.
     */
    private boolean sellClick;
    private CoinCodePopup coinListPop;
    private OtcPopup promisePop;

    // 底部弹窗，订单确认，挂卖选择
    private BottomSheetDialog bottomSheetDialog;
    private BottomSheetDialog bottomDialog;
    private BottomSheetDialog bottomSheetTypeDialog;
    private View bottomInfoPop;
    private View bottomView;
    private View bottomTypePop;
    private Button popBtn;
    private TextView popTitle;
    private TextView popTypeText;
    private TextView popType;
    private TextView popPrice;
    private TextView popAmont;
    private TextView popTotal;
    private TextView popTips;

    private TextView bottomTittle;
    private ListView bottomListView;
    private ArrayAdapter<String> bottomAdapter;

    private Button typeConfirmBtn;
    private LinearLayout typeSettingLinear;
    private LinearLayout typeLinear1;
    private ImageView typeLinear1Chechbox;
    private ImageView typeLinear1Icon;
    private TextView typeLinear1Source;
    private TextView typeLinear1Number;
    private LinearLayout typeLinear2;
    private ImageView typeLinear2Chechbox;
    private ImageView typeLinear2Icon;
    private TextView typeLinear2Source;
    private TextView typeLinear2Number;
    private LinearLayout typeLinear3;
    private ImageView typeLinear3Chechbox;
    private ImageView typeLinear3Icon;
    private TextView typeLinear3Source;
    private TextView typeLinear3Number;

    /**
     * Poll period in milliseconds for the rate refresh.
     */
    private final int INTERVAL_TIME = 5000;
    private final Handler handler = new Handler();
    /**
     * Fetches the rate and then posts itself again. Every restart in this class calls
     * removeCallbacks before postDelayed, so only one chain is pending at a time.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getCoinListData();
            handler.postDelayed(this, INTERVAL_TIME);
        }
    };

    /**
     * Id of the selected promise. It is sent with each rate query and copied into orderBean during
     * validation, and it is null when the coin has no promises.
     */
    private String pmId;
    /**
     * Refreshed from orderBean.getAvailAmt in handelDataView on the sell side only. The sell-all
     * tap reads it.
     */
    private String availableAmt;
    /**
     * Labels indexed by buyTypePosition, used only for the confirm sheet. The same position plus
     * one becomes the payMethod code.
     */
    private final String[] buyTypes = {"银行卡", "支付宝", "微信"};
    /**
     * Set before leaving for a page that may change KYC, terms or payout methods. onResume then
     * reloads the full coin list instead of just restarting the rate poll.
     */
    private boolean goTypePage;

    /**
     * Copy of sellTypePosition taken each time the type sheet opens. A dismiss without confirm
     * restores it.
     */
    private int sellClickIndex = -1;
    /**
     * -1 means no payout method is chosen; otherwise it is an index into typeList.
     */
    private int sellTypePosition = -1;
    /**
     * -1 means none; 0, 1 and 2 map to otcSelectBank, otcSelectAlipay and otcSelectWechat.
     */
    private int buyTypePosition = -1;

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return new ActivityDisposables(this);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_otc;
    }

    /**
     * Binds views, builds the two tabs and the amount watcher, inflates the three bottom sheets
     * and wires their listeners, then paints the empty state and loads the buy side. The beans and
     * lists must exist before any listener or network callback can fire.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        activity = this;
        AndroidUtils.setupStatusBar(this);
        otcBean = new OTCBean();
        orderBean = new OTCBean();
        buyList = new ArrayList<>();
        sellList = new ArrayList<>();
        coinList = new ArrayList<>();
        typeList = new ArrayList<>();
        promiseList = new ArrayList<>();
        bottomList = new ArrayList<>();

        // First colour is for unselected tabs, second for the selected one.
        otcTab.setTabTextColors(ContextCompat.getColor(activity, R.color.otc_dark_grey), ContextCompat.getColor(activity, R.color.otc_black));
        otcTab.addTab(otcTab.newTab().setText(activity.getString(R.string.otc_buy_money)));
        otcTab.addTab(otcTab.newTab().setText(activity.getString(R.string.otc_buy_number)));
        otcTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the CNY amount tab, position 1 the coin quantity tab.
                money = tab.getPosition() == 0 ? true : false;
                changeTabState();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // 添加输入变化，同时更新价格
        edtAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (!FormatUtils.isEmpty(str) && !FormatUtils.isEmpty(orderBean.getInstant())) {
                    // 只按买币或卖币的精度截取
                    if (str.startsWith(".")) {
                        edtAmount.setText("0" + ".");
                        edtAmount.requestFocus();
                        edtAmount.setSelection(edtAmount.getText().toString().length());
                    } else {
                        changeBtnState(true);
                        otcRateText.setText(activity.getString(R.string.otc_coin_price));
                        otcInfo.setVisibility(View.VISIBLE);
                        if (money) {
                            // 转化成折合币币金额
                            FormatUtils.limitDecimalPlaces(s, edtAmount, Integer.parseInt(orderBean.getRmbPrecision()));
                            String text = s.toString();
                            String cal = "0";
                            // A zero price leaves the coin amount at "0" and avoids dividing by
                            // zero. For example, 100 CNY at instant 6.5 with coinPrecision 4 gives
                            // a coin amount of about 15.38 at four places.
                            if (Double.parseDouble(orderBean.getInstant()) != 0) {
                                cal = DecimalMath.divideToPlain(text, orderBean.getInstant(), Integer.parseInt(orderBean.getCoinPrecision()));
                            }
                            otcAmt.setText(cal + activity.getString(R.string.blank) + orderBean.getCoinCode());

                            otcTotal.setText(text + activity.getString(R.string.blank) + "CNY");
                        } else {
                            FormatUtils.limitDecimalPlaces(s, edtAmount, Integer.parseInt(orderBean.getCoinPrecision()));
                            String text = s.toString();
                            otcAmt.setText(text + activity.getString(R.string.blank) + orderBean.getCoinCode());

                            // Coin mode multiplies instead. For example, 2 coins at instant 6.5
                            // with rmbPrecision 2 gives a total of 13.00 CNY.
                            String total = DecimalMath.multiplyToPlain(text, orderBean.getInstant(), Integer.parseInt(orderBean.getRmbPrecision()));
                            otcTotal.setText(total + activity.getString(R.string.blank) + "CNY");
                        }
                    }
                } else {
                    changeBtnState(false);
                    otcRateText.setText(activity.getString(R.string.otc_guide_price));
                    otcInfo.setVisibility(View.GONE);
                }
            }
        });

        // 初始化下面的确认弹框
        bottomInfoPop = getLayoutInflater().inflate(R.layout.otc_config_confirm, null);
        popTitle = bottomInfoPop.findViewById(R.id.otc_pop);
        popTypeText = bottomInfoPop.findViewById(R.id.otc_pop_type_text);
        popType = bottomInfoPop.findViewById(R.id.otc_pop_type);
        popPrice = bottomInfoPop.findViewById(R.id.otc_pop_price);
        popAmont = bottomInfoPop.findViewById(R.id.otc_pop_amount);
        popTotal = bottomInfoPop.findViewById(R.id.otc_pop_total);
        popTips = bottomInfoPop.findViewById(R.id.confirm_notices);

        popBtn = bottomInfoPop.findViewById(R.id.otc_pop_btn);
        // Each tap is gated by ClickGuard.isClickAllowed, as on the other action buttons, before
        // the order is posted.
        popBtn.setOnClickListener(view -> {
            if (ClickGuard.isClickAllowed()) {
                creatOTCOrder();
            }
        });

        // 初始化卖出选择框
        bottomTypePop = getLayoutInflater().inflate(R.layout.otc_type_select_pop, null);
        typeLinear1 = bottomTypePop.findViewById(R.id.otc_select1);
        typeLinear1Chechbox = bottomTypePop.findViewById(R.id.otc_select1_checkbox);
        typeLinear1Icon = bottomTypePop.findViewById(R.id.otc_select1_icon);
        typeLinear1Source = bottomTypePop.findViewById(R.id.otc_select1_source);
        typeLinear1Number = bottomTypePop.findViewById(R.id.otc_select1_number);
        typeLinear2 = bottomTypePop.findViewById(R.id.otc_select2);
        typeLinear2Chechbox = bottomTypePop.findViewById(R.id.otc_select2_checkbox);
        typeLinear2Icon = bottomTypePop.findViewById(R.id.otc_select2_icon);
        typeLinear2Source = bottomTypePop.findViewById(R.id.otc_select2_source);
        typeLinear2Number = bottomTypePop.findViewById(R.id.otc_select2_number);
        typeLinear3 = bottomTypePop.findViewById(R.id.otc_select3);
        typeLinear3Chechbox = bottomTypePop.findViewById(R.id.otc_select3_checkbox);
        typeLinear3Icon = bottomTypePop.findViewById(R.id.otc_select3_icon);
        typeLinear3Source = bottomTypePop.findViewById(R.id.otc_select3_source);
        typeLinear3Number = bottomTypePop.findViewById(R.id.otc_select3_number);
        typeSettingLinear = bottomTypePop.findViewById(R.id.otc_type_btn);
        typeConfirmBtn = bottomTypePop.findViewById(R.id.otc_type_confirm_btn);
        typeLinear1.setOnClickListener(view -> {
            // Re-tapping the selected row does nothing; a new row redraws all three checkmarks.
            if (sellTypePosition != 0) {
                sellTypePosition = 0;
                handelCheckBoxState();
            }
        });

        typeLinear2.setOnClickListener(view -> {
            if (sellTypePosition != 1) {
                sellTypePosition = 1;
                handelCheckBoxState();
            }
        });

        typeLinear3.setOnClickListener(view -> {
            if (sellTypePosition != 2) {
                sellTypePosition = 2;
                handelCheckBoxState();
            }
        });

        // Setup row: an empty kycState means getRateInfo has not filled it yet, so only a toast
        // appears. "Y" opens the method page, and any other state shows the KYC dialog. goTypePage
        // makes onResume reload typeList afterwards.
        typeSettingLinear.setOnClickListener(view -> {
            if (ClickGuard.isClickAllowed()) {
                if (FormatUtils.isEmpty(orderBean.getKycState())) {
                    bottomSheetTypeDialog.dismiss();
                    DialogHelper.showAccessDeniedToast(activity);
                    return;
                }
                if (orderBean.getKycState().equals("Y")) {
                    goTypePage = true;
                    Intent intent = new Intent(activity, OTCTypeSelectActivity.class);
                    startActivity(intent);
                    bottomSheetTypeDialog.dismiss();
                } else {
                    bottomSheetTypeDialog.dismiss();
                    KycDialog.show(activity, otcBtn, orderBean.getKycState(), new KycDialog.ResultCallback<Integer>() {
                        @Override
                        public void callBack(Integer value) {
                            goTypePage = true;
                        }
                    });

                }
            }
        });

        // Copies the checked row into the main sell-type views, or resets them when nothing is
        // checked. typeList empty leaves them as they are.
        typeConfirmBtn.setOnClickListener(view -> {
            if (!typeList.isEmpty()) {
                if (sellTypePosition < 0) {
                    otcSellTypeImg.setVisibility(View.GONE);
                    otcSellTypeName.setText("");
                    otcSellTypeNumber.setText(activity.getString(R.string.otc_sell_type));
                } else {
                    OTCBean bean = typeList.get(sellTypePosition);
                    otcSellTypeImg.setVisibility(View.VISIBLE);
                    handelSellType(bean, otcSellTypeImg, otcSellTypeName, otcSellTypeNumber);
                }
            }

            // Must be set before dismiss(), because the dismiss listener reads it synchronously to
            // decide whether to keep or roll back the choice.
            sellClick = true;
            bottomSheetTypeDialog.dismiss();
        });

        // 初始化底部弹窗
        bottomView = getLayoutInflater().inflate(R.layout.general_bottom_pop, null);
        bottomTittle = bottomView.findViewById(R.id.general_tittle);
        bottomTittle.setText(activity.getString(R.string.otc_acceptances));
        bottomListView = bottomView.findViewById(R.id.deal_bottom_listview);
        bottomListView.setOnItemClickListener((parent, view, position, id) -> {
            String string = (String) parent.getAdapter().getItem(position);
            if (!FormatUtils.isEmpty(string)) {
                otcPromise.setText(string);
                pmId = otcBean.getPromiseList().get(position).getPromiseId();
                // A new promise changes the quote, so the poll restarts at once rather than
                // waiting up to five seconds.
                handler.removeCallbacks(runnable);
                getCoinListData();
                handler.postDelayed(runnable, INTERVAL_TIME);
            }
            bottomDialog.dismiss();
        });

        // Paints placeholder labels first, then loads the buy side with chanage true, which picks
        // its first coin's first promise.
        handelEmptyDataView();
        getCoinList(buyList, false, true);
    }

    /**
     * Switches sides. It clears the buy option and the promise, restyles the two side labels and
     * tabs, shows the side's own pay-method block, applies the cached coin list or fetches it,
     * resets the input via tab 0 and restarts polling.
     */
    private void changeOTCTypeState() {
        changeBuySell = true;
        buyTypePosition = -1;
        handelBuyTypeSelectState();
        otcPromise.setText("");
        if (buy) {
            otcBuy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            otcBuy.setTextColor(ContextCompat.getColor(activity, R.color.otc_black));
            otcSell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            otcSell.setTextColor(ContextCompat.getColor(activity, R.color.otc_grey));

            otcTab.getTabAt(0).setText(activity.getString(R.string.otc_buy_money));
            // Tab 1 may have been removed by handelData for isExchange coins, so it is relabelled
            // only if it exists.
            if (otcTab.getTabCount() == 2) {
                otcTab.getTabAt(1).setText(activity.getString(R.string.otc_buy_number));
            }

            otcSellAllView.setVisibility(View.GONE);
            linearAvailableView.setVisibility(View.GONE);
            typeTitle.setText(activity.getString(R.string.otc_buy_type));
            typeOption.setVisibility(View.GONE);
            otcBuyTypeView.setVisibility(View.VISIBLE);
            otcSellTypeView.setVisibility(View.GONE);
            // The cached list is applied with promise change on, so the first promise of the coin
            // is selected.
            if (!buyList.isEmpty()) {
                initViewByBuySellList(buyList, true);
            } else {
                getCoinList(buyList, false, true);
            }
        } else {
            otcBuy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            otcBuy.setTextColor(ContextCompat.getColor(activity, R.color.otc_grey));
            otcSell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            otcSell.setTextColor(ContextCompat.getColor(activity, R.color.otc_black));

            otcTab.getTabAt(0).setText(activity.getString(R.string.otc_sell_money));
            if (otcTab.getTabCount() == 2) {
                otcTab.getTabAt(1).setText(activity.getString(R.string.otc_sell_number));
            }

            otcSellAllView.setVisibility(View.VISIBLE);
            linearAvailableView.setVisibility(View.VISIBLE);
            typeTitle.setText(activity.getString(R.string.otc_sell_type));
            typeOption.setVisibility(View.VISIBLE);
            otcBuyTypeView.setVisibility(View.GONE);
            otcSellTypeView.setVisibility(View.VISIBLE);
            if (!sellList.isEmpty()) {
                initViewByBuySellList(sellList, true);
            } else {
                getCoinList(sellList, false, true);
            }
        }

        // select() on an already-selected tab would not fire onTabSelected, so changeTabState is
        // called directly. Otherwise selecting tab 0 runs the listener, which also sets money back
        // to true.
        if (otcTab.getSelectedTabPosition() == 0) {
            changeTabState();
        } else {
            otcTab.getTabAt(0).select();
        }
        handler.removeCallbacks(runnable);
        getCoinListData();
        handler.postDelayed(runnable, INTERVAL_TIME);
        // Cleared last so that both tab paths above skip handelDataView; the getCoinListData
        // response repaints.
        changeBuySell = false;
    }

    /**
     * Switches the label and hint for the current mode. Clearing the text fires the watcher's
     * empty branch, which greys the button and hides the info block.
     */
    private void changeTabState() {
        if (money) {
            inputType.setText(activity.getString(R.string.otc_money_text));
            edtAmount.setHint(activity.getString(R.string.otc_amount_input));
        } else {
            inputType.setText(activity.getString(R.string.otc_amount));
            edtAmount.setHint(activity.getString(R.string.input_withdraw_number));
        }
        edtAmount.setText("");
        // handelDataView then overwrites the hint with the live limits when a price is known.
        if (!changeBuySell) {
            handelDataView();
        }
    }

    /**
     * true gives the active button background, false the grey one. Only the background changes;
     * the button stays clickable.
     */
    private void changeBtnState(boolean exist) {
        if (exist) {
            otcBtn.setBackgroundResource(R.drawable.liner_button_borrow_corner);
        } else {
            otcBtn.setBackgroundResource(R.drawable.liner_button_otc_grey_corner);
        }
    }

    /**
     * Type "1" shows the bank name and bank number. "2" and any other value show an account number
     * with the second or third icon. The last TextView receives the number that getCoinList later
     * compares to find the method on screen.
     */
    private void handelSellType(OTCBean otcBean, ImageView imageView, TextView type, TextView name) {
        String otcType = otcBean.getType();
        if (otcType.equals("1")) {
            imageView.setBackgroundResource(R.drawable.otc_bank_icon);
            type.setText(otcBean.getBankName());
            name.setText(otcBean.getBankNo());
        } else if (otcType.equals("2")) {
            imageView.setBackgroundResource(R.drawable.otc_alipay_icon);
            type.setText(activity.getString(R.string.otc_alipay));
            name.setText(otcBean.getAccountNo());
        } else {
            imageView.setBackgroundResource(R.drawable.otc_wechat_icon);
            type.setText(activity.getString(R.string.otc_wechat));
            name.setText(otcBean.getAccountNo());
        }
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected void onPause() {
        // Stops the rate poll while the screen is hidden.
        super.onPause();
        handler.removeCallbacks(runnable);
    }

    /**
     * After a trip through the type, terms or KYC pages, the full list is reloaded, which restarts
     * polling itself. Otherwise only the poll restarts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (goTypePage) {
            goTypePage = false;
            getCoinList(buy ? buyList : sellList, false, false);
        } else {
            handler.removeCallbacks(runnable);
            getCoinListData();
            handler.postDelayed(runnable, INTERVAL_TIME);
        }
    }

    /**
     * One handler for all bound click targets. Side, coin, promise, history, order and
     * method-sheet taps are gated by ClickGuard; the three buy options and sell-all are not.
     */
    @OnClick({R.id.otc_back, R.id.otc_history, R.id.otc_buy, R.id.otc_sell, R.id.otc_currency_linear, R.id.otc_promise_linear,
            R.id.otc_select_bank, R.id.otc_select_alipay, R.id.otc_select_wechat, R.id.otc_btn, R.id.otc_sell_all, R.id.otc_sell_type_view})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.otc_back:
                finish();
                break;
            case R.id.otc_history:
                if (ClickGuard.isClickAllowed()) {
                    startActivity(new Intent(activity, OTCHistoryActivity.class));
                }
                break;
            case R.id.otc_buy:
                if (ClickGuard.isClickAllowed()) {
                    // Tapping the side already active does nothing.
                    if (!buy) {
                        buy = true;
                        changeOTCTypeState();
                    }
                }
                break;
            case R.id.otc_sell:
                if (ClickGuard.isClickAllowed()) {
                    if (buy) {
                        buy = false;
                        changeOTCTypeState();
                    }
                }
                break;
            case R.id.otc_currency_linear:
                if (ClickGuard.isClickAllowed()) {
                    // With an empty cache the list is fetched with showPop true, so the popup
                    // opens once the data arrives instead of now.
                    if (buy) {
                        if (buyList.isEmpty()) {
                            getCoinList(buyList, true, true);
                            break;
                        }
                    } else {
                        if (sellList.isEmpty()) {
                            getCoinList(sellList, true, true);
                            break;
                        }
                    }
                    showCoinSelectPop(true);
                }
                break;
            case R.id.otc_promise_linear:
                if (ClickGuard.isClickAllowed()) {
                    // Promises are per coin, so they cannot be listed until a coin is shown.
                    if (FormatUtils.isEmpty(otcCurrency.getText().toString())) {
                        DialogHelper.showToast(activity, activity.getString(R.string.select_token_type));
                        return;
                    }

                    getPromiseList();
                }
                break;
            case R.id.otc_select_bank:
                // A buy option that is already selected ignores the tap.
                if (!otcSelectBank.isSelected()) {
                    buyTypePosition = 0;
                    handelBuyTypeSelectState();
                }
                break;
            case R.id.otc_select_alipay:
                if (!otcSelectAlipay.isSelected()) {
                    buyTypePosition = 1;
                    handelBuyTypeSelectState();
                }
                break;
            case R.id.otc_select_wechat:
                if (!otcSelectWechat.isSelected()) {
                    buyTypePosition = 2;
                    handelBuyTypeSelectState();
                }
                break;
            // Order flow: validation fills orderBean; KYC "Y" with terms "N" opens the terms page;
            // KYC "Y" otherwise opens the confirm sheet; any other KYC state shows the KYC dialog.
            // Both detours set goTypePage so the state is reloaded on return.
            case R.id.otc_btn:
                if (ClickGuard.isClickAllowed()) {
                    if (validateEdt()) {
                        if (orderBean.getKycState().equals("Y")) {
                            if (orderBean.getTermState().equals("N")) {
                                PopupHelper.showSingleButtonDialog(activity, otcBtn,
                                        activity.getString(R.string.result_hint_dialog_title),
                                        activity.getString(R.string.otc_term_tips),
                                        activity.getString(R.string.ok),
                                        new PopupHelper.Callback<Integer>() {
                                            @Override
                                            public void callBack(Integer value) {
                                                goTypePage = true;
                                                Intent intent = new Intent(activity, WebOTCTermActivity.class);
                                                intent.putExtra("com.cyrivo.client.android.extra.url", UrlConfig.getDisclaimerUrl());
                                                startActivity(intent);
                                            }
                                        }, true);
                                return;
                            }
                            showBottomInfoPop();
                        } else {
                            KycDialog.show(activity, otcBtn, orderBean.getKycState(), new KycDialog.ResultCallback<Integer>() {
                                @Override
                                public void callBack(Integer value) {
                                    goTypePage = true;
                                }
                            });
                        }
                    }
                }
                break;
            case R.id.otc_sell_all:
                // Sell-all does nothing when the balance is empty or zero. Setting the text below
                // runs the watcher, which fills the amount and total lines.
                if (!FormatUtils.isEmpty(availableAmt) && Double.parseDouble(availableAmt) != 0) {
                    String text = "0";
                    if (money) {
                        // In CNY mode the balance is converted to money. For example, 2 coins at
                        // instant 6.5 with rmbPrecision 2 gives 13.00.
                        text = DecimalMath.multiplyToPlain(availableAmt, orderBean.getInstant(), Integer.parseInt(orderBean.getRmbPrecision()));
                    } else {
                        // In coin mode the balance is truncated, never rounded up, so the amount
                        // never exceeds what is available. For example, 1.23456789 at
                        // coinPrecision 4 gives 1.2345.
                        text = DecimalMath.setScale2(availableAmt, Integer.parseInt(orderBean.getCoinPrecision()), BigDecimal.ROUND_DOWN);
                    }
                    edtAmount.setText(text);
                }
                break;
            case R.id.otc_sell_type_view:
                if (ClickGuard.isClickAllowed()) {
                    showBottomTypePop();
                }
                break;
        }
    }

    /**
     * Checks price, coin, promise, amount and payment method in that order, writing each passing
     * value into orderBean as it goes. The first failure shows a message and returns false. Values
     * written by earlier checks stay in orderBean.
     */
    private boolean validateEdt() {
        if (FormatUtils.isEmpty(orderBean.getInstant())) {
            DialogHelper.showAccessDeniedToast(activity);
            return false;
        } else if (Double.parseDouble(orderBean.getInstant()) == 0) {
            DialogHelper.showToast(activity, activity.getString(R.string.otc_instance0));
            return false;
        }
        String currency = otcCurrency.getText().toString();
        if (FormatUtils.isEmpty(currency)) {
            DialogHelper.showToast(activity, activity.getString(R.string.select_token_type));
            return false;
        }
        orderBean.setCoinCode(currency);

        if (FormatUtils.isEmpty(otcPromise.getText().toString())) {
            DialogHelper.showToast(activity, activity.getString(R.string.otc_acceptances_select));
            return false;
        }
        orderBean.setPromiseId(pmId);

        String edt = edtAmount.getText().toString().trim();
        if (FormatUtils.isEmpty(edt)) {
            edtAmount.setError(activity.getString(R.string.error_field_required));
            edtAmount.requestFocus();
            return false;
        } else if (Double.parseDouble(edt) == 0) {
            edtAmount.setError(activity.getString(R.string.number_error));
            edtAmount.requestFocus();
            return false;
        }
        orderBean.setBaseAmt(edt);
        // Tells the server whether baseAmt is a CNY amount or a coin quantity.
        orderBean.setBaseOn(money ? "money" : "num");

        if (buy) {
            if (!validateBuyType()) {
                PopupHelper.showSingleButtonDialog(activity, otcBtn, activity.getString(R.string.result_hint_dialog_title),
                        activity.getString(R.string.otc_buy_type), activity.getString(R.string.ok), new PopupHelper.Callback<Integer>() {
                            @Override
                            public void callBack(Integer value) {

                            }
                        }, false);
                return false;
            }

            // The payMethod code is the option index plus one, so bank at position 0 is sent as
            // "1", matching the codes that handelDataView reads from payMethod.
            orderBean.setPayMethod((buyTypePosition + 1) + "");
        } else {
            if (sellTypePosition == -1) {
                PopupHelper.showSingleButtonDialog(activity, otcBtn, activity.getString(R.string.result_hint_dialog_title),
                        activity.getString(R.string.otc_sell_type), activity.getString(R.string.ok), new PopupHelper.Callback<Integer>() {
                            @Override
                            public void callBack(Integer value) {

                            }
                        }, false);
                return false;
            }
            // The sell side sends the id of the user's own payout method instead of a code.
            orderBean.setPayMethodId(typeList.get(sellTypePosition).getPayMethodId());
        }

        // receiveAmt is the counterpart of baseAmt. In money mode it is the coin amount (base /
        // instant at coinPrecision); in coin mode it is the CNY total (base × instant at
        // rmbPrecision).
        String receiveAmt;
        if (money) {
            receiveAmt = DecimalMath.divideToPlain(orderBean.getBaseAmt(), orderBean.getInstant(), Integer.parseInt(orderBean.getCoinPrecision()));
        } else {
            receiveAmt = DecimalMath.multiplyToPlain(orderBean.getBaseAmt(), orderBean.getInstant(), Integer.parseInt(orderBean.getRmbPrecision()));
        }
        orderBean.setReceiveAmt(receiveAmt);
        orderBean.setType(buy ? "buy" : "sell");
        return true;
    }

    /**
     * A choice is valid only if its option is still visible. handelDataView hides options on each
     * price refresh, so an option the merchant dropped since it was tapped fails here.
     */
    private boolean validateBuyType() {
        if (buyTypePosition == -1) {
            return false;
        }

        if (buyTypePosition == 0 && otcSelectBank.getVisibility() == View.GONE) {
            return false;
        }

        if (buyTypePosition == 1 && otcSelectAlipay.getVisibility() == View.GONE) {
            return false;
        }

        if (buyTypePosition == 2 && otcSelectWechat.getVisibility() == View.GONE) {
            return false;
        }

        return true;
    }

    /**
     * Repaints the price lines, the limit hint, the unit, the counterpart line and the
     * side-specific parts from orderBean. It returns at once while no price has arrived, leaving
     * the placeholders from handelEmptyDataView.
     */
    private void handelDataView() {
        if (FormatUtils.isEmpty(orderBean.getInstant())) {
            return;
        }

        otcCurrencyRate.setText("1 " + orderBean.getCoinCode() + "≈" + orderBean.getInstant() + " CNY");
        otcRate.setText("1 " + orderBean.getCoinCode() + "≈" + orderBean.getInstant() + " CNY");
        if (money) {
            // In money mode the limits are shown as they come, in CNY.
            edtAmount.setHint(orderBean.getLimitMinAmt() + " - " + orderBean.getLimitMaxAmt());
            otcUnit.setText("CNY");

            // 切换及进来时计算
            String text = edtAmount.getText().toString().trim();
            if (!FormatUtils.isEmpty(text)) {
                // 转化成折合币币金额
                String cal = "0";
                if (Double.parseDouble(orderBean.getInstant()) != 0) {
                    // A lone leading dot is treated as zero for this calculation only; the field
                    // is left as typed.
                    if (text.startsWith("."))
                        text = "0";

                    cal = DecimalMath.divideToPlain(text, orderBean.getInstant(), Integer.parseInt(orderBean.getCoinPrecision()));
                }
                otcAmt.setText(cal + activity.getString(R.string.blank) + orderBean.getCoinCode());
            }
        } else {
            String minCoinAmount = "0";
            String maxCoinAmount = "0";
            if (Double.parseDouble(orderBean.getInstant()) != 0) {
                // In coin mode the CNY limits are converted to coin. The minimum is rounded up so
                // that minimum × price still reaches the CNY floor. For example, 100 / 6.5 =
                // 15.384615… at coinPrecision 4 gives 15.3847.
                minCoinAmount = DecimalMath.divideWithRounding(orderBean.getLimitMinAmt(), orderBean.getInstant(),
                        Integer.parseInt(orderBean.getCoinPrecision()), BigDecimal.ROUND_UP);
                maxCoinAmount = DecimalMath.divideToPlain(orderBean.getLimitMaxAmt(), orderBean.getInstant(), Integer.parseInt(orderBean.getCoinPrecision()));
            }
            edtAmount.setHint(minCoinAmount + " - " + maxCoinAmount);
            otcUnit.setText(orderBean.getCoinCode());

            // 切换及进来时计算
            String text = edtAmount.getText().toString().trim();
            if (!FormatUtils.isEmpty(text)) {
                // 转化成折合币币金额
                if (text.startsWith(".")) {
                    text = "0";
                }

                String total = DecimalMath.multiplyToPlain(text, orderBean.getInstant(), Integer.parseInt(orderBean.getRmbPrecision()));
                otcTotal.setText(total + activity.getString(R.string.blank) + "CNY");
            }
        }

        if (buy) {
            otcSellAccount.setText("");
            otcBtn.setText(String.format(activity.getString(R.string.otc_buy_coin), orderBean.getCoinCode()));

            // payMethod lists the codes the promise accepts and is matched by substring. For
            // example, "13" shows otcSelectBank and otcSelectWechat and hides otcSelectAlipay, and
            // an empty value hides the whole block.
            String type = otcBean.getPayMethod();
            if (FormatUtils.isEmpty(type)) {
                otcBuyTypeView.setVisibility(View.GONE);
            } else {
                otcBuyTypeView.setVisibility(View.VISIBLE);
                if (type.contains("1")) {
                    otcSelectBank.setVisibility(View.VISIBLE);
                } else {
                    otcSelectBank.setVisibility(View.GONE);
                }

                if (type.contains("2")) {
                    otcSelectAlipay.setVisibility(View.VISIBLE);
                } else {
                    otcSelectAlipay.setVisibility(View.GONE);
                }

                if (type.contains("3")) {
                    otcSelectWechat.setVisibility(View.VISIBLE);
                } else {
                    otcSelectWechat.setVisibility(View.GONE);
                }
            }
        } else {
            // The sell side refreshes the shown balance on every poll, so sell-all uses the latest
            // available amount.
            availableAmt = orderBean.getAvailAmt();
            otcSellAccount.setText(availableAmt + activity.getString(R.string.blank) + orderBean.getCoinCode());
            otcBtn.setText(String.format(activity.getString(R.string.otc_sell_coin), orderBean.getCoinCode()));
        }
    }

    /**
     * Built lazily with a transparent container behind the custom layout. Any exception while
     * setting that background is printed and ignored, and the sheet still shows.
     */
    private void showBottomInfoPop() {
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new BottomSheetDialog(activity);
            bottomSheetDialog.setContentView(bottomInfoPop);
            try {
                ((ViewGroup) bottomInfoPop.getParent()).setBackgroundResource(R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!bottomSheetDialog.isShowing()) {
            bottomSheetDialog.show();
        }

        // buyTypes[buyTypePosition] is safe here only because validateEdt, which rejects -1,
        // always runs before this method.
        if (buy) {
            popTitle.setText(activity.getString(R.string.otc_order_confirm));
            popTypeText.setText(activity.getString(R.string.otc_pop_type_buy));
            popType.setText(buyTypes[buyTypePosition]);
            if (!FormatUtils.isEmpty(otcBean.getIsExchange()) && otcBean.getIsExchange().equals("Y")) {
                popTips.setVisibility(View.VISIBLE);
                popTips.setText(activity.getString(R.string.otc_user_buy_coin_tips));
            } else {
                popTips.setVisibility(View.GONE);
            }
        } else {
            popTitle.setText(activity.getString(R.string.otc_pop_title_sell));
            popTypeText.setText(activity.getString(R.string.otc_pop_type_sell));
            popType.setText(otcSellTypeName.getText().toString());
            if (!FormatUtils.isEmpty(otcBean.getIsExchange()) && otcBean.getIsExchange().equals("Y")) {
                popTips.setVisibility(View.VISIBLE);
                popTips.setText(activity.getString(R.string.otc_user_sell_coin_tips));
            } else {
                popTips.setVisibility(View.GONE);
            }
        }
        // Price, amount and total are copied from the on-screen texts, so the sheet shows exactly
        // what the user last saw.
        popPrice.setText(otcRate.getText().toString());
        popAmont.setText(otcAmt.getText().toString());
        popTotal.setText(otcTotal.getText().toString());
    }

    /**
     * Shows the generic sheet over bottomList. The adapter is created on first use and only
     * notified afterwards, so bottomList must be updated in place rather than replaced.
     */
    private void showBottomPop() {
        if (bottomList.isEmpty()) {
            return;
        }

        if (bottomDialog == null) {
            bottomDialog = new BottomSheetDialog(activity);
            bottomDialog.setContentView(bottomView);
            try {
                ((ViewGroup) bottomView.getParent()).setBackgroundResource(R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!bottomDialog.isShowing()) {
            bottomDialog.show();
        }

        if (bottomAdapter == null) {
            bottomAdapter = new ArrayAdapter<>(activity, R.layout.general_bottom_item, bottomList);
            bottomListView.setAdapter(bottomAdapter);
        } else {
            bottomAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the payout-method sheet and records the current choice for rollback. The dismiss
     * listener is attached once, on creation. Rows are filled for one, two, or three or more
     * methods, and entries past the third are never shown.
     */
    private void showBottomTypePop() {
        if (bottomSheetTypeDialog == null) {
            bottomSheetTypeDialog = new BottomSheetDialog(activity);
            bottomSheetTypeDialog.setContentView(bottomTypePop);
            try {
                ((ViewGroup) bottomTypePop.getParent()).setBackgroundResource(R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            bottomSheetTypeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // A confirm dismissal consumes the flag; any other dismissal, such as a swipe
                    // or a back press, restores the choice held when the sheet opened.
                    if (sellClick) {
                        sellClick = false;
                    } else {
                        sellTypePosition = sellClickIndex;
                        handelCheckBoxState();
                    }
                }
            });
        }

        if (!bottomSheetTypeDialog.isShowing()) {
            bottomSheetTypeDialog.show();
        }

        sellClickIndex = sellTypePosition;
        if (!typeList.isEmpty()) {
            int size = typeList.size();
            if (size == 1) {
                typeLinear1.setVisibility(View.VISIBLE);
                typeLinear2.setVisibility(View.GONE);
                typeLinear3.setVisibility(View.GONE);
                OTCBean otcBean = typeList.get(0);
                handelSellType(otcBean, typeLinear1Icon, typeLinear1Source, typeLinear1Number);
            } else if (size == 2) {
                typeLinear1.setVisibility(View.VISIBLE);
                typeLinear2.setVisibility(View.VISIBLE);
                typeLinear3.setVisibility(View.GONE);
                OTCBean otcBean = typeList.get(0);
                handelSellType(otcBean, typeLinear1Icon, typeLinear1Source, typeLinear1Number);
                otcBean = typeList.get(1);
                handelSellType(otcBean, typeLinear2Icon, typeLinear2Source, typeLinear2Number);
            } else {
                typeLinear1.setVisibility(View.VISIBLE);
                typeLinear2.setVisibility(View.VISIBLE);
                typeLinear3.setVisibility(View.VISIBLE);
                OTCBean otcBean = typeList.get(0);
                handelSellType(otcBean, typeLinear1Icon, typeLinear1Source, typeLinear1Number);
                otcBean = typeList.get(1);
                handelSellType(otcBean, typeLinear2Icon, typeLinear2Source, typeLinear2Number);
                otcBean = typeList.get(2);
                handelSellType(otcBean, typeLinear3Icon, typeLinear3Source, typeLinear3Number);
            }
        } else {
            typeLinear1.setVisibility(View.GONE);
            typeLinear2.setVisibility(View.GONE);
            typeLinear3.setVisibility(View.GONE);
        }
    }

    /**
     * Marks exactly one buy option as selected, or none for -1 or any other value.
     */
    private void handelBuyTypeSelectState() {
        if (buyTypePosition == 0) {
            otcSelectBank.setSelected(true);
            otcSelectAlipay.setSelected(false);
            otcSelectWechat.setSelected(false);
        } else if (buyTypePosition == 1) {
            otcSelectBank.setSelected(false);
            otcSelectAlipay.setSelected(true);
            otcSelectWechat.setSelected(false);
        } else if (buyTypePosition == 2) {
            otcSelectBank.setSelected(false);
            otcSelectAlipay.setSelected(false);
            otcSelectWechat.setSelected(true);
        } else {
            otcSelectBank.setSelected(false);
            otcSelectAlipay.setSelected(false);
            otcSelectWechat.setSelected(false);
        }
    }

    /**
     * Checks the row matching sellTypePosition and colours its number; any other value clears all
     * three rows.
     */
    private void handelCheckBoxState() {
        if (sellTypePosition == 0) {
            typeLinear1Chechbox.setSelected(true);
            typeLinear1Number.setTextColor(ContextCompat.getColor(activity, R.color.otc_type_selected_color));
            typeLinear2Chechbox.setSelected(false);
            typeLinear2Number.setTextColor(ContextCompat.getColor(activity, R.color.otc_grey));
            typeLinear3Chechbox.setSelected(false);
            typeLinear3Number.setTextColor(ContextCompat.getColor(activity, R.color.otc_grey));
        } else if (sellTypePosition == 1) {
            typeLinear1Chechbox.setSelected(false);
            typeLinear1Number.setTextColor(ContextCompat.getColor(activity, R.color.otc_grey));
            typeLinear2Chechbox.setSelected(true);
            typeLinear2Number.setTextColor(ContextCompat.getColor(activity, R.color.otc_type_selected_color));
            typeLinear3Chechbox.setSelected(false);
            typeLinear3Number.setTextColor(ContextCompat.getColor(activity, R.color.otc_grey));
        } else if (sellTypePosition == 2) {
            typeLinear1Chechbox.setSelected(false);
            typeLinear1Number.setTextColor(ContextCompat.getColor(activity, R.color.otc_grey));
            typeLinear2Chechbox.setSelected(false);
            typeLinear2Number.setTextColor(ContextCompat.getColor(activity, R.color.otc_grey));
            typeLinear3Chechbox.setSelected(true);
            typeLinear3Number.setTextColor(ContextCompat.getColor(activity, R.color.otc_type_selected_color));
        } else {
            typeLinear1Chechbox.setSelected(false);
            typeLinear1Number.setTextColor(ContextCompat.getColor(activity, R.color.otc_grey));
            typeLinear2Chechbox.setSelected(false);
            typeLinear2Number.setTextColor(ContextCompat.getColor(activity, R.color.otc_grey));
            typeLinear3Chechbox.setSelected(false);
            typeLinear3Number.setTextColor(ContextCompat.getColor(activity, R.color.otc_grey));
        }
    }

    /**
     * Gives the popup a copy of the current side's list. The first call builds the popup and its
     * listener. Later calls either reload the list (update true) or just filter by the current
     * coin.
     */
    private void showCoinSelectPop(boolean update) {
        coinList.clear();
        coinList = new ArrayList<>(buy ? buyList : sellList);
        if (coinListPop == null) {
            coinListPop = new CoinCodePopup(activity, otcCurrencyLinear, otcCurrencyHint);
            coinListPop.setItemSelectedListener(new CoinCodePopup.ItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, int position) {
                    CoinBean coinBean = (CoinBean) adapterView.getAdapter().getItem(position);
                    // Choosing the coin already selected only closes the popup. A new coin selects
                    // its first promise, clears the buy option and restarts the poll for the new
                    // coin.
                    if (coinBean != null && !orderBean.getCoinCode().equals(coinBean.getCoinCode())) {
                        handelData(coinBean, true);
                        buyTypePosition = -1;
                        handelBuyTypeSelectState();
                        handler.removeCallbacks(runnable);
                        getCoinListData();
                        handler.postDelayed(runnable, INTERVAL_TIME);
                    }
                    coinListPop.dismiss2();
                }
            });
            coinListPop.setup(coinList, orderBean.getCoinCode());
            coinListPop.createPopup();
        } else {
            if (update) {
                coinListPop.updateList(coinList, orderBean.getCoinCode());
            } else {
                coinListPop.filterAdapter(orderBean.getCoinCode());
            }
        }
        coinListPop.showBelowAnchor();
    }

    /**
     * Applies a coin to both beans and the screen. isExchange "Y" removes the quantity tab, and
     * any other value re-adds it with the current side's label. With promiseChange true the first
     * promise is always selected; with false the shown promise is kept unless the field is empty.
     */
    private void handelData(CoinBean bean, boolean promiseChange) {
        otcCurrency.setText(bean.getCoinCode());
        otcBean.setPromiseList(bean.getPromiseList());
        otcBean.setIsExchange(bean.getIsExchange());
        orderBean.setCoinCode(bean.getCoinCode());
        orderBean.setRmbPrecision(bean.getRmbPrecision());
        orderBean.setCoinPrecision(bean.getCoinPrecision());
        if (!FormatUtils.isEmpty(otcBean.getIsExchange()) && otcBean.getIsExchange().equals("Y")) {
            // The count checks stop a second removal or a duplicate quantity tab when the same
            // kind of coin is applied twice.
            if (otcTab.getTabCount() == 2) {
                otcTab.removeTabAt(1);
            }
        } else {
            if (otcTab.getTabCount() == 1) {
                if (buy) {
                    otcTab.addTab(otcTab.newTab().setText(activity.getString(R.string.otc_buy_number)));
                } else {
                    otcTab.addTab(otcTab.newTab().setText(activity.getString(R.string.otc_sell_number)));
                }
            }
        }

        if (promiseChange) {
            if (!bean.getPromiseList().isEmpty()) {
                OTCBean otcBean = bean.getPromiseList().get(0);
                otcPromise.setText(otcBean.getNickName());
                pmId = otcBean.getPromiseId();
            } else {
                // A coin without promises clears pmId to null so that no stale id is sent with
                // later rate queries.
                otcPromise.setText("");
                pmId = null;
            }
        } else {
            if (FormatUtils.isEmpty(otcPromise.getText().toString())) {
                if (!bean.getPromiseList().isEmpty()) {
                    OTCBean otcBean = bean.getPromiseList().get(0);
                    otcPromise.setText(otcBean.getNickName());
                    pmId = otcBean.getPromiseId();
                }
            }
        }
    }

    /**
     * Resets price-dependent labels to placeholders and names the coin on the button when one is
     * known, or leaves the coin blank.
     */
    private void handelEmptyDataView() {
        otcCurrencyRate.setText("");
        otcRate.setText("");
        if (money) {
            edtAmount.setHint(activity.getString(R.string.otc_amount_input));
            otcUnit.setText("CNY");
        } else {
            edtAmount.setHint(activity.getString(R.string.input_withdraw_number));
            otcUnit.setText("");
        }
        otcSellAccount.setText("");
        if (buy) {
            if (!FormatUtils.isEmpty(orderBean.getCoinCode())) {
                otcBtn.setText(String.format(activity.getString(R.string.otc_buy_coin), orderBean.getCoinCode()));
            } else {
                otcBtn.setText(String.format(activity.getString(R.string.otc_buy_coin), ""));
            }
        } else {
            if (!FormatUtils.isEmpty(orderBean.getCoinCode())) {
                otcBtn.setText(String.format(activity.getString(R.string.otc_sell_coin), orderBean.getCoinCode()));
            } else {
                otcBtn.setText(String.format(activity.getString(R.string.otc_sell_coin), ""));
            }
        }
    }

    /**
     * Loads getRateInfo for the current side into list, then sets kycState, termState and
     * typeList. On the sell side it keeps the payout method shown on screen when its number is
     * still present, else falls back to the first or none. It then applies the coin, opens the
     * popup if asked and restarts polling.
     */
    private void getCoinList(ArrayList<CoinBean> list, boolean showPop, boolean chanage) {
        showWaitDialog();
        iCenter.fillUserBean(activity, otcBean);
        otcBean.setType(buy ? "buy" : "sell");
        ApiCalls.postJson(iCenter.getUserAgent(), "otcQuick/getRateInfo", otcBean, new JsonCallback<ResponseBody>(activity) {
            @Override
            protected void onFail(RequestError.ErrorInfo error) {
                hideWaitDialog();
                DialogHelper.showAccessDeniedToast(activity);
            }

            @Override
            protected void onSuccess(ResponseBody response) {
                try {
                    // The wait dialog is hidden after the try block, so it also closes when
                    // reading the body throws IOException.
                    JsonNode jsonNode = JsonUtils.parseJsonNode(response.string());
                    if (jsonNode != null && jsonNode.size() != 0) {
                        String resCode = jsonNode.get("resCode").getTextValue();
                        // Only resCode "800" is handled as success. Other codes show the server's
                        // resMsg.
                        if ("800".equals(resCode)) {
                            JsonNode data = jsonNode.get("data");
                            if (data != null && data.size() != 0) {
                                // The cached list is cleared only once a successful data object
                                // has arrived, so a failed call keeps the previous coins.
                                list.clear();
                                JsonNode rateInfo = data.get("rateInfo");
                                if (rateInfo != null && rateInfo.size() != 0) {
                                    for (JsonNode node : rateInfo) {
                                        CoinBean bean = new CoinBean();
                                        bean.setCoinCode(node.get("coinCode").getTextValue());
                                        bean.setCoinAllCode(node.get("coinAllCode").getTextValue());
                                        // Numbers are read with getValueAsText so numeric JSON
                                        // values arrive as strings. The available amount also
                                        // serves as the balance.
                                        bean.setAvailAmt(node.get("availAmt").getValueAsText());
                                        bean.setBalance(bean.getAvailAmt());
                                        bean.setRmbPrecision(node.get("rmbPrecision").getValueAsText());
                                        bean.setCoinPrecision(node.get("coinPrecision").getValueAsText());
                                        bean.setIsExchange(node.get("isExchange").getTextValue());

                                        ArrayList<OTCBean> promises = new ArrayList<>();
                                        JsonNode promiseInfo = node.get("promiseInfo");
                                        if (promiseInfo != null && promiseInfo.size() != 0) {
                                            for (JsonNode node1 : promiseInfo) {
                                                OTCBean promise = new OTCBean();
                                                promise.setPromiseId(node1.get("promiseId").getValueAsText());
                                                promise.setNickName(node1.get("nickName").getTextValue());
                                                promises.add(promise);
                                            }
                                        }

                                        bean.setPromiseList(promises);
                                        list.add(bean);
                                    }
                                }

                                orderBean.setKycState(data.get("kycState").getTextValue());
                                orderBean.setTermState(data.get("termState").getTextValue());

                                JsonNode sellInfos = data.get("ownPayMethod");
                                typeList.clear();
                                if (sellInfos != null && sellInfos.size() != 0) {
                                    // The number on screen comes from handelSellType. It is
                                    // compared with the bank number for type "1" and with the
                                    // account number otherwise, to reselect the same method after
                                    // a reload.
                                    String number = otcSellTypeNumber.getText().toString();
                                    int where = 0;
                                    for (int index = 0; index < sellInfos.size(); index++) {
                                        JsonNode node1 = sellInfos.get(index);
                                        OTCBean sell = new OTCBean();
                                        sell.setType(node1.get("type").getTextValue());
                                        sell.setUserName(node1.get("userName").getTextValue());
                                        sell.setBankName(node1.get("bankName").getTextValue());
                                        sell.setBankNo(node1.get("bankNo").getTextValue());
                                        sell.setBankBranchName(node1.get("bankBranchName").getTextValue());
                                        sell.setAccountNo(node1.get("accountNo").getTextValue());
                                        sell.setImgUrl(node1.get("imgUrl").getTextValue());
                                        sell.setPayMethodId(node1.get("payMethodId").getTextValue());
                                        if (!FormatUtils.isEmpty(number) && !buy) {
                                            if (sell.getType().equals("1")) {
                                                if (number.equals(sell.getBankNo())) {
                                                    where = 1;
                                                    sellTypePosition = index;
                                                    handelCheckBoxState();
                                                }
                                            } else {
                                                if (number.equals(sell.getAccountNo())) {
                                                    where = 1;
                                                    sellTypePosition = index;
                                                    handelCheckBoxState();
                                                }
                                            }
                                        }
                                        typeList.add(sell);
                                    }

                                    // When nothing on screen matches, for example on the first
                                    // load or after that method was removed, the first method is
                                    // selected and shown.
                                    if (where == 0 && !buy) {
                                        sellTypePosition = 0;
                                        handelCheckBoxState();
                                        otcSellTypeImg.setVisibility(View.VISIBLE);
                                        handelSellType(typeList.get(0), otcSellTypeImg, otcSellTypeName, otcSellTypeNumber);
                                    }
                                } else {
                                    // With no payout methods on the sell side, the selection and
                                    // the main views reset to the prompt text.
                                    if (!buy) {
                                        sellTypePosition = -1;
                                        handelCheckBoxState();
                                        otcSellTypeImg.setVisibility(View.GONE);
                                        otcSellTypeName.setText("");
                                        otcSellTypeNumber.setText(activity.getString(R.string.otc_sell_type));
                                    }
                                }

                                // chanage decides whether the shown promise is replaced by the
                                // coin's first one or kept.
                                initViewByBuySellList(list, chanage);
                                if (showPop) {
                                    showCoinSelectPop(true);
                                }

                                handler.removeCallbacks(runnable);
                                getCoinListData();
                                handler.postDelayed(runnable, INTERVAL_TIME);
                            }
                        } else {
                            DialogHelper.showErrorCodeDialog(activity, resCode, jsonNode.get("resMsg").getTextValue());
                        }
                    } else {
                        DialogHelper.showAccessDeniedToast(activity);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                hideWaitDialog();
            }
        });
    }

    /**
     * Fetches the live quote for the current side, coin and promise. It shows no wait dialog,
     * ignores failures and non-"800" codes and only repaints on success, because the poll calls it
     * every five seconds.
     */
    private void getCoinListData() {
        iCenter.fillUserBean(activity, otcBean);
        otcBean.setType(buy ? "buy" : "sell");
        otcBean.setPromiseId(pmId);
        otcBean.setCoinCode(orderBean.getCoinCode());
        ApiCalls.postJson(iCenter.getUserAgent(), "otcQuick/getRateByParam", otcBean, new JsonCallback<ResponseBody>(activity) {
            @Override
            protected void onFail(RequestError.ErrorInfo error) {

            }

            @Override
            protected void onSuccess(ResponseBody resp) {
                try {
                    JsonNode respNode = JsonUtils.parseJsonNode(resp.string());
                    if (respNode != null && respNode.size() != 0) {
                        String resCode = respNode.get("resCode").getTextValue();
                        if ("800".equals(resCode)) {
                            JsonNode data = respNode.get("data");
                            if (data != null && data.size() != 0) {
                                orderBean.setInstant(data.get("instant").getValueAsText());
                                orderBean.setAvailAmt(data.get("availAmt").getValueAsText());
                                orderBean.setLimitMinAmt(data.get("limitMinAmt").getValueAsText());
                                orderBean.setLimitMaxAmt(data.get("limitMaxAmt").getValueAsText());
                                // payMethod goes into otcBean, not orderBean, because
                                // handelDataView reads the accepted buy options from otcBean.
                                otcBean.setPayMethod(data.get("payMethod").getTextValue());
                                handelDataView();
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses a fresh bean, so pmId is not sent and the server returns all promises for the coin. A
     * successful response replaces promiseList and opens the popup, even when the list is empty.
     */
    private void getPromiseList() {
        showWaitDialog();
        OTCBean otcBean = new OTCBean();
        iCenter.fillUserBean(activity, otcBean);
        otcBean.setType(buy ? "buy" : "sell");
        otcBean.setCoinCode(orderBean.getCoinCode());
        ApiCalls.postJson(iCenter.getUserAgent(), "otcQuick/getPromiseInfoByCode", otcBean, new JsonCallback<ResponseBody>(activity) {
            @Override
            protected void onFail(RequestError.ErrorInfo error) {
                hideWaitDialog();
                DialogHelper.showAccessDeniedToast(activity);
            }

            @Override
            protected void onSuccess(ResponseBody response) {
                try {
                    JsonNode jsonNode = JsonUtils.parseJsonNode(response.string());
                    if (jsonNode != null && jsonNode.size() != 0) {
                        String resCode = jsonNode.get("resCode").getTextValue();
                        if ("800".equals(resCode)) {
                            JsonNode data = jsonNode.get("data");
                            promiseList.clear();
                            if (data != null && data.size() != 0) {
                                JsonNode promiseInfo = data.get("promiseInfo");
                                if (promiseInfo != null && promiseInfo.size() != 0) {
                                    for (JsonNode node : promiseInfo) {
                                        OTCBean bean = new OTCBean();
                                        bean.setPromiseId(node.get("promiseId").getValueAsText());
                                        bean.setNickName(node.get("nickName").getTextValue());
                                        bean.setInstant(node.get("instant").getValueAsText());
                                        bean.setLimitMinAmt(node.get("limitMinAmt").getValueAsText());
                                        bean.setLimitMaxAmt(node.get("limitMaxAmt").getValueAsText());
                                        bean.setPayMethod(node.get("payMethod").getTextValue());
                                        promiseList.add(bean);
                                    }
                                }
                            }
                            showPromisePop();
                        } else {
                            DialogHelper.showErrorCodeDialog(activity, resCode, jsonNode.get("resMsg").getTextValue());
                        }
                    } else {
                        DialogHelper.showAccessDeniedToast(activity);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                hideWaitDialog();
            }
        });
    }

    /**
     * The first call builds the popup with its listener; later calls reload it with the current
     * pmId marked. Selecting a promise applies that promise's own quote immediately, so the screen
     * updates before the restarted poll returns.
     */
    private void showPromisePop() {
        if (promisePop == null) {
            promisePop = new OtcPopup(activity, otcPromiseLinear);
            promisePop.showPopup(promiseList, otcPromiseHint, pmId, new OtcPopup.OtcItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, int position) {
                    OTCBean otcBean = (OTCBean) adapterView.getAdapter().getItem(position);
                    if (otcBean != null) {
                        otcPromise.setText(otcBean.getNickName());
                        pmId = otcBean.getPromiseId();
                        orderBean.setInstant(otcBean.getInstant());
                        orderBean.setLimitMinAmt(otcBean.getLimitMinAmt());
                        orderBean.setLimitMaxAmt(otcBean.getLimitMaxAmt());
                        OTCActivity.this.otcBean.setPayMethod(otcBean.getPayMethod());
                        handelDataView();
                        handler.removeCallbacks(runnable);
                        getCoinListData();
                        handler.postDelayed(runnable, INTERVAL_TIME);
                    }

                    promisePop.dismissPopup();
                }
            });
        } else {
            promisePop.updateList(promiseList, pmId);
        }
        promisePop.showAtAnchor();
    }

    /**
     * Keeps the coin already on screen if the new list still contains it, otherwise falls back to
     * the first coin. An empty list changes nothing.
     */
    private void initViewByBuySellList(ArrayList<CoinBean> list, boolean promiseList) {
        String coinCode = otcCurrency.getText().toString();
        if (!list.isEmpty()) {
            if (FormatUtils.isEmpty(coinCode)) {
                handelData(list.get(0), promiseList);
            } else {
                boolean where = true;
                for (int index = 0; index < list.size(); index++) {
                    CoinBean bean = list.get(index);
                    if (bean.getCoinCode().equals(coinCode)) {
                        where = false;
                        handelData(bean, promiseList);
                        break;
                    }
                }
                if (where) {
                    handelData(list.get(0), promiseList);
                }
            }
        }
    }

    /**
     * Closes the confirm sheet and posts orderBean exactly as validateEdt left it. On success it
     * opens the order detail with the returned orderId, and this screen stays in the back stack.
     */
    private void creatOTCOrder() {
        bottomSheetDialog.dismiss();
        showWaitDialog();
        iCenter.fillUserBean(activity, orderBean);
        ApiCalls.postJson(iCenter.getUserAgent(), "otcQuick/createOrder", orderBean, new JsonCallback<ResponseBody>(activity) {
            @Override
            protected void onFail(RequestError.ErrorInfo error) {
                hideWaitDialog();
                DialogHelper.showAccessDeniedToast(activity);
            }

            @Override
            protected void onSuccess(ResponseBody response) {
                try {
                    JsonNode jsonNode = JsonUtils.parseJsonNode(response.string());
                    if (jsonNode != null && jsonNode.size() != 0) {
                        String resCode = jsonNode.get("resCode").getTextValue();
                        if ("800".equals(resCode)) {
                            String orderId = jsonNode.get("data").get("orderId").getTextValue();
                            Intent intent = new Intent(activity, OTCInfoActivity.class);
                            intent.putExtra("orderId", orderId);
                            startActivity(intent);
                        } else {
                            DialogHelper.showErrorCodeDialog(activity, resCode, jsonNode.get("resMsg").getTextValue());
                        }
                    } else {
                        DialogHelper.showAccessDeniedToast(activity);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                hideWaitDialog();
            }
        });
    }
}
