/*
 * Runs the home exchange screen. The user picks a deposit coin and a receive coin and types an
 * amount on an in-app number pad, and the fragment asks getBaseInfo2 for the pair's rate, limits,
 * fee factor and prices. It then works out the receive amount and fee, and repeats this every four
 * seconds. The wallet, limit and advanced tabs set isLimitMode, isAdvancedMode and the pair's
 * change type; the limit tab also has a two-step round trip, tracked by tradeStep, that swaps the
 * pair and shows a second layout. Rate checks in submitOrder, refreshFeeDisplay and the round trip
 * read the fields setViewInfo last stored on coinPair. init wires views and starts the first
 * requests; onResume applies a pending coin from the session and restarts polling, which onPause
 * stops. The fragment also holds the pay-scan entry and the app-update check.
 */
package com.cyrivo.client.android.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.AppUpdateDownloader;
import com.cyrivo.client.android.api.ApkUpdater;
import com.cyrivo.client.android.api.UpdatePrompt;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.OrderBean;
import com.cyrivo.client.android.bean.PayBean;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.bean.WithdrawBean;
import com.cyrivo.client.android.dialog.AuthDialogs;
import com.cyrivo.client.android.dialog.CoinSelectPopup;
import com.cyrivo.client.android.dialog.GroupImagePopup;
import com.cyrivo.client.android.dialog.PayPopup;
import com.cyrivo.client.android.dialog.PopupHelper;
import com.cyrivo.client.android.dialog.SwftDialog;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.CacheCleaner;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.ImageLoader;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.util.PackageUtil;
import com.cyrivo.client.android.util.UrlConfig;
import com.cyrivo.client.android.view.AdvancedStartActivity;
import com.cyrivo.client.android.view.BindEmailActivity;
import com.cyrivo.client.android.view.CaptureActivity;
import com.cyrivo.client.android.view.HistoryActivity;
import com.cyrivo.client.android.view.KYCInfoActivity;
import com.cyrivo.client.android.view.LoginActivity;
import com.cyrivo.client.android.view.RedEnvelopeActivity;
import com.cyrivo.client.android.view.RedPacketListActivity;
import com.cyrivo.client.android.view.ShareAwardActivity;
import com.cyrivo.client.android.view.SwftActivity;
import com.cyrivo.client.android.view.SwftPayScanConfirmActivity;
import com.cyrivo.client.android.view.SwftPayScanOtherActivity;
import com.cyrivo.client.android.view.SwftPayScanPaymentActivity;
import com.cyrivo.client.android.view.TradingActivity;
import com.cyrivo.client.android.widget.DragFloatActionButton;
import com.cyrivo.client.android.widget.HomeNumPan;
import com.cyrivo.client.android.widget.TSeekBar;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides init, setView and getResumeData of BaseFragment2; mActivity, used throughout, is
 * inherited rather than declared here.
 */
public class HomeFragment extends BaseFragment2 {

    /**
     * When true, setViewInfo and the amount watcher treat the deposit field as the source and
     * derive the receive amount from it. When false, the watcher ignores the change and
     * setViewInfo works backward from endAmountText to refill the deposit field. The flag stays
     * false until a tab switch, a coin pick, a pad key or a balance tap sets it again.
     */
    boolean isStartAmountEdited = true;// 用于区分是用户手动输入还是切换币种时重新填入兑换额度
    private DragFloatActionButton redPacketButton;
    /**
     * Process-wide session read for login state, language, user fields for requests, feature flags
     * and a pending home coin code.
     */
    private final AppSession session = AppSession.getInstance();
    private ImageView shareView;
    /**
     * One JSONObject is reused for the advanced-tab and limit-tab analytics events, so after both
     * tabs have been opened it carries the keys written by each.
     */
    private JSONObject trackingData;
    /**
     * Masked account string, sent only inside the analytics payload.
     */
    private String userNo;
    /**
     * Current pair state. It holds both coin codes and the change type, plus the rate, fee factor,
     * deposit limits and prices that setViewInfo writes. Nearly every method reads it, and the
     * round-trip steps swap its two codes in place.
     */
    private CoinBean coinPair;
    /**
     * Request body for getBaseInfo2; setViewInfo copies the codes and change type into it from
     * coinPair on each call.
     */
    private CoinBean baseInfoBean;
    /**
     * Coins from the last successful queryCoinListByType response. It is cleared and refilled on
     * each success, and onResume and updateKpgUnpSupport search it by coin code.
     */
    private ArrayList<CoinBean> coinList;
    /**
     * Replaced by a shallow clone of coinList each time the picker opens, so the popup gets its
     * own list holding the same CoinBean objects.
     */
    private ArrayList<CoinBean> filteredCoinList;
    private TextView depositPriceText;
    private TextView depositIncreaseText;
    private ImageView depositIncreaseIcon;
    private TextView receivePriceText;
    private TextView receiveIncreaseText;
    private ImageView receiveIncreaseIcon;
    /**
     * Layout passed to CoinSelectPopup when the picker is built.
     */
    private RelativeLayout popLine;

    /**
     * Coin code taken from the session in onResume. loadCoinList with type 3 applies it as the
     * deposit coin once the coin list arrives.
     */
    private String pendingCoinCode;
    /**
     * Download URL stored by checkAppVersion and used later by checkInstallPermission to start the
     * download.
     */
    private String updateUrl;
    /**
     * Release notes in the app language, stored alongside updateUrl and passed to the update
     * prompt and the downloader.
     */
    private String updateContext;
    /**
     * Poll period in milliseconds for refreshTask, and the delay before the first poll after each
     * restart.
     */
    private final int refreshIntervalMs = 4000;
    private final Handler refreshHandler = new Handler();
    /**
     * Re-posts itself after each run, so once posted it keeps polling getBaseInfo2 until removed.
     * Callers remove it before posting again so that only one loop runs, and onPause removes it.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            setViewInfo(false);
            refreshHandler.postDelayed(refreshTask, refreshIntervalMs);
        }
    };
    private final Handler debounceHandler = new Handler();
    /**
     * Posted 1000 ms after each deposit-field edit. Each new edit removes the pending copy, so
     * only the last keystroke of a burst recomputes the display.
     */
    private final Runnable debounceTask = new Runnable() {
        @Override
        public void run() {
            refreshFeeDisplay();
        }
    };
    /**
     * Whether the server marked the pending update as mandatory; passed to both update prompts and
     * to the download.
     */
    private boolean forceUpdate;
    /**
     * Deposit amount captured at round-trip step 1. The seek bar adds a percentage of it to fill
     * the return-leg receive field.
     */
    private String baseAmount;
    private RelativeLayout swftPayIcon;
    private Button startButton;
    /**
     * Set false in init and read by refreshInputState. The first refreshInputState after init
     * skips the balance request, because init already made it, and sets the flag to true. Every
     * later call loads the balance.
     */
    private boolean skipNextBalanceLoad = true;
    private AppUpdateDownloader updateManager;
    private TextView receiveText;
    private TextView instanceText;
    private TextView depositRangeText;
    private EditText startAmountEdit;
    private EditText limitEdit;
    private TextView endAmountText;
    private RelativeLayout limitTab;
    private RelativeLayout advancedTab;
    private RelativeLayout walletTab;
    private HomeNumPan numPad;
    private RelativeLayout coinArea;
    private ImageView coinStartIcon;
    private TextView coinStartText;
    private ImageView coinEndIcon;
    private TextView coinEndText;
    private TextView feeText;
    private TextView feeTipText;
    private TextView balanceText;
    private ImageView historyIcon;
    private RelativeLayout roundTripLayout;
    private ImageView roundTripCloseIcon;
    private ImageView roundCoinStartIcon;
    private TextView roundCoinStartText;
    private ImageView roundCoinEndIcon;
    private TextView roundCoinEndText;
    private TextView roundDepositText;
    private EditText roundReceiveEdit;
    private Button roundTripButton;
    /**
     * Set from a coin record's memo flag; only forwarded to AdvancedStartActivity when the
     * advanced tab is active.
     */
    private boolean depositMemoSupported;
    private boolean receiveMemoSupported;
    /**
     * Advanced-support flags; validateDepositCoin checks both before an advanced order. Both start
     * true until a coin record sets them.
     */
    private boolean depositAdvancedSupported = true;
    private boolean receiveAdvancedSupported = true;
    /**
     * Simple-support flags; validateReceiveCoin checks both for wallet and limit orders, and
     * applyPairDefaults uses the deposit flag to choose a tab.
     */
    private boolean depositSimpleSupported = true;
    private boolean receiveSimpleSupported = true;
    /**
     * True only while the limit tab is active. The limit field and the instance line then replace
     * endAmountText, and orders go to TradingActivity.
     */
    private boolean isLimitMode;
    /**
     * Round-trip progress: 1 before it starts, 2 after the first leg is saved and the pair is
     * swapped, and 3 after the return leg is saved and the pair is swapped back. Any edit to the
     * deposit or limit field resets it to 1.
     */
    private int tradeStep = 1;

    private TSeekBar amountSeekBar;

    /**
     * Coin code to display label. It is seeded in init and overwritten from coinCodeShow for every
     * coin in each list response; setCoinSide and the round-trip labels read it.
     */
    private final Map<String, String> coinNameMap = new HashMap<>();
    /**
     * Doubles as the availableAmt request body and the holder of its result. A tap on the balance
     * text copies its availableAmount into the deposit field.
     */
    private WithdrawBean withdrawBean;
    private ImageView inviteView;
    /**
     * Number of version-check retries scheduled so far. It is never reset, so retryVersionCheck
     * allows at most three for the fragment's lifetime.
     */
    private int updateRetryCount = 0;

    /**
     * The three request codes only need to differ from one another; onActivityResult and
     * onRequestPermissionsResult use them to route results.
     */
    private final int unknownSourcesRequestCode = 86;
    private final int scanRequestCode = 199;
    private final int cameraPermissionRequestCode = 200;

    /**
     * Empty hook from the base class; resume work is done in onResume.
     */
    @Override
    public void getResumeData() {
    }

    /**
     * Set by the focus listeners of limitEdit and roundReceiveEdit, and reset to 0 when either
     * loses focus. The deposit field's listener leaves it as is. bindNumPad and refreshInputState
     * read it to choose which field the pad and focus go to.
     */
    private int focusedField;// 0=amount 1=limitNum 2=roundReceive;

    /**
     * Finds and wires every view, sets the default BTC to SWFTC simple pair, and starts the first
     * rate request. It then fires the balance, home-flag, event, version and coin-list requests.
     * The order matters: the balance load here is why skipNextBalanceLoad starts false, and the
     * listeners must exist before onResume calls refreshInputState.
     */
    @Override
    protected void init(View view) {
        // Initialize coin name display mapping
        coinNameMap.put("BTC", "BTC(BTC)");
        // The codes "SWFT" and "SWFTC" get the same label, so the receive side reads the same
        // whichever code the server uses.
        coinNameMap.put("SWFTC", "SWFTC(ERC20)");
        coinNameMap.put("SWFT", "SWFTC(ERC20)");
        // init already loads the balance, so the first refreshInputState skips it
        skipNextBalanceLoad = false;

        trackingData = new JSONObject();
        userNo=FormatUtils.getMaskedAccount();
        // The beans are created before any request so that callbacks and listeners never see them
        // unset.
        coinPair = new CoinBean();
        baseInfoBean = new CoinBean();
        withdrawBean = new WithdrawBean();
        coinList = new ArrayList<>();
        filteredCoinList = new ArrayList<>();
        // 默认BTC和SWFT兑换币对
        coinPair.setDepositCoinCode("BTC");
        coinPair.setReceiveCoinCode("SWFTC");
        // The "simple" change type matches the wallet tab, which is selected by default further
        // down; getBaseInfo2 receives this type.
        coinPair.setChangeType("simple");

        swftPayIcon = (RelativeLayout) view.findViewById(R.id.swft_pay_iv);

        roundTripButton = (Button) view.findViewById(R.id.home_round_trip_button);

        roundTripLayout = (RelativeLayout) view.findViewById(R.id.home_round_trip_rela);
        roundTripCloseIcon = (ImageView) view.findViewById(R.id.round_trip_close);
        // Raised above its siblings so the close icon stays on top of the round-trip layout.
        roundTripCloseIcon.bringToFront();
        roundCoinStartIcon = (ImageView) view.findViewById(R.id.round_coin_start);
        roundCoinStartText = (TextView) view.findViewById(R.id.round_coin_start_text);
        roundCoinEndIcon = (ImageView) view.findViewById(R.id.round_coin_end);
        roundCoinEndText = (TextView) view.findViewById(R.id.round_coin_end_text);
        roundDepositText = (TextView) view.findViewById(R.id.round_deposit_text);
        roundReceiveEdit = (EditText) view.findViewById(R.id.round_receive_edit);

        amountSeekBar = (TSeekBar) view.findViewById(R.id.home_seekBar);

        startAmountEdit = (EditText) view.findViewById(R.id.coin_start_num);
        coinStartText = (TextView) view.findViewById(R.id.coin_start_text);
        endAmountText = (TextView) view.findViewById(R.id.coin_end_num);
        coinEndText = (TextView) view.findViewById(R.id.coin_end_text);
        feeText = (TextView) view.findViewById(R.id.coin_fee_num);
        coinStartIcon = (ImageView) view.findViewById(R.id.coin_start);
        redPacketIcon = (ImageView) view.findViewById(R.id.home_packet);
        depositPriceText = (TextView) view.findViewById(R.id.d_price);
        depositIncreaseText = (TextView) view.findViewById(R.id.d_increase);
        depositIncreaseIcon = (ImageView) view.findViewById(R.id.d_increase_icon);
        receivePriceText = (TextView) view.findViewById(R.id.r_price);
        receiveIncreaseText = (TextView) view.findViewById(R.id.r_increase);
        receiveIncreaseIcon = (ImageView) view.findViewById(R.id.r_increase_icon);
        popLine = (RelativeLayout) view.findViewById(R.id.pop_line);
        depositRangeText = (TextView) view.findViewById(R.id.deposit_range);
        // setViewInfo clears and sets this selection again around each text change.
        depositRangeText.setSelected(true);
        balanceText = (TextView) view.findViewById(R.id.home_balance);
        shareView = (ImageView) view.findViewById(R.id.home_share);
        instanceText = (TextView) view.findViewById(R.id.home_instance);
        receiveText = (TextView) view.findViewById(R.id.receive_text);
        limitEdit = (EditText) view.findViewById(R.id.limit_end_num);

        historyIcon = (ImageView) view.findViewById(R.id.home_history);
        inviteView=(ImageView)view.findViewById(R.id.xgyq_view);
        redPacketButton=(DragFloatActionButton) view.findViewById(R.id.red_packet_btn);
        // Chooses Chinese or English artwork by whether the app language starts with "zh"; all
        // other languages get the English images.
        if (session.getLanguage().startsWith("zh")) {
            historyIcon.setBackgroundResource(R.drawable.history_zh_icon);
            redPacketButton.setBackgroundResource(R.drawable.red_open_cn);
            inviteView.setBackgroundResource(R.drawable.xgyqcn_old);

        } else {
            historyIcon.setBackgroundResource(R.drawable.history_en_icon);
            redPacketButton.setBackgroundResource(R.drawable.red_open_en);
            inviteView.setBackgroundResource(R.drawable.xgyqen_old);

        }
        historyIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // ClickGuard decides whether a click goes through; each navigating button returns
                // early when it refuses.
                if (!ClickGuard.isClickAllowed()) return;
                Intent history = new Intent(mActivity, HistoryActivity.class);
                startActivity(history);
            }
        });

        inviteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!ClickGuard.isClickAllowed()) return;
                // Opens the URL from UrlConfig in an external viewer; FLAG_ACTIVITY_NEW_TASK
                // starts it as a separate task.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlConfig.getEpidemicMapUrl()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        feeTipText=(TextView)view.findViewById(R.id.home_fee_tv_tip);
        // First rate request for the default pair. The deposit field is still empty, so only the
        // fee is set, to "0".
        setViewInfo(false);
        // Round-trip button, close icon and seek bar listeners are bound once here.
        bindRoundTripListeners();
        //initialize the update downloader
        updateManager = new AppUpdateDownloader(mActivity, new AppUpdateDownloader.UpdateListener() {
            @Override
            public void onPositiveClicked() {

            }

            @Override
            public void onNegativeClicked() {
                //not updated and app must be forcing update,should exit app.
                if (updateManager.isForced()) {
                    // Exit is requested by broadcasting the action string "exitApp", the same one
                    // sent by the install-permission and version-block dialogs.
                    Intent intent = new Intent();
                    intent.setAction("exitApp");
                    mActivity.sendBroadcast(intent);
                }
            }
        });

        // Logged-in users first refresh the trade flag from inviteDisplay; the scan menu opens
        // after success or failure alike. Logged-out users get the login dialog instead.
        swftPayIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) return;
                if (session.isLoggedIn()) {
                    mActivity.showWaitDialog();
                    UserBean bean = new UserBean();
                    session.fillUserBean(mActivity, bean);
                    ApiCalls.postJson(session.getUserAgent(), "api/v3/inviteDisplay", bean, new JsonCallback<ResponseBody>(mActivity) {
                        @Override
                        protected void onSuccess(ResponseBody responseBody) {
                            mActivity.hideWaitDialog();
                            try {
                                JsonNode node = JsonUtils.parseJsonNode(responseBody.string());
                                // Every path that does not reach a success response with a
                                // "polymerization_flag" of "Y" stores false, so a stale true never
                                // survives a failed check.
                                if (node != null && node.size() != 0) {
                                    String resCode = node.get("resCode").getTextValue();
                                    if ("800".equals(resCode)) {
                                        JsonNode data = node.get("data");
                                        if (data != null && data.size() != 0) {
                                            boolean isShowTrade = data.get("polymerization_flag") != null && data.get("polymerization_flag").getTextValue().equals("Y");
                                            session.setShowTrade(isShowTrade);
                                        } else {
                                            session.setShowTrade(false);
                                        }
                                    } else {
                                        session.setShowTrade(false);
                                    }
                                } else {
                                    session.setShowTrade(false);
                                }
                            } catch (IOException e) {
                                session.setShowTrade(false);
                                e.printStackTrace();
                            }
                            // Runs after every parse outcome, including the IOException path, so
                            // the menu always opens once the request returns.
                            showScanOptions();
                        }

                        @Override
                        protected void onFail(RequestError.ErrorInfo errorInfo) {
                            mActivity.hideWaitDialog();
                            session.setShowTrade(false);
                            showScanOptions();
                        }
                    });

                } else {
                    DialogHelper.showLoginDialog(mActivity);
                }
            }
        });
        // Initialize home trading mode tabs
        walletTab = (RelativeLayout) view.findViewById(R.id.wallet_home_tab);
        limitTab = (RelativeLayout) view.findViewById(R.id.limit_home_tab);
        advancedTab = (RelativeLayout) view.findViewById(R.id.advanced_home_tab);
        // wallet is selected by default
        walletTab.setSelected(true);
        walletTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectWalletTab();
            }
        });
        limitTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLimitTab();
            }
        });
        advancedTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAdvancedTab();
            }
        });

        redPacketButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The red-packet list needs a login; otherwise the shared login dialog is shown.
                if (!ClickGuard.isClickAllowed()) return;
                if (session.isLoggedIn()) {
                    Intent intent = new Intent(mActivity, RedPacketListActivity.class);
                    startActivity(intent);
                } else {
                    DialogHelper.showLoginDialog(mActivity);
                }
            }
        });

        balanceText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) return;
                // The flag is set before the text so that the deposit watcher treats this as a
                // user edit and schedules a recompute and a restarted poll.
                isStartAmountEdited = true;
                startAmountEdit.setText(withdrawBean.getAvailableAmount());
                // Cursor moved to the end so further pad input appends to the balance.
                startAmountEdit.setSelection(startAmountEdit.getText().toString().length());
            }
        });

        coinArea = (RelativeLayout) view.findViewById(R.id.coin_area);
        numPad = (HomeNumPan) view.findViewById(R.id.home_num_pan);
        // A pad key marks the next text change as a user edit, which lets the watcher recompute
        // from the deposit amount.
        numPad.setClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isStartAmountEdited = true;
            }
        });

        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!ClickGuard.isClickAllowed()) return;
                // Logged-in users go to the share screen. Others get a two-button dialog whose OK
                // opens LoginActivity; cancel only closes it.
                if (session.isLoggedIn()) {
                    Intent recommendIntent = new Intent(mActivity, ShareAwardActivity.class);
                    startActivity(recommendIntent);
                } else {
                    SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[]{
                            // 取消
                            new SwftDialog.DialogButton(mActivity).setText(mActivity.getString(R.string.swft_cancel)),
                            // 确定
                            new SwftDialog.DialogButton(mActivity).setText(mActivity.getString(R.string.ok)).setClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(mActivity, LoginActivity.class));
                                }
                            }),
                    };

                    SwftDialog dialog = new SwftDialog.DialogBuilder(mActivity).setButtons(buttons).setMessage(mActivity.getString(R.string.login_share)).setTitle(mActivity.getString(R.string.result_hint_dialog_title)).setIconIndex(0).create();
                    dialog.show();
                }
            }
        });

        // Focus on the return-leg receive field sets focusedField to 2, highlights the text,
        // suppresses the system keyboard and binds the pad. Losing focus clears the error, resets
        // focusedField to 0 and restores black text.
        roundReceiveEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedField = 2;
                    roundReceiveEdit.setTextColor(ContextCompat.getColor(mActivity, R.color.mainBlue));
                    // SDK 10 and lower block the keyboard through a null input type. Newer
                    // versions hide the keyboard for the window and call
                    // setShowSoftInputOnFocus(false) by reflection; any exception there is printed
                    // and the field keeps its default behavior.
                    if (android.os.Build.VERSION.SDK_INT <= 10) {
                        roundReceiveEdit.setInputType(InputType.TYPE_NULL);
                    } else {
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        try {
                            Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", new Class[]{Boolean.TYPE});
                            setShowSoftInputOnFocus.setAccessible(true);
                            setShowSoftInputOnFocus.invoke(roundReceiveEdit, new Object[]{Boolean.FALSE});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // focusedField is already 2 here, so bindNumPad aims the pad at this field.
                    bindNumPad();
                } else {
                    roundReceiveEdit.setError(null);
                    focusedField = 0;
                    roundReceiveEdit.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
                }
            }
        });

        roundReceiveEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the "required" error set by submitRoundTripStep.
                roundReceiveEdit.setError(null);
            }
        });

        // Same keyboard suppression as the round-trip field, with focusedField set to 1 for the
        // limit amount.
        limitEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedField = 1;
                    limitEdit.setTextColor(ContextCompat.getColor(mActivity, R.color.mainBlue));
                    if (android.os.Build.VERSION.SDK_INT <= 10) {
                        limitEdit.setInputType(InputType.TYPE_NULL);
                    } else {
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        try {
                            Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", new Class[]{Boolean.TYPE});
                            setShowSoftInputOnFocus.setAccessible(true);
                            setShowSoftInputOnFocus.invoke(limitEdit, new Object[]{Boolean.FALSE});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    bindNumPad();
                } else {
                    limitEdit.setError(null);
                    focusedField = 0;
                    limitEdit.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
                }
            }
        });

        limitEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A changed limit amount invalidates any saved round trip, so the step and the
                // button label return to 1. Clearing the field in selectLimitTab or on a swap also
                // lands here.
                tradeStep = 1;
                setRoundTripLabel(tradeStep);
                limitEdit.setError(null);
            }
        });

        startAmountEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The deposit field does not set focusedField, so bindNumPad targets it whenever
                // the other two fields are not focused.
                if (hasFocus) {
                    //Display and bind the key to locate the startAmount input box
                    startAmountEdit.setTextColor(ContextCompat.getColor(mActivity, R.color.mainBlue));
                    if (android.os.Build.VERSION.SDK_INT <= 10) {
                        startAmountEdit.setInputType(InputType.TYPE_NULL);
                    } else {
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        try {
                            Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", new Class[]{Boolean.TYPE});
                            setShowSoftInputOnFocus.setAccessible(true);
                            setShowSoftInputOnFocus.invoke(startAmountEdit, new Object[]{Boolean.FALSE});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    bindNumPad();
                } else {
                    //Clear the error message and restore the text color
                    startAmountEdit.setError(null);
                    startAmountEdit.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
                }
            }
        });

        startAmountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable amount) {
                tradeStep = 1;
                setRoundTripLabel(tradeStep);

                // Programmatic writes that set isStartAmountEdited false first, as the swap button
                // and the backward branch of setViewInfo do, stop here without recomputing.
                if (!isStartAmountEdited) return;

                startAmountEdit.setError(null);

                // Both tasks are removed before being posted again, so each is queued at most
                // once.
                if (refreshTask != null) refreshHandler.removeCallbacks(refreshTask);
                if (debounceTask != null) debounceHandler.removeCallbacks(debounceTask);

                if (!isLimitMode) {
                    AndroidUtils.showLoadingIndicator(mActivity, endAmountText, feeText);
                }

                debounceHandler.postDelayed(debounceTask, 1000);
                refreshHandler.postDelayed(refreshTask, refreshIntervalMs);
            }
        });

        //选择币种
        view.findViewById(R.id.select_deposit_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) return;
                // Type 1 fetches the list and opens the picker for the deposit side.
                loadCoinList(1);
            }
        });

        //交换按钮
        Button mImageMid = (Button) view.findViewById(R.id.image_mid);
        // Brought to front so the swap button draws over the coin rows it sits between.
        mImageMid.bringToFront();
        mImageMid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) return;
                //移除刷新,防止页面过程刷新
                refreshHandler.removeCallbacks(refreshTask);
                //交换
                String depositCode = coinPair.getDepositCoinCode();

                //set deposit coin.
                setCoinSide(coinPair.getReceiveCoinCode(), coinStartIcon, coinStartText, coinPair, 1);
                // The support flags follow the coins: deposit takes the old receive values, and
                // the old deposit values are kept in temporaries for the receive side.
                boolean tempMemo = depositMemoSupported;
                depositMemoSupported = receiveMemoSupported;
                boolean tempAdvanced = depositAdvancedSupported;
                depositAdvancedSupported = receiveAdvancedSupported;
                boolean tempSimple = depositSimpleSupported;
                depositSimpleSupported = receiveSimpleSupported;

                //set receive coin.
                if ((coinPair.getDepositCoinCode().equals("KPG") || coinPair.getDepositCoinCode().equals("UNP")) &&
                        !depositCode.equals("KPG") && !depositCode.equals("UNP")) {
                    updateKpgUnpSupport();
                } else {
                    setCoinSide(depositCode, coinEndIcon, coinEndText, coinPair, 2);
                    receiveMemoSupported = tempMemo;
                    receiveAdvancedSupported = tempAdvanced;
                    receiveSimpleSupported = tempSimple;
                }
                // Clearing the limit field also resets tradeStep through its watcher.
                if (isLimitMode) {
                    limitEdit.setText("");
                } else {
                    //交换完成后,如果已经输入过交换额  当作经过了兑率计算
                    String number = startAmountEdit.getText().toString();
                    if (!FormatUtils.isEmpty(number)) {
                        endAmountText.setText(startAmountEdit.getText().toString());
                        isStartAmountEdited = false;
                        startAmountEdit.setText("");
                    }
                }
                //交换后计算总金额
                setViewInfo(true);//更新兑率
                //如果是登陆状态,更新可用余额
                if (session.isLoggedIn()) {
                    loadAvailableBalance();//更新用户可用信息
                }
                //改完币对,去刷新页面
                refreshHandler.postDelayed(refreshTask, refreshIntervalMs);

            }
        });

        //选择换成币种
        coinEndIcon = (ImageView) view.findViewById(R.id.coin_end);
        view.findViewById(R.id.select_receive_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) return;
                // A KPG or UNP deposit locks the receive side to its partner, so an alert naming
                // both codes replaces the picker.
                if (coinPair.getDepositCoinCode().equals("KPG") || coinPair.getDepositCoinCode().equals("UNP")) {
                    AuthDialogs.showAlert(mActivity, mActivity.getResources().getString(R.string.result_hint_dialog_title), String.format(mActivity.getResources().getString(R.string.limit_exchange_coin), coinPair.getDepositCoinCode(), coinPair.getReceiveCoinCode()));
                } else {
                    loadCoinList(2);
                }
            }
        });

        startButton = (Button) view.findViewById(R.id.start);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) return;
                // Equal codes, which can come from picking the same coin on both sides, are
                // refused before any login or mode check.
                if (coinPair.getDepositCoinCode().equals(coinPair.getReceiveCoinCode())) {
                    Toast.makeText(mActivity, getResources().getString(R.string.swft_trading_currency_err), Toast.LENGTH_SHORT).show();// 兑换币种不能相同
                    return;
                }

                boolean needsLogin;
                if (isLimitMode) {
                    // limit mode is always a logged-in only flow
                    needsLogin = !session.isLoggedIn();
                } else {
                    // advanced mode can start without login
                    needsLogin = !isAdvancedMode && !session.isLoggedIn();
                }

                if (!needsLogin) {
                    // Step 2 means the first leg is saved but the return leg is not, so the order
                    // is blocked. Steps 1 and 3 go on to submitOrder.
                    if (isLimitMode && tradeStep == 2) {
                        //已选择交换币种,未计算回换
                        DialogHelper.showMessageDialog(mActivity, mActivity.getString(R.string.limit_round_save));
                        return;
                    }
                    submitOrder();
                } else {
                    DialogHelper.showDexLoginDialog(mActivity,
                            mActivity.getResources().getString(R.string.dex_title),
                            mActivity.getResources().getString(R.string.dex_content));
                }
            }
        });

        redPacketIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) return;
                if (session.isLoggedIn()) {
                    Intent intent = new Intent(mActivity, RedEnvelopeActivity.class);
                    startActivity(intent);
                } else {
                    DialogHelper.showLoginDialog(mActivity);
                }
            }
        });

        bindNumPad();

        // First-use popup anchored on the start button; its result is ignored.
        if (!session.isUsed()) {// showNotUsedDialog
            PopupHelper.showNotUsedDialog(mActivity, startButton, new PopupHelper.Callback<String>() {
                @Override
                public void callBack(String result) {
                }
            });
        }

        if (session.isLoggedIn()) {
            // Because this load happens here, the first refreshInputState skips its own balance
            // request.
            loadAvailableBalance();//加载可用余额
        }

        loadHomeFlags();//主页功能显示
        showLatestEvent();//主页活动显示
        checkAppVersion();//version check
        // Type 0 fills coinList silently, with no wait dialog and no picker.
        loadCoinList(0);// 查询币种列表
    }

    /**
     * Writes Code to the deposit side for num 1 and to the receive side for any other num. The
     * label comes from coinNameMap when non-empty; failing that, "SWFT" shows the swftc string
     * resource and any other code shows itself. The logo is loaded last.
     */
    public void setCoinSide(String Code, ImageView CoinView, TextView text, CoinBean CoinPair, int num) {
        CharSequence coinDisplayName;
        if (num == 1) {
            CoinPair.setDepositCoinCode(Code);
        } else {
            CoinPair.setReceiveCoinCode(Code);
        }

        if (FormatUtils.isEmpty(coinNameMap.get(Code))) {
            if (!Code.equals("SWFT")) {
                coinDisplayName = Code;
                text.setText(coinDisplayName);
            } else {
                //For SWFT display SWFTC
                coinDisplayName = getResources().getString(R.string.swftc);
                text.setText(coinDisplayName);
            }
        } else {
            coinDisplayName = coinNameMap.get(Code);
            text.setText(coinDisplayName);
        }
        ImageLoader.loadLogo(mActivity, CoinView, Code);
    }

    /**
     * Assigned in init; loadHomeFlags later sets its image and visibility.
     */
    private ImageView redPacketIcon;

    /**
     * Points the number pad at the focused input and moves the cursor to its end.
     */
    private void bindNumPad() {
        // focusedField of 0, or any value other than 1 or 2, falls back to the deposit field.
        if (focusedField == 1) {
            numPad.setTargetEditText(limitEdit);
            limitEdit.setSelection(limitEdit.getText().length());
        } else if (focusedField == 2) {
            numPad.setTargetEditText(roundReceiveEdit);
            roundReceiveEdit.setSelection(roundReceiveEdit.getText().length());
        } else {
            numPad.setTargetEditText(startAmountEdit);
            startAmountEdit.setSelection(startAmountEdit.getText().length());
        }
    }

    /**
     * Sets the round-trip button label for the given step.
     *
     * @param tradeStep 1, 2 or 3
     */
    private void setRoundTripLabel(int tradeStep) {
        // Values other than 1, 2 and 3 leave the label unchanged.
        switch (tradeStep) {
            case 1:
                roundTripButton.setText(mActivity.getResources().getText(R.string.round_trip));
                break;
            case 2:
                roundTripButton.setText(mActivity.getResources().getText(R.string.round_trip_save));
                break;
            case 3:
                roundTripButton.setText(mActivity.getResources().getText(R.string.round_trip_completed));
                break;
        }
    }

    /**
     * Step 1 checks the deposit and limit amounts, swaps the pair, and shows the return-leg layout
     * prefilled from the first leg. Step 2 checks the return leg, swaps the pair back, and
     * restores the main layout. Each success advances tradeStep, and submitOrder reads 3 as a
     * completed round trip.
     */
    private void submitRoundTripStep() {
        String AmountEdit = startAmountEdit.getText().toString();
        if (tradeStep == 1) {
            // The seek bar restarts at 0 for each new first leg, matching the return-receive value
            // that baseAmount will seed.
            amountSeekBar.setProgress(0);

            if (TextUtils.isEmpty(AmountEdit)) {
                startAmountEdit.setError(getResources().getString(R.string.error_field_required));
                startAmountEdit.requestFocus();
                return;
            }

            // 判断范围
            if (Double.parseDouble(AmountEdit) < Double.parseDouble(coinPair.getDepositMin())
                    || Double.parseDouble(AmountEdit) > Double.parseDouble(coinPair.getDepositMax())) {
                data.analytics.sdk.Analytics.getInstance().track("Exception -");
                AuthDialogs.showDialogWithOptions(mActivity, getResources().getString(R.string.result_hint_dialog_title), String.format(getResources().getString(R.string.deposit_range_tips), coinPair.getDepositMin(), coinPair.getDepositMax()), 0, false); // 提示范围
                startAmountEdit.requestFocus();
                return;
            }


            String limitNumStr = limitEdit.getText().toString();
            if (TextUtils.isEmpty(limitNumStr)) {
                limitEdit.setError(mActivity.getString(R.string.error_field_required));
                limitEdit.requestFocus();
                return;
            }

            // Expected receive is deposit times rate; the first leg is refused when the limit is
            // more than 5% below it. Example: deposit 1 at rate 100 expects 100; a limit of 94
            // gives 0.06 and is refused, 96 gives 0.04 and passes. A limit above the expected
            // amount gives a negative ratio and passes.
            double receiliviability = Double.parseDouble(AmountEdit) * Double.parseDouble(coinPair.getInstantRate());
            double amount = Double.parseDouble(limitNumStr);
            if (receiliviability != 0 && (receiliviability - amount) / receiliviability > 0.05) {
                AuthDialogs.showResDialog(mActivity, R.string.result_hint_dialog_title, R.string.limit_price_limit);
                return;
            }

            // Only the codes on coinPair are swapped; the main coin rows keep their old labels
            // because they are hidden, while the round-trip rows show the swapped pair.
            roundTripLayout.setVisibility(View.VISIBLE);
            coinArea.setVisibility(View.GONE);
            String tempCode = coinPair.getDepositCoinCode();
            coinPair.setDepositCoinCode(coinPair.getReceiveCoinCode());
            coinPair.setReceiveCoinCode(tempCode);
            ImageLoader.loadLogo(mActivity, roundCoinStartIcon, coinPair.getDepositCoinCode());
            if (FormatUtils.isEmpty(coinNameMap.get(coinPair.getDepositCoinCode()))) {
                roundCoinStartText.setText(coinPair.getDepositCoinCode());
            } else {
                roundCoinStartText.setText(coinNameMap.get(coinPair.getDepositCoinCode()));
            }

            ImageLoader.loadLogo(mActivity, roundCoinEndIcon, coinPair.getReceiveCoinCode());
            if (FormatUtils.isEmpty(coinNameMap.get(coinPair.getReceiveCoinCode()))) {
                roundCoinEndText.setText(coinPair.getReceiveCoinCode());
            } else {
                roundCoinEndText.setText(coinNameMap.get(coinPair.getReceiveCoinCode()));
            }
            // The first leg's receive amount becomes the return leg's deposit, shown to six
            // decimals.
            roundDepositText.setText("" + FormatUtils.formatDecimal6(Double.parseDouble(limitEdit.getText().toString())));
            // The return-leg receive is prefilled with the original deposit, and baseAmount keeps
            // that value for the seek bar.
            roundReceiveEdit.setText(startAmountEdit.getText().toString());
            baseAmount = startAmountEdit.getText().toString();
            // The balance tap is disabled while the return leg is shown, because the deposit field
            // is not the active amount.
            balanceText.setEnabled(false);
            // With the round-trip layout visible, setViewInfo takes its amount from
            // roundDepositText, and the balance reload uses the swapped deposit coin.
            setViewInfo(false);

            if (session.isLoggedIn()) {
                loadAvailableBalance();
            }

            tradeStep++;
            setRoundTripLabel(tradeStep);
            roundReceiveEdit.setSelection(roundReceiveEdit.getText().toString().length());
            roundReceiveEdit.requestFocus();
        } else if (tradeStep == 2) {
            String receiveEditStr = roundReceiveEdit.getText().toString();
            if (TextUtils.isEmpty(receiveEditStr)) {
                roundReceiveEdit.setError(mActivity.getString(R.string.error_field_required));
                roundReceiveEdit.requestFocus();
                return;
            }

            if (Double.parseDouble(limitEdit.getText().toString()) < Double.parseDouble(coinPair.getDepositMin())
                    || Double.parseDouble(limitEdit.getText().toString()) > Double.parseDouble(coinPair.getDepositMax())) {
                data.analytics.sdk.Analytics.getInstance().track("Exception -");
                AuthDialogs.showDialogWithOptions(mActivity, getResources().getString(R.string.result_hint_dialog_title), String.format(getResources().getString(R.string.deposit_range_tips), coinPair.getDepositMin(), coinPair.getDepositMax()), 0, false); // 提示范围
                startAmountEdit.requestFocus();
                return;
            }

            // The return receive must be at least 95% of limit times rate. Example: limit 100 at
            // rate 0.01 expects 1, so 0.94 is refused and 0.95 passes.
            double receiliviability = Double.parseDouble(receiveEditStr);
            double amount = Double.parseDouble(limitEdit.getText().toString()) * Double.parseDouble(coinPair.getInstantRate());
            if (receiliviability < amount * 0.95) {
                AuthDialogs.showResDialog(mActivity, R.string.result_hint_dialog_title, R.string.limit_price_limit);
                return;
            }

            // setCoinSide swaps the codes back and refreshes the main labels. Example: the
            // original BTC to SWFTC became SWFTC to BTC at step 1; here the deposit returns to BTC
            // and the receive to SWFTC.
            roundTripLayout.setVisibility(View.GONE);
            coinArea.setVisibility(View.VISIBLE);

            balanceText.setEnabled(true);
            String receiveCoin = coinPair.getDepositCoinCode();
            setCoinSide(coinPair.getReceiveCoinCode(), coinStartIcon, coinStartText, coinPair, 1);
            setCoinSide(receiveCoin, coinEndIcon, coinEndText, coinPair, 2);

            setViewInfo(false);//更新兑率

            if (session.isLoggedIn()) {
                loadAvailableBalance();//更新用户可用信息
            }

            // tradeStep becomes 3, and submitOrder then adds the return-leg extras to the trading
            // intent.
            tradeStep++;
            setRoundTripLabel(tradeStep);
        }
    }

    private boolean isRoundTrip;

    /**
     * Load currency list
     *
     * @param Type：0 Initialize  1_The former currency 2_rear currency
     */
    private void loadCoinList(final int Type) {
        // Type 3, passed from onResume, applies pendingCoinCode as the deposit coin when the list
        // arrives. Only types 1 and 2 open the picker, and only types above 0 show and hide the
        // wait dialog on success.
        if (Type > 0) mActivity.showWaitDialog();

        final CoinBean bean = new CoinBean();
        if (session.isLoggedIn()) {
            session.fillUserBean(mActivity, bean);
        } else {
            session.fillUserBeanFields(mActivity, bean, false);
        }
        // For a picker request the body carries the other side's coin code; type 0 and type 3 send
        // none.
        if (Type == 1) {
            bean.setCoinCode(coinPair.getReceiveCoinCode());
        } else if (Type == 2) {
            bean.setCoinCode(coinPair.getDepositCoinCode());
        }
        bean.setCoinType("");

        ApiCalls.postJson(session.getUserAgent(), "api/v1/queryCoinListByType", bean, new JsonCallback<ResponseBody>(mActivity) {
            @Override
            protected void onSuccess(ResponseBody responseBody) {
                try {
                    JsonNode node = JsonUtils.parseJsonNode(responseBody.string());
                    if (node != null && node.size() != 0) {
                        String resCode = node.get("resCode").getTextValue();
                        if ("800".equals(resCode)) {
                            JsonNode data = node.get("data");
                            // Cleared only on a success code, so a failed request keeps the
                            // previous list; a success with no data leaves it empty.
                            coinList.clear();
                            if (data != null && data.size() != 0) {
                                for (JsonNode coinInfo : data) {
                                    CoinBean coin = new CoinBean();
                                    coin.setCoinCode(coinInfo.get("coinCode").getTextValue());
                                    coin.setCoinAllCode(coinInfo.get("coinAllCode").getTextValue());
                                    coin.setIsSupportAdvanced(coinInfo.get("isSupportAdvanced").getTextValue());
                                    coin.setBalance(coinInfo.get("balance").getValueAsText());
                                    coin.setIsSupportMemo(coinInfo.get("isSupportMemo").getTextValue());
                                    coin.setCoinVersion(coinInfo.get("coinVersion").getValueAsText());
                                    coin.setIsSupportSimple(coinInfo.get("isAvailable").getTextValue());
                                    coin.setCoinCodeShow(coinInfo.get("coinCodeShow").getTextValue());

                                    // Every listed coin refreshes its display label, so labels
                                    // follow the server's coinCodeShow.
                                    coinNameMap.put(coin.getCoinCode(), coin.getCoinCodeShow());

                                    // Only type 3 looks for the pending code. The match is added,
                                    // applied as the deposit coin, and followed by
                                    // refreshInputState; continue keeps it from being added twice.
                                    if (!FormatUtils.isEmpty(pendingCoinCode) && coin.getCoinCode().equals(pendingCoinCode) && Type == 3) {
                                        coinList.add(coin);
                                        applyCoinSelection(coin);
                                        refreshInputState();
                                        continue;
                                    }
                                    coinList.add(coin);
                                }
                            }
                            //弹出选择条 :  1 = 前面一个 2 = 后面一个
                            if (Type > 0 && Type < 3) {
                                showCoinPicker(Type, bean);
                            }
                        } else {
                            DialogHelper.showErrorCodeDialog(mActivity, resCode, node.get("resMsg").getTextValue());
                        }
                    } else {
                        DialogHelper.showAccessDeniedToast(mActivity);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // On success only types above 0 hide the wait dialog, while onFail hides it for
                // every type.
                if (Type > 0) mActivity.hideWaitDialog();
            }

            @Override
            protected void onFail(RequestError.ErrorInfo error) {
                mActivity.hideWaitDialog();
                DialogHelper.showAccessDeniedToast(mActivity);
            }
        });

    }

    @Override
    protected int setView() {
        return R.layout.layout_home;
    }

    /**
     * Loads rate, limits and prices of the current pair and refreshes the amounts.
     *
     * @param isSwitchCoin fills the deposit maximum into the amount field
     */
    private void setViewInfo(final boolean isSwitchCoin) {
        // Each call copies the current codes and change type into the request body, so every poll
        // asks about the pair shown at that moment.
        baseInfoBean.setDepositCoinCode(coinPair.getDepositCoinCode());
        baseInfoBean.setReceiveCoinCode(coinPair.getReceiveCoinCode());
        baseInfoBean.setChangeType(coinPair.getChangeType());
        // Codes are captured at send time. A response for a pair the user has since changed is
        // dropped, so a late BTC reply cannot overwrite rates after ETH was picked.
        final String sentDepositCode = coinPair.getDepositCoinCode();
        final String sentReceiveCode = coinPair.getReceiveCoinCode();

        ApiCalls.postJson(session.getUserAgent(), "api/v1/getBaseInfo2", baseInfoBean, new JsonCallback<ResponseBody>(mActivity) {
            @Override
            protected void onSuccess(ResponseBody responseBody) {
                if (!sentDepositCode.equals(coinPair.getDepositCoinCode()) || !sentReceiveCode.equals(coinPair.getReceiveCoinCode())) {
                    return;
                }
                try {
                    JsonNode node = JsonUtils.parseJsonNode(responseBody.string());
                    if (node != null && node.size() != 0) {
                        String resCode = node.get("resCode").getTextValue();
                        if ("800".equals(resCode)) {
                            final JsonNode data = node.get("data");
                            if (data != null && data.size() != 0) {
                                coinPair.setInstantRate(data.get("instantRate").getTextValue());
                                coinPair.setMinerFee(data.get("minerFee").getValueAsText());
                                coinPair.setDepositMin(data.get("depositMin").getTextValue());
                                coinPair.setDepositMax(data.get("depositMax").getTextValue());
                                // With either bound empty the update stops here. Rate, fee factor
                                // and bounds are already overwritten, but prices, range text and
                                // amounts keep their previous values.
                                if (FormatUtils.isEmpty(coinPair.getDepositMin()) || FormatUtils.isEmpty(coinPair.getDepositMax()))
                                    return;
                                coinPair.setFromPriceRmb(data.get("fromPriceRmb").getValueAsText());
                                coinPair.setFromPriceUsd(data.get("fromPriceUsd").getValueAsText());
                                coinPair.setFromPercentage(data.get("fromPercentage").getValueAsText());

                                coinPair.setToPriceRmb(data.get("toPriceRmb").getValueAsText());
                                coinPair.setToPriceUsd(data.get("toPriceUsd").getValueAsText());
                                coinPair.setToPercentage(data.get("toPercentage").getValueAsText());

                                depositRangeText.setSelected(false);
                                depositRangeText.setText(String.format(mActivity.getResources().getString(R.string.deposit_range), coinPair.getDepositMin(), coinPair.getDepositMax()));
                                depositRangeText.setSelected(true);

                                //setting currency increase.
                                depositPriceText.setText("$ " + FormatUtils.formatThousands(coinPair.getFromPriceUsd()));
                                receivePriceText.setText("$ " + FormatUtils.formatThousands(coinPair.getToPriceUsd()));

                                // A "+" or "-" anywhere in the value chooses green-up or red-down,
                                // and the first character is dropped, for example "+2.5%" shows
                                // "2.5%". With neither sign the value is shown whole in green.
                                if (coinPair.getFromPercentage().contains("+")) {
                                    depositIncreaseText.setTextColor(ContextCompat.getColor(mActivity, R.color.otc_green));
                                    depositIncreaseText.setText(coinPair.getFromPercentage().substring(1));
                                    depositIncreaseIcon.setBackgroundResource(R.drawable.sj_green_up_icon);
                                } else if (coinPair.getFromPercentage().contains("-")) {
                                    depositIncreaseText.setTextColor(ContextCompat.getColor(mActivity, R.color.otc_red));
                                    depositIncreaseText.setText(coinPair.getFromPercentage().substring(1));
                                    depositIncreaseIcon.setBackgroundResource(R.drawable.sj_red_down_icon);
                                } else {
                                    depositIncreaseText.setTextColor(ContextCompat.getColor(mActivity, R.color.otc_green));
                                    depositIncreaseText.setText(coinPair.getFromPercentage());
                                    depositIncreaseIcon.setBackgroundResource(R.drawable.sj_green_up_icon);
                                }

                                if (coinPair.getToPercentage().contains("+")) {
                                    receiveIncreaseText.setTextColor(ContextCompat.getColor(mActivity, R.color.otc_green));
                                    receiveIncreaseText.setText(coinPair.getToPercentage().substring(1));
                                    receiveIncreaseIcon.setBackgroundResource(R.drawable.sj_green_up_icon);
                                } else if (coinPair.getToPercentage().contains("-")) {
                                    receiveIncreaseText.setTextColor(ContextCompat.getColor(mActivity, R.color.otc_red));
                                    receiveIncreaseText.setText(coinPair.getToPercentage().substring(1));
                                    receiveIncreaseIcon.setBackgroundResource(R.drawable.sj_red_down_icon);
                                } else {
                                    receiveIncreaseText.setTextColor(ContextCompat.getColor(mActivity, R.color.otc_green));
                                    receiveIncreaseText.setText(coinPair.getToPercentage());
                                    receiveIncreaseIcon.setBackgroundResource(R.drawable.sj_green_up_icon);
                                }

                                // Forward branch: the deposit amount drives the receive amount.
                                // The backward branch below applies after a swap that moved the
                                // amount to the receive side.
                                if (isStartAmountEdited) {
                                    // isSwitchCoin fills in the deposit maximum. With the flag
                                    // true this setText runs the deposit watcher, which schedules
                                    // a debounce and restarts the poll.
                                    if (isSwitchCoin) {
                                        startAmountEdit.setText(coinPair.getDepositMax());
                                        startAmountEdit.setSelection(startAmountEdit.getText().toString().length());
                                    }

                                    String tempAmount = startAmountEdit.getText().toString();
                                    if (!TextUtils.isEmpty(tempAmount)) {
                                        // A leading "." gets a zero so that ".5" parses as 0.5.
                                        if (tempAmount.startsWith(".")) {
                                            tempAmount = "0" + tempAmount;
                                        }

                                        // During a round trip the return leg's deposit, not the
                                        // main field, is the amount to price.
                                        if (roundTripLayout.getVisibility() == View.VISIBLE) {
                                            tempAmount = roundDepositText.getText().toString();
                                        }

                                        // Receive is amount times rate at six decimals. The fee is
                                        // amount times the fee factor, raised to 0.01 when it lies
                                        // between 0 and 0.01, at two decimals. Example: 0.5 times
                                        // 0.004 is 0.002, shown as 0.01; a zero fee stays 0.
                                        String amount = FormatUtils.formatDecimal6(Double.parseDouble(tempAmount) * Double.parseDouble(coinPair.getInstantRate()));
                                        double tempFee = Double.parseDouble(tempAmount) * Double.parseDouble(coinPair.getMinerFee());
                                        if (tempFee < 0.01 && tempFee > 0) {
                                            tempFee = 0.01;
                                        }
                                        feeText.setText(FormatUtils.formatDecimal2(tempFee));
                                        if (isLimitMode) {
                                            // In limit mode the estimate goes to the instance line
                                            // as "amount CODE ≈ receive CODE", because
                                            // endAmountText is hidden there.
                                            String instancenow = tempAmount + mActivity.getString(R.string.blank) + coinPair.getDepositCoinCode() + " ≈ " + amount + mActivity.getString(R.string.blank) + coinPair.getReceiveCoinCode();
                                            instanceText.setText(String.format(mActivity.getString(R.string.coin_instance), instancenow));
                                        } else {
                                            endAmountText.setText(amount);
                                        }
                                    } else {
                                        feeText.setText("0");
                                        if (isLimitMode) {
                                            String instancenow = "0 " + coinPair.getDepositCoinCode() + " ≈ " + "0 " + coinPair.getReceiveCoinCode();
                                            instanceText.setText(String.format(mActivity.getString(R.string.coin_instance), instancenow));
                                        }
                                    }
                                } else {
                                    // Backward branch with no receive amount: there is nothing to
                                    // derive, so the fee shows 0.
                                    if (FormatUtils.isEmpty(endAmountText.getText().toString())) {
                                        feeText.setText("0");
                                        return;
                                    }

                                    // A zero rate sets the deposit to "0" instead of dividing by
                                    // it.
                                    if (Double.parseDouble(coinPair.getInstantRate()) == 0) {
                                        startAmountEdit.setText("0");
                                        startAmountEdit.setSelection(1);
                                        feeText.setText("0");
                                        return;
                                    }

                                    String end = endAmountText.getText().toString();
                                    // Deposit is receive divided by rate. The flag stays false, so
                                    // this setText is ignored by the watcher, and later polls keep
                                    // deriving the deposit until something sets the flag again.
                                    String start = FormatUtils.formatDecimal6(Double.parseDouble(end) / Double.parseDouble(coinPair.getInstantRate()));

                                    startAmountEdit.setText(start);
                                    startAmountEdit.setSelection(start.length());
                                    double tempFee = Double.parseDouble(start) * Double.parseDouble(coinPair.getMinerFee());
                                    if (tempFee < 0.01 && tempFee > 0) {
                                        tempFee = 0.01;
                                    }
                                    feeText.setText(FormatUtils.formatDecimal2(tempFee));
                                }
                            }

                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
            }

            // A failed request changes nothing; the next scheduled poll tries again.
            @Override
            protected void onFail(RequestError.ErrorInfo error) {

            }
        });
    }

    private void bindRoundTripListeners() {
        // Evaluated once, when tradeStep still holds its initial 1, so the button starts enabled;
        // later step changes do not run this again.
        roundTripButton.setEnabled(!(tradeStep == 2));
        roundTripButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) return;
                submitRoundTripStep();
            }
        });

        roundTripCloseIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Closing the round trip drops it at any step. The main layout comes back and
                // setCoinSide swaps the codes back, which restores the pair that step 1 reversed.
                tradeStep = 1;
                setRoundTripLabel(tradeStep);
                roundTripLayout.setVisibility(View.GONE);
                coinArea.setVisibility(View.VISIBLE);
                balanceText.setEnabled(true);
                String depositCode = coinPair.getDepositCoinCode();
                setCoinSide(coinPair.getReceiveCoinCode(), coinStartIcon, coinStartText, coinPair, 1);
                setCoinSide(depositCode, coinEndIcon, coinEndText, coinPair, 2);
                setViewInfo(false);
                //如果已经登录
                if (session.isLoggedIn()) {
                    loadAvailableBalance();
                }
            }
        });

        amountSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek bar value is read as a percentage added to baseAmount. Example: base 2
                // and value 10 give 2 × 0.1 + 2 = 2.2 in the return receive field.
                double text = amountSeekBar.getText() / 100.0;
                double base = Double.parseDouble(baseAmount);
                roundReceiveEdit.setText(FormatUtils.formatDecimal6(text * base + base));
                roundReceiveEdit.requestFocus();
                roundReceiveEdit.setSelection(roundReceiveEdit.getText().toString().length());
            }
        });
    }

    private boolean isAdvancedMode;

    /**
     * Serves both the advanced tab and the wallet tab; the "isAdvanced" extra tells them apart,
     * and memo flags are sent only in advanced mode. Amounts are read from the fields, so
     * submitOrder must have validated the deposit first.
     */
    private void openAdvancedTrade() {
        Intent advancedIntent = new Intent(mActivity, AdvancedStartActivity.class);
        advancedIntent.putExtra("dcode", coinPair.getDepositCoinCode());
        advancedIntent.putExtra("rcode", coinPair.getReceiveCoinCode());

        if (isAdvancedMode) {
            advancedIntent.putExtra("dMemo", depositMemoSupported);
            advancedIntent.putExtra("rMemo", receiveMemoSupported);
        }

        advancedIntent.putExtra("damt", FormatUtils.formatDecimal6(Double.parseDouble(this.startAmountEdit.getText().toString())));
        // Empty receive or fee text is sent as "0" rather than an empty extra.
        advancedIntent.putExtra("ramt", FormatUtils.isEmpty(endAmountText.getText().toString()) ? "0" : endAmountText.getText().toString());
        advancedIntent.putExtra("price", coinPair.getInstantRate());
        advancedIntent.putExtra("fee", FormatUtils.isEmpty(feeText.getText().toString()) ? "0" : feeText.getText().toString());
        advancedIntent.putExtra("changeType", coinPair.getChangeType());
        advancedIntent.putExtra("isAdvanced", isAdvancedMode);
        mActivity.startActivity(advancedIntent);
    }

    /**
     * Switches to advanced mode, resets the round trip and the flag, and relabels the start button
     * by language. A visible round-trip layout is closed by swapping the codes back directly; step
     * 1 never changed the main labels, so they match again. The change type "advanced" is then
     * sent with a fresh rate request, and an analytics event is tracked.
     */
    private void selectAdvancedTab() {
        advancedTab.setSelected(true);
        isStartAmountEdited = true;

        tradeStep = 1;
        isAdvancedMode = true;
        balanceText.setEnabled(true);
        setRoundTripLabel(tradeStep);
        walletTab.setSelected(false);
        limitTab.setSelected(false);
        isLimitMode = false;
        feeTipText.setText(mActivity.getResources().getString(R.string.home_fee_tv));

        if (session.getLanguage().startsWith("zh")) {
            startButton.setText(mActivity.getString(R.string.advanced_start_exchang));
        } else {
            startButton.setText(mActivity.getString(R.string.wallet_tab));
        }

        roundTripButton.setVisibility(View.GONE);
        coinArea.setVisibility(View.VISIBLE);
        if (roundTripLayout.getVisibility() == View.VISIBLE) {
            String tempCode = coinPair.getDepositCoinCode();
            coinPair.setDepositCoinCode(coinPair.getReceiveCoinCode());
            coinPair.setReceiveCoinCode(tempCode);
            roundTripLayout.setVisibility(View.GONE);

            if (session.isLoggedIn()) {
                loadAvailableBalance();
            }
        }

        instanceText.setVisibility(View.GONE);
        limitEdit.setVisibility(View.GONE);
        endAmountText.setVisibility(View.VISIBLE);
        historyIcon.setVisibility(View.VISIBLE);
        // The old receive amount is cleared so that it cannot feed the backward branch of
        // setViewInfo for the new mode.
        endAmountText.setText("");
        receiveText.setText(mActivity.getString(R.string.home_receive));
        coinPair.setChangeType("advanced");
        setViewInfo(false);//查询兑率信息
        // Keys are put into the shared trackingData; a JSONException only skips the remaining
        // keys.
        try {
            trackingData.put("Enter Crosschain Page", "用户进入跨链兑换的首页");
            trackingData.put("userNo", userNo);
            trackingData.put("sourceType", "ANDROID");
        } catch (JSONException e) {
        }
        data.analytics.sdk.Analytics.getInstance().track("Crosschain Tx", trackingData);
    }


    private void refreshFeeDisplay() {
        // Debounce target: recomputes from the deposit field alone with the same math as the
        // forward branch of setViewInfo, but without a request. Outside limit mode it first
        // removes the loading indicators the watcher showed.
        if (!isLimitMode)
            AndroidUtils.clearDrawables(endAmountText, feeText);
        final String amount = startAmountEdit.getText().toString();
        if (!TextUtils.isEmpty(amount)) {
            // Returns when no getBaseInfo2 response has stored bounds or a rate yet; the loading
            // indicators are already cleared.
            if (FormatUtils.isEmpty(coinPair.getDepositMin()) || FormatUtils.isEmpty(coinPair.getInstantRate())) {
                return;
            }
            double number = Double.parseDouble(amount.startsWith(".") ? "0" + amount : amount);
            String end = FormatUtils.formatDecimal6(number * Double.parseDouble(coinPair.getInstantRate()));
            double tempFee = number * Double.parseDouble(coinPair.getMinerFee());
            if (tempFee < 0.01 && tempFee > 0) {
                tempFee = 0.01;
            }
            String feeNum = FormatUtils.formatDecimal2(tempFee);
            feeText.setText(feeNum);
            if (isLimitMode) {
                // The parsed number is shown, so ".5" appears as 0.5 on the instance line.
                String instancenow = number + mActivity.getString(R.string.blank) + coinPair.getDepositCoinCode() + " ≈ " + end + mActivity.getString(R.string.blank) + coinPair.getReceiveCoinCode();
                instanceText.setText(String.format(mActivity.getString(R.string.coin_instance), instancenow));
            } else {
                endAmountText.setText(end);
            }
        } else {
            feeText.setText("0");
            if (isLimitMode) {
                String instancenow = "0 " + coinPair.getDepositCoinCode() + " ≈ " + "0 " + coinPair.getReceiveCoinCode();
                instanceText.setText(String.format(mActivity.getString(R.string.coin_instance), instancenow));
            }
        }
    }

    private void selectLimitTab() {
        // Switches to limit mode. Unlike the other tabs it neither resets tradeStep nor closes a
        // visible round-trip layout; it clears the limit field only when that layout is hidden,
        // and the watcher then resets the step to 1. The change type "limit" goes with the rate
        // request.
        limitTab.setSelected(true);
        isStartAmountEdited = true;

        isAdvancedMode = false;
        // wallet and advanced false status
        walletTab.setSelected(false);
        advancedTab.setSelected(false);
        isLimitMode = true;

        if (session.getLanguage().startsWith("zh")) {
            startButton.setText(mActivity.getString(R.string.limit_btn));
        } else {
            startButton.setText(mActivity.getString(R.string.wallet_tab));

        }
        feeTipText.setText(mActivity.getResources().getString(R.string.home_fee_tv_limited));
        roundTripButton.setVisibility(View.VISIBLE);
        instanceText.setVisibility(View.VISIBLE);
        limitEdit.setVisibility(View.VISIBLE);
        historyIcon.setVisibility(View.GONE);
        if (roundTripLayout.getVisibility() == View.GONE) {
            limitEdit.setText("");
        }

        limitEdit.setHint(mActivity.getString(R.string.input_withdraw_number));
        limitEdit.setHintTextColor(ContextCompat.getColor(mActivity, R.color.deal_grey));

        endAmountText.setVisibility(View.GONE);
        receiveText.setText(mActivity.getString(R.string.limit_num));
        roundTripButton.setVisibility(View.VISIBLE);
        coinPair.setChangeType("limit");
        setViewInfo(false);//查询兑率信息
        try {
            trackingData.put("Enter Limit Price Page", "用户进入限价兑换的首页");
            trackingData.put("userNo", userNo);
            trackingData.put("sourceType", "ANDROID");
        } catch (JSONException e) {
        }
        data.analytics.sdk.Analytics.getInstance().track("Limit Price Tx", trackingData);
    }

    private void selectWalletTab() {
        // Simple mode: the same resets as the advanced tab, including closing a visible round trip
        // by swapping the codes back, but with change type "simple" and no analytics event.
        walletTab.setSelected(true);
        isStartAmountEdited = true;
        tradeStep = 1;
        isAdvancedMode = false;
        balanceText.setEnabled(true);
        setRoundTripLabel(tradeStep);
        limitTab.setSelected(false);
        advancedTab.setSelected(false);
        isLimitMode = false;
        feeTipText.setText(mActivity.getResources().getString(R.string.home_fee_tv));

        if (session.getLanguage().startsWith("zh")) {
            startButton.setText(mActivity.getString(R.string.trading_start));
        } else {
            startButton.setText(mActivity.getString(R.string.wallet_tab));

        }
        roundTripButton.setVisibility(View.GONE);
        coinArea.setVisibility(View.VISIBLE);
        if (roundTripLayout.getVisibility() == View.VISIBLE) {
            String tempCode = coinPair.getDepositCoinCode();
            coinPair.setDepositCoinCode(coinPair.getReceiveCoinCode());
            coinPair.setReceiveCoinCode(tempCode);
            roundTripLayout.setVisibility(View.GONE);
            if (session.isLoggedIn()) {
                loadAvailableBalance();
            }
        }
        instanceText.setVisibility(View.GONE);
        limitEdit.setVisibility(View.GONE);
        endAmountText.setVisibility(View.VISIBLE);
        historyIcon.setVisibility(View.VISIBLE);
        endAmountText.setText("");
        receiveText.setText(mActivity.getString(R.string.home_receive));
        coinPair.setChangeType("simple");
        setViewInfo(false);//查询兑率信息
    }

    private void showLatestEvent() {
        // Asks for the latest event in "cn" or "en" and shows the image popup only when isShow
        // ends with "Y". Error codes and failures reach the user as a dialog or toast.
        UserBean bean = new UserBean();
        session.fillUserBean(mActivity, bean);
        bean.setLanguage(session.getLanguage().startsWith("zh") ? "cn" : "en");
        ApiCalls.postJson(session.getUserAgent(), "purchase/getLatestEvent", bean, new JsonCallback<ResponseBody>(mActivity) {
            @Override
            protected void onSuccess(ResponseBody responseBody) {
                try {
                    JsonNode node = JsonUtils.parseJsonNode(responseBody.string());
                    if (node != null && node.size() != 0) {
                        String errorcode = node.get("resCode").getTextValue();
                        if ("800".equals(errorcode)) {
                            JsonNode resultBean = node.get("data");
                            if (resultBean != null && resultBean.size() != 0) {
                                if (resultBean.get("isShow").getTextValue().endsWith("Y")) {
                                    String imageUrl = resultBean.get("imageUrl").getTextValue();
                                    String clickJumpUrl = resultBean.get("clickJumpUrl").getTextValue();
                                    GroupImagePopup pup = new GroupImagePopup();
                                    pup.show(mActivity, startButton, imageUrl, clickJumpUrl, session);
                                }
                            }
                        } else {
                            DialogHelper.showErrorCodeDialog(mActivity, errorcode, node.get("resMsg").getTextValue());
                        }
                    } else {
                        DialogHelper.showAccessDeniedToast(mActivity);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFail(RequestError.ErrorInfo error) {
                DialogHelper.showAccessDeniedToast(mActivity);
            }
        });
    }

    private void applyCoinSelection(CoinBean coin) {
        // Makes the coin the deposit side, takes its three support flags from the record's "Y"
        // values, and applies the receive and tab defaults.
        setCoinSide(coin.getCoinCode(), coinStartIcon, coinStartText, coinPair, 1);
        isStartAmountEdited = true;
        depositMemoSupported = coin.getIsSupportMemo().equals("Y");
        depositAdvancedSupported = coin.getIsSupportAdvanced().equals("Y");
        depositSimpleSupported = coin.getIsSupportSimple().equals("Y");
        applyPairDefaults();
    }

    private void applyPairDefaults() {
        // Switch receive coin to SWFTC if not already set
        if (!coinPair.getReceiveCoinCode().equals("SWFTC")) {
            setCoinSide("SWFTC", coinEndIcon, coinEndText, coinPair, 2);
            isStartAmountEdited = true;
            receiveMemoSupported = false;
            receiveAdvancedSupported = true;
            receiveSimpleSupported = true;
            updateKpgUnpSupport();
        } else {
            updateKpgUnpSupport();
        }
        // Set trading mode based on deposit coin support
        if (depositSimpleSupported) {
            selectWalletTab();
        } else if (depositAdvancedSupported) {
            selectAdvancedTab();
        }
    }

    private void submitOrder() {
        // Nothing happens until a getBaseInfo2 response has stored the bounds. Limit and wallet
        // orders need simple support on both coins, advanced orders need advanced support.
        if (FormatUtils.isEmpty(coinPair.getDepositMin())) return;
        // Check coin support based on current mode
        if (isLimitMode) {
            if (!validateReceiveCoin()) return;
        } else if (isAdvancedMode) {
            if (!validateDepositCoin()) return;
        } else {
            if (!validateReceiveCoin()) return;
        }

        String amount = startAmountEdit.getText().toString();
        if (TextUtils.isEmpty(amount)) {
            startAmountEdit.setError(getResources().getString(R.string.error_field_required));
            startAmountEdit.requestFocus();
            return;
        }
        // Example: with bounds 0.01 and 5, entering 6 shows the range dialog and refocuses the
        // deposit field.
        if (Double.parseDouble(amount) < Double.parseDouble(coinPair.getDepositMin()) || Double.parseDouble(amount) > Double.parseDouble(coinPair.getDepositMax())) {
            data.analytics.sdk.Analytics.getInstance().track("Exception -");
            AuthDialogs.showDialogWithOptions(mActivity, getResources().getString(R.string.result_hint_dialog_title), String.format(getResources().getString(R.string.deposit_range_tips), coinPair.getDepositMin(), coinPair.getDepositMax()), 0, false); // 提示范围
            startAmountEdit.requestFocus();
            return;
        }

        if (isLimitMode) {
            final String limitNumStr = limitEdit.getText().toString();
            if (TextUtils.isEmpty(limitNumStr)) {
                limitEdit.setError(mActivity.getString(R.string.error_field_required));
                limitEdit.requestFocus();
                return;
            }

            // A zero limit is refused before the 5% check, which would otherwise accept it
            // whenever the expected amount is also zero.
            if (Double.parseDouble(limitNumStr) == 0) {
                limitEdit.setError(mActivity.getString(R.string.err_limit_num));
                limitEdit.requestFocus();
                return;
            }

            double limitNum = Double.parseDouble(limitNumStr);
            double amountNum = Double.parseDouble(amount) * Double.parseDouble(coinPair.getInstantRate());
            
            // Same 5% rule as round-trip step 1: a limit more than 5% below deposit times rate is
            // refused.
            if (amountNum != 0 && (amountNum - limitNum) / amountNum > 0.05) {
                AuthDialogs.showResDialog(mActivity, R.string.result_hint_dialog_title, R.string.limit_price_limit);
                return;
            }

            Intent transfer;
            // Step 1 and the other steps share the same extras; the start button already blocks
            // step 2, so only step 3 adds the round-trip extras.
            if (tradeStep == 1) {
                transfer = new Intent(mActivity, TradingActivity.class);
                transfer.putExtra("dcode", coinPair.getDepositCoinCode());
                transfer.putExtra("rcode", coinPair.getReceiveCoinCode());
                transfer.putExtra("damt", FormatUtils.formatDecimal6(Double.parseDouble(amount)));
                transfer.putExtra("ramt", limitNumStr);
                transfer.putExtra("price", coinPair.getInstantRate());
                transfer.putExtra("fee", FormatUtils.isEmpty(feeText.getText().toString()) ? "0" : feeText.getText().toString());
            } else {
                transfer = new Intent(mActivity, TradingActivity.class);
                transfer.putExtra("dcode", coinPair.getDepositCoinCode());
                transfer.putExtra("rcode", coinPair.getReceiveCoinCode());
                transfer.putExtra("damt", FormatUtils.formatDecimal6(Double.parseDouble(amount)));
                transfer.putExtra("ramt", limitNumStr);
                transfer.putExtra("price", coinPair.getInstantRate());
                transfer.putExtra("fee", FormatUtils.isEmpty(feeText.getText().toString()) ? "0" : feeText.getText().toString());
                // At step 3 coinPair is back in its original direction, and roundNum carries the
                // return-leg receive amount.
                if (tradeStep == 3) {
                    isRoundTrip = true;
                    transfer.putExtra("hasRoundTrip", true);
                    transfer.putExtra("roundNum", roundReceiveEdit.getText().toString());
                }
            }
            mActivity.startActivity(transfer);
        } else if (isAdvancedMode) {
            // query the swap quota in the background
            mActivity.showWaitDialog();
            final OrderBean order = new OrderBean();
            if (session.isLoggedIn()) {
                session.fillUserBean(mActivity, order);
            } else {
                session.fillUserBeanFields(mActivity, order, false);
            }
            order.setDepositCoinCode(coinPair.getDepositCoinCode());
            order.setDepositCoinAmt(amount);

            new AsyncTask<Void, Void, JsonNode>() {
                @Override
                protected JsonNode doInBackground(Void... params) {
                    return WebServicesHelper.getInstance().querySwapQuota(order);
                }

                @Override
                protected void onPostExecute(JsonNode node) {
                    if (node != null && node.size() != 0) {
                        String errorcode = node.get("resCode").getTextValue();
                        JsonNode resultNode = node.get("data");
                        if ("800".equals(errorcode)) {
                            // open advanced trade activity
                            openAdvancedTrade();
                        } else if ("1068".equals(errorcode)) { // KYC is not verified
                            PopupHelper.showHtmlConfirmDialog(mActivity, startButton, null, mActivity.getResources().getString(R.string.kyc_for_dex), mActivity.getResources().getString(R.string.dex_later), mActivity.getResources().getString(R.string.otc_kyc_go), new PopupHelper.Callback<Integer>() {
                                @Override
                                public void callBack(Integer result) {
                                    startActivity(new Intent(mActivity, KYCInfoActivity.class));
                                }
                            }, false, false);
                        } else if ("1069".equals(errorcode)) { // kyc in review
                            PopupHelper.showSingleButtonDialog(mActivity, startButton, null, mActivity.getResources().getString(R.string.kyc_is_verifying), mActivity.getResources().getString(R.string.swft_ok), new PopupHelper.Callback<Integer>() {
                                @Override
                                public void callBack(Integer result) {

                                }
                            }, false);
                        } else if ("1066".equals(errorcode)) { // kyc failed
                            // Shows the failure reason in Chinese or English from the response
                            // data.
                            String content = resultNode.get(session.getLanguage().startsWith("zh") ? "kycReasonCn" : "kycReasonEn").getTextValue();
                            PopupHelper.showKycFailureDialog(mActivity, startButton, mActivity.getResources().getString(R.string.res_code903), content, mActivity.getResources().getString(R.string.swft_cancel), mActivity.getResources().getString(R.string.otc_kyc_go), new PopupHelper.Callback<Integer>() {
                                @Override
                                public void callBack(Integer result) {
                                    startActivity(new Intent(mActivity, KYCInfoActivity.class));
                                }
                            }, false);
                        } else if ("1144".equals(errorcode)) { // login required
                            PopupHelper.showConfirmDialog(mActivity, startButton, null, mActivity.getResources().getString(R.string.res_code1144), mActivity.getResources().getString(R.string.swft_cancel), mActivity.getResources().getString(R.string.swft_ok), new PopupHelper.Callback<Integer>() {
                                @Override
                                public void callBack(Integer result) {
                                    startActivity(new Intent(mActivity, LoginActivity.class));
                                }
                            }, false);
                        } else {
                            DialogHelper.showErrorCodeDialog(mActivity, errorcode, node.get("resMsg").getTextValue());
                        }
                    } else {
                        DialogHelper.showAccessDeniedToast(mActivity);
                    }
                    // Reached after every branch, so the wait dialog closes however the quota
                    // check ended.
                    mActivity.hideWaitDialog();
                }
            }.execute();

        } else {
            // Wallet-tab orders need a login and then open the same activity as advanced ones,
            // with isAdvanced false.
            if (session.isLoggedIn()) {
                openAdvancedTrade();
            } else {
                DialogHelper.showLoginDialog(mActivity);
            }
        }
    }

    private void openPayScan(String code) {
        // Looks up a scanned pay code with encrypt "N". An empty or "0" amount opens the payment
        // screen with the response's userNo and coin code; any other amount opens the confirm
        // screen with amount, coin, userNo and remark.
        final PayBean bean = new PayBean();
        bean.setPayId(code);
        session.fillUserBean(mActivity, bean);
        bean.setEncrypt("N");
        mActivity.showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().findPayById(bean);
            }

            @Override
            protected void onPostExecute(JsonNode node) {
                if (node != null && node.size() != 0) {
                    String errorcode = node.get("resCode").getTextValue();
                    if ("800".equals(errorcode)) {
                        mActivity.hideWaitDialog();
                        JsonNode resultNode = node.get("data");
                        // A success with empty data closes the dialog and opens nothing.
                        if (resultNode != null && resultNode.size() != 0) {
                            String amount = resultNode.get("amount").getValueAsText();
                            if (FormatUtils.isEmpty(amount) || "0".equals(amount)) {
                                Intent intent = new Intent(mActivity, SwftPayScanPaymentActivity.class);
                                intent.putExtra("userNo", resultNode.get("userNo").getTextValue());
                                intent.putExtra("code", resultNode.get("coinCode").getTextValue());
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(mActivity, SwftPayScanConfirmActivity.class);
                                intent.putExtra("amount", amount);
                                intent.putExtra("code", resultNode.get("coinCode").getTextValue());
                                intent.putExtra("userNo", resultNode.get("userNo").getTextValue());
                                intent.putExtra("remark", resultNode.get("remark").getTextValue());
                                startActivity(intent);
                            }
                        }
                    } else {
                        mActivity.hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(mActivity, errorcode, node.get("resMsg").getTextValue());
                    }
                } else {
                    mActivity.hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                }
            }
        }.execute();
    }

    /**
     * enter scan
     */
    private void requestCameraScan() {
        // Both camera and storage permissions must be granted before the capture screen opens;
        // otherwise both are requested, and onRequestPermissionsResult calls this again once all
        // are granted.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            //跳转界面
            Intent intent = new Intent(mActivity, CaptureActivity.class);
            startActivityForResult(intent, scanRequestCode);
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, cameraPermissionRequestCode);
        }
    }

    private void showScanOptions() {
        // The menu gets the OTC and mining flags that loadHomeFlags stored in the session; only a
        // "scan" result starts the camera path.
        PayPopup.showPayMenu(mActivity, session, swftPayIcon, session.isShowOtc(), session.isShowMining(),
                new PayPopup.PayCallback<String>() {
                    @Override
                    public void callBack(String result) {
                        if (!FormatUtils.isEmpty(result) && result.equals("scan")) {
                            requestCameraScan();
                        }
                    }
                });
    }

    /**
     * Takes a coin code left in the session and clears it so it is applied only once, then resets
     * the round trip. SWFTC sets a SWFTC to BTC wallet pair with fixed flags. Another code is
     * looked up in coinList, or fetched through loadCoinList(3) when the list is still empty. The
     * current deposit code only reapplies the pair defaults.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((SwftActivity) mActivity).changeStatusState();
        pendingCoinCode = session.getHomeCoinCode();
        if (!FormatUtils.isEmpty(pendingCoinCode)) {
            session.setHomeCoinCode("");
            tradeStep = 1;
            setRoundTripLabel(tradeStep);
            if (pendingCoinCode.equals("SWFTC")) {
                setCoinSide(pendingCoinCode, coinStartIcon, coinStartText, coinPair, 1);
                isStartAmountEdited = true;
                depositMemoSupported = false;
                depositAdvancedSupported = true;
                depositSimpleSupported = true;
                // receive BTC
                setCoinSide("BTC", coinEndIcon, coinEndText, coinPair, 2);
                receiveMemoSupported = false;
                receiveAdvancedSupported = true;
                receiveSimpleSupported = true;
                selectWalletTab();
            } else if (!pendingCoinCode.equals(coinPair.getDepositCoinCode())) {
                // When coinList has no entry for the code, the loop ends without changing the
                // pair.
                if (!coinList.isEmpty()) {
                    for (int index = 0; index < coinList.size(); index++) {
                        if (coinList.get(index).getCoinCode().equals(pendingCoinCode)) {
                            applyCoinSelection(coinList.get(index));
                            break;
                        }
                    }
                } else {
                    // With no list yet the deposit label is set at once and the flags come later
                    // from the type-3 load. The early return skips refreshInputState here; the
                    // load calls it only if the code is found.
                    setCoinSide(pendingCoinCode, coinStartIcon, coinStartText, coinPair, 1);
                    applyPairDefaults();
                    loadCoinList(3);
                    return;
                }
            } else {
                applyPairDefaults();
            }
        }
        // Restores balance, round-trip state and focus, and restarts polling, which onPause
        // stopped.
        refreshInputState();
    }

    private boolean validateDepositCoin() {
        // Refuses a pair where either coin lacks advanced support. ONT and TSC deposits also
        // refuse fractional amounts: "1.5" is refused, while "15" and "1." pass. A refusal shows
        // its message and returns false.
        String message;
        if (!depositAdvancedSupported) {
            message = String.format(mActivity.getString(R.string.trading_start_no_cross), coinPair.getDepositCoinCode());
        } else if (!receiveAdvancedSupported) {
            message = String.format(mActivity.getString(R.string.trading_start_no_cross), coinPair.getReceiveCoinCode());
        } else {
            String amount = startAmountEdit.getText().toString();
            if (coinPair.getDepositCoinCode().equals("ONT") || coinPair.getDepositCoinCode().equals("TSC")) {
                if (amount.contains(".") && !amount.endsWith(".")) {
                    message = mActivity.getResources().getString(R.string.home_ont_tip);
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }
        DialogHelper.showMessageDialog(mActivity, message);
        return false;
    }

    private boolean validateReceiveCoin() {
        // Refuses, with a message naming the coin, a pair where either side lacks simple support;
        // returns true only when both have it.
        String message;
        if (!depositSimpleSupported) {
            message = String.format(mActivity.getString(R.string.trading_start_no_cross), coinPair.getDepositCoinCode());
        } else if (!receiveSimpleSupported) {
            message = String.format(mActivity.getString(R.string.trading_start_no_cross), coinPair.getReceiveCoinCode());
        } else {
            return true;
        }
        DialogHelper.showMessageDialog(mActivity, message);
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the unknown-sources settings checks the permission again, which either
        // starts the download or shows the prompt once more.
        if (requestCode == unknownSourcesRequestCode) {
            checkInstallPermission();
        } else if (requestCode == scanRequestCode) {
            if (data == null) {
                return;
            }
            String scanText = data.getStringExtra("address");
            if (FormatUtils.isEmpty(scanText)) {
                AuthDialogs.showResDialog(getContext(), R.string.debug_msg_title, R.string.wrong_picture_format);
                return;
            }
            // Scanned text containing both "wc:" and "bridge" gets a WalletConnect message. Text
            // containing the service base URL or the listed host is read as a pay code. Anything
            // else opens in SwftPayScanOtherActivity.
            if (scanText.contains("wc:") && scanText.contains("bridge")) {
                AuthDialogs.showMessage(getContext(), getResources().getString(R.string.wallet_scan_walletconnect));
            } else if (scanText.contains(WebServicesHelper.getBaseUrl()) || scanText.contains("app-host.example")) {
                //call pay method.
                String[] split = scanText.split("/");
                // The pay code is the last "/" segment, so text ending in "/abc123" yields
                // "abc123".
                String code = split[split.length - 1];//截取二维码中的付款码
                openPayScan(code);
            } else {//open webview.
                Intent webIntent = new Intent(mActivity, SwftPayScanOtherActivity.class);
                webIntent.putExtra("result", scanText);
                startActivity(webIntent);
            }
        }
    }

    private void checkInstallPermission() {
        // On API 26 and above, installing a downloaded package needs the unknown-sources
        // permission. Without it a non-cancelable dialog offers exit or settings; the key listener
        // consumes only the search key. Lower APIs and granted permission start the download with
        // the stored URL, notes and force flag.
        if (Build.VERSION.SDK_INT >= 26) {
            boolean canInstall = mActivity.getPackageManager().canRequestPackageInstalls();
            if (!canInstall) {
                SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[]{
                        // 退出
                        new SwftDialog.DialogButton(mActivity)
                                .setText(getString(R.string.dialog_button_exit))
                                .setTextColor(ContextCompat.getColor(mActivity, R.color.otc_blue))
                                .setClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent();
                                        intent.setAction("exitApp");
                                        mActivity.sendBroadcast(intent);
                                    }
                                }),
                        // 确定
                        new SwftDialog.DialogButton(mActivity).setText(getString(R.string.ok)).setClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (Build.VERSION.SDK_INT >= 26) {
                                    openUnknownSourcesSettings();
                                }
                            }
                        }),
                };
                SwftDialog dialog = new SwftDialog.DialogBuilder(mActivity).setButtons(buttons).setTitleRes(R.string.result_hint_dialog_title).setMessageRes(R.string.no_install_perssion).create();
                dialog.setCancelable(false);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return keyCode == KeyEvent.KEYCODE_SEARCH;
                    }
                });
                dialog.show();
            } else {
                updateManager.startDownload(updateUrl, updateContext, forceUpdate);
            }
        } else {
            //start download.
            updateManager.startDownload(updateUrl, updateContext, forceUpdate);
        }
    }

    @Override
    public void onDestroy() {
        // The downloader is cleared before super.onDestroy.
        if (updateManager != null) {
            updateManager.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the poll is stopped here; refreshInputState in onResume starts it again.
        refreshHandler.removeCallbacks(refreshTask);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == cameraPermissionRequestCode) {
            // Any denied permission ends the scan with a toast; the user has to tap scan again.
            if (AndroidUtils.allGranted(grantResults)) {
                requestCameraScan();
            } else {
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void updateKpgUnpSupport() {
        // KPG and UNP trade only with each other: either deposit forces the other as receive and
        // copies its flags from coinList. When coinList lacks the partner the flags keep their old
        // values; other deposits are left unchanged.
        if (coinPair.getDepositCoinCode().equals("KPG")) {
            setCoinSide("UNP", coinEndIcon, coinEndText, coinPair, 2);
            for (CoinBean coinBean : coinList) {
                if (coinBean.getCoinCode().equals(coinPair.getReceiveCoinCode())) {
                    receiveMemoSupported = coinBean.getIsSupportMemo().equals("Y");
                    receiveAdvancedSupported = coinBean.getIsSupportAdvanced().equals("Y");
                    receiveSimpleSupported = coinBean.getIsSupportSimple().equals("Y");
                    break;
                }
            }
        } else if (coinPair.getDepositCoinCode().equals("UNP")) {
            setCoinSide("KPG", coinEndIcon, coinEndText, coinPair, 2);
            for (CoinBean coinBean : coinList) {
                if (coinBean.getCoinCode().equals(coinPair.getReceiveCoinCode())) {
                    receiveMemoSupported = coinBean.getIsSupportMemo().equals("Y");
                    receiveAdvancedSupported = coinBean.getIsSupportAdvanced().equals("Y");
                    receiveSimpleSupported = coinBean.getIsSupportSimple().equals("Y");
                    break;
                }
            }
        }
    }

    /**
     * 提示授权开启窗口
     */
    private void openUnknownSourcesSettings() {
        // The settings result returns through unknownSourcesRequestCode to onActivityResult, which
        // checks the permission again.
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        startActivityForResult(intent, unknownSourcesRequestCode);
    }


    /**
     * Shows the coin picker.
     *
     * @param side 1 前一个币  2  代表后一个币
     * @param bean
     */
    private void showCoinPicker(final int side, CoinBean bean) {
        // The old list is cleared before being replaced by a clone of coinList, so the picker
        // works on its own list object.
        filteredCoinList.clear();
        filteredCoinList = (ArrayList<CoinBean>) coinList.clone();
        final CoinSelectPopup popup = new CoinSelectPopup(mActivity, popLine);
        popup.setOnItemSelectedListener(new CoinSelectPopup.CoinSelectListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, int position) {
                final CoinBean coinBean = (CoinBean) parent.getAdapter().getItem(position);
                // A deposit pick resets the round trip and, for a new code, applies the KPG/UNP
                // rule and fills in the deposit maximum. It reloads the balance because the
                // balance follows the deposit coin. A receive pick just recomputes without the
                // maximum. Both stop the poll first and restart it, and picking the current code
                // changes nothing.
                if (coinPair != null) {
                    String code = coinBean.getCoinCode();
                    if (side == 1) {
                        tradeStep = 1;
                        setRoundTripLabel(tradeStep);
                        if (!code.equals(coinPair.getDepositCoinCode())) {
                            refreshHandler.removeCallbacks(refreshTask);
                            setCoinSide(code, coinStartIcon, coinStartText, coinPair, side);
                            isStartAmountEdited = true;
                            depositMemoSupported = coinBean.getIsSupportMemo().equals("Y");
                            depositAdvancedSupported = coinBean.getIsSupportAdvanced().equals("Y");
                            depositSimpleSupported = coinBean.getIsSupportSimple().equals("Y");
                            updateKpgUnpSupport();
                            setViewInfo(true);
                            if (session.isLoggedIn()) {
                                loadAvailableBalance();
                            }
                            refreshHandler.postDelayed(refreshTask, refreshIntervalMs);
                        }
                    } else {
                        tradeStep = 1;
                        setRoundTripLabel(tradeStep);
                        if (!code.equals(coinPair.getReceiveCoinCode())) {
                            refreshHandler.removeCallbacks(refreshTask);
                            setCoinSide(code, coinEndIcon, coinEndText, coinPair, side);
                            isStartAmountEdited = true;
                            receiveMemoSupported = coinBean.getIsSupportMemo().equals("Y");
                            receiveAdvancedSupported = coinBean.getIsSupportAdvanced().equals("Y");
                            receiveSimpleSupported = coinBean.getIsSupportSimple().equals("Y");
                            setViewInfo(false);
                            refreshHandler.postDelayed(refreshTask, refreshIntervalMs);
                        }
                    }
                }
                popup.dismiss();
            }
        });

        ImageView anchorIcon;
        if (side == 1) {
            // The current code of the chosen side goes to setupViews, and the arrow points at that
            // side's icon.
            popup.setupViews(filteredCoinList, bean, coinPair.getDepositCoinCode());
            anchorIcon = coinStartIcon;
        } else {
            popup.setupViews(filteredCoinList, bean, coinPair.getReceiveCoinCode());
            anchorIcon = coinEndIcon;
        }
        popup.alignArrow(anchorIcon);
        popup.createPopup();
        popup.show();
    }

    /**
     * Check if there is a new version.
     */
    private void checkAppVersion() {
        // Compares the server version with the installed versionCode. Google-channel builds send
        // the flag "GOOGLE_PLAY_VERSION" and get the store prompt, while other builds get the APK
        // updater. The response code "267" shows a non-cancelable dialog whose only button exits.
        // An empty response or a failure schedules retryVersionCheck after 5 seconds.
        PackageInfo packageInfo = PackageUtil.getPackageInfo(mActivity.getContext());
        if (packageInfo != null) {
            int versionCode = packageInfo.versionCode;
            final boolean isGoogle = AndroidUtils.getChannel(mActivity).equals("google");
            Log.e("isGoogle", "" + isGoogle);
            UserBean bean = new UserBean();
            session.fillUserBean(mActivity, bean);
            if (isGoogle) {
                bean.setFlag("GOOGLE_PLAY_VERSION");
            }
            ApiCalls.postJson(session.getUserAgent(), "accountapi/currentVersion", bean, new JsonCallback<ResponseBody>(mActivity) {
                @Override
                protected void onSuccess(ResponseBody responseBody) {
                    try {
                        JsonNode node = JsonUtils.parseJsonNode(responseBody.string());
                        if (node != null && node.size() != 0) {
                            String resCode = node.get("resCode").getTextValue();
                            if ("800".equals(resCode)) {
                                JsonNode data = node.get("data");
                                // An unparsable version stays 0, which is not greater than any
                                // non-negative versionCode, so it counts as no update.
                                int nowVersion = 0;
                                try {
                                    //强转为int,如果格式不对会抛出异常
                                    nowVersion = Integer.parseInt(data.get("version").getValueAsText());
                                } catch (NumberFormatException e) {
                                }
                                if (nowVersion > versionCode) {
                                    forceUpdate = data.get("forceUpdate").getTextValue().equals("Y");
                                    updateUrl = data.get("url").getTextValue();
                                    updateContext = session.getLanguage().startsWith("zh") ? data.get("CnContext").getTextValue() : data.get("EnContext").getTextValue();
                                    if (isGoogle) {
                                        UpdatePrompt.show(mActivity, updateContext, forceUpdate);
                                    } else {
                                        new ApkUpdater(mActivity, updateContext, updateUrl, forceUpdate).showUpdatePrompt();
                                    }
                                }
                            } else if ("267".equals(resCode)) {
                                String tips = session.getLanguage().startsWith("zh") ? node.get("data").get("cn_tips")
                                        .getTextValue() : node.get("data").get("en_tips").getTextValue();

                                SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[]{
                                        // 退出
                                        new SwftDialog.DialogButton(mActivity).setText(mActivity.getResources().getString(R.string.dialog_button_exit)).setClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent();
                                                intent.setAction("exitApp");
                                                mActivity.sendBroadcast(intent);
                                            }
                                        })};

                                SwftDialog dialog = new SwftDialog.DialogBuilder(mActivity).setButtons(buttons)
                                        .setMessage(tips).setTitle(mActivity.getResources().getString(R.string.result_hint_dialog_title)).setIconIndex(0).create();
                                dialog.setCancelable(false);
                                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        return keyCode == KeyEvent.KEYCODE_SEARCH;
                                    }
                                });
                                dialog.show();
                            } else {
                                DialogHelper.showErrorCodeDialog(mActivity, resCode, node.get("resMsg").getTextValue());
                            }
                        } else {
                            DialogHelper.showAccessDeniedToast(mActivity);
                            // runOnUiThread creates the CountDownTimer on the main thread, whose
                            // looper delivers its callbacks; only onFinish, after 5000 ms, acts.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new CountDownTimer(5000, 1000) {
                                        @Override
                                        public void onTick(long l) {

                                        }

                                        @Override
                                        public void onFinish() {
                                            retryVersionCheck();
                                        }
                                    }.start();
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onFail(RequestError.ErrorInfo error) {
                    DialogHelper.showAccessDeniedToast(mActivity);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new CountDownTimer(5000, 1000) {
                                @Override
                                public void onTick(long l) {

                                }

                                @Override
                                public void onFinish() {
                                    retryVersionCheck();
                                }
                            }.start();
                        }
                    });
                }
            });
        }
    }

    private void retryVersionCheck() {
        // Post-increment allows counts 0, 1 and 2, so at most three retries follow the first
        // check.
        if (updateRetryCount++ < 3) {
            checkAppVersion();
        }
    }

    /**
     * Refreshes balance, round-trip state and focus when the page shows again.
     */
    private void refreshInputState() {
        // Logged-out users get no balance line. The first call after init skips the balance load,
        // as described at skipNextBalanceLoad.
        if (session.isLoggedIn()) {
            balanceText.setVisibility(View.VISIBLE);
            balanceText.setEnabled(true);
            if (skipNextBalanceLoad) {
                loadAvailableBalance();
            } else {
                skipNextBalanceLoad = true;
            }
        } else {
            balanceText.setVisibility(View.GONE);
        }
        // A half-done round trip, with the layout still visible, swaps the codes back and reloads
        // the balance. At step 3 the pair is already back, so only the layout and the step reset;
        // returning to this page drops a completed round trip.
        if (roundTripLayout.getVisibility() == View.VISIBLE || tradeStep == 3) {
            roundTripLayout.setVisibility(View.GONE);
            coinArea.setVisibility(View.VISIBLE);
            if (tradeStep != 3) {
                String depositCode = coinPair.getDepositCoinCode();
                setCoinSide(coinPair.getReceiveCoinCode(), coinStartIcon, coinStartText, coinPair, 1);
                setCoinSide(depositCode, coinEndIcon, coinEndText, coinPair, 2);
                if (session.isLoggedIn()) {
                    loadAvailableBalance();
                }
            }
            tradeStep = 1;
            setRoundTripLabel(1);
        }
        EditText focusTarget;
        // Only limit mode can return focus to the limit or return-leg field; the other modes
        // always focus the deposit field.
        if (isLimitMode) {
            if (focusedField == 1) {
                focusTarget = limitEdit;
            } else if (focusedField == 2) {
                focusTarget = roundReceiveEdit;
            } else {
                focusTarget = startAmountEdit;
            }
        } else {
            focusTarget = startAmountEdit;
        }
        mActivity.switchFocus(focusTarget);
        // The poll is removed before being posted, so repeated resumes never leave two loops
        // running.
        refreshHandler.removeCallbacks(refreshTask);
        refreshHandler.postDelayed(refreshTask, refreshIntervalMs);
    }

    private void loadAvailableBalance() {
        // Asks for the available balance of the current deposit coin, without fee deduction, using
        // withdrawBean as both request and result. The stored amount is what a balance tap copies
        // into the deposit field.
        session.fillUserBean(mActivity, withdrawBean);
        withdrawBean.setCurrencyType(coinPair.getDepositCoinCode());
        withdrawBean.setIsDeductFee("N");
        ApiCalls.postJson(session.getUserAgent(), "transapi/availableAmt", withdrawBean, new JsonCallback<ResponseBody>(mActivity) {
            @Override
            protected void onSuccess(ResponseBody responseBody) {
                try {
                    JsonNode node = JsonUtils.parseJsonNode(responseBody.string());
                    if (node != null && node.size() != 0) {
                        String errorcode = node.get("resCode").getTextValue();
                        if ("800".equals(errorcode)) {
                            JsonNode resultBean = node.get("data");
                            if (resultBean != null && resultBean.size() != 0) {
                                withdrawBean.setAvailableAmount(resultBean.get("availableAmount").getValueAsText());
                            } else {
                                return;
                            }
                        } else {
                            DialogHelper.showErrorCodeDialog(mActivity, errorcode, node.get("resMsg").getTextValue());
                            return;
                        }
                    } else {
                        DialogHelper.showAccessDeniedToast(mActivity);
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // The text shows the amount followed by the currency type; errors while formatting
                // leave the previous text.
                try {
                    balanceText.setText(String.format(mActivity.getString(R.string.coin_banlance), withdrawBean.getAvailableAmount() + mActivity.getResources().getString(R.string.blank) + withdrawBean.getCurrencyType()));
                } catch (Exception e) {
                }
            }

            @Override
            protected void onFail(RequestError.ErrorInfo error) {
                DialogHelper.showAccessDeniedToast(mActivity);
            }
        });
    }

    /**
     * Load Home用户控制配置主页功能的显示
     */
    private void loadHomeFlags() {
        // Loads the home feature flags under a wait dialog closed on success and failure. A newer
        // coin_update_version clears the cache and is stored. Email binding maps "Y", "N" and any
        // other value to states 1, 0 and 2, with "N" also showing the bind dialog. The rest sets
        // share and red-packet images and visibility, and stores the OTC and mining flags for the
        // scan menu.
        mActivity.showWaitDialog();
        UserBean bean = new UserBean();
        session.fillUserBean(mActivity, bean);
        ApiCalls.postJson(session.getUserAgent(), "api/v3/inviteDisplay", bean, new JsonCallback<ResponseBody>(mActivity) {
            @Override
            protected void onSuccess(ResponseBody responseBody) {
                try {
                    JsonNode node = JsonUtils.parseJsonNode(responseBody.string());
                    if (node != null && node.size() != 0) {
                        String resCode = node.get("resCode").getTextValue();
                        if ("800".equals(resCode)) {
                            JsonNode data = node.get("data");
                            if (data != null && data.size() != 0) {
                                int giVersion = data.get("coin_update_version").getValueAsInt();
                                int lastVersion = session.getGiVersion();
                                // Only a strictly greater server version clears the cache, so
                                // equal versions keep the cache across launches.
                                if (giVersion > lastVersion) {
                                    //说明图片更新了,清除缓存
                                    Log.e("glide+++","true");
                                    CacheCleaner.getInstance().clearAllCache(mActivity);
                                    session.setGiVersion(giVersion);
                                }

                                String isEmailBind = data.get("isbindEmail").getTextValue();//绑定邮箱状态
                                if (isEmailBind.equals("Y")) {//是否以绑定邮箱
                                    // 已绑定邮箱
                                    session.setBindEmailState(1);
                                } else if (isEmailBind.equals("N")) {
                                    //未绑定邮箱,弹出绑定窗口
                                    session.setBindEmailState(0);
                                    // The bind prompt appears on each call that reports "N"; its
                                    // button opens BindEmailActivity.
                                    PopupHelper.showBindInfoDialog(mActivity, startButton, mActivity.getResources().getString(R.string.bind_email_go), mActivity.getResources().getString(R.string.bind_email_content), mActivity.getResources().getString(R.string.bind_email_btn), new PopupHelper.Callback<Integer>() {
                                        @Override
                                        public void callBack(Integer result) {
                                            startActivity(new Intent(mActivity, BindEmailActivity.class));
                                        }
                                    }, false);
                                } else {
                                    session.setBindEmailState(2);
                                }

                                //更换图片
                                if (session.getLanguage().startsWith("zh")) {
                                    shareView.setImageResource(R.drawable.new_share_cn);
                                    redPacketIcon.setImageResource(R.drawable.home_red_cn);
                                } else {
                                    redPacketIcon.setImageResource(R.drawable.home_red_en);
                                    shareView.setImageResource(R.drawable.new_share_en);
                                }

                                //邀请活动是否开启
                                if ("Y".equals(data.get("invite_flag").getTextValue())) {
                                    shareView.setVisibility(View.VISIBLE);
                                } else {
                                    shareView.setVisibility(View.GONE);
                                }

                                //(全民有奖)红包是否开启
                                if ("Y".equals(data.get("redPacket_flag").getTextValue())) {
                                    //开启
                                    redPacketIcon.setVisibility(View.VISIBLE);
                                } else {
                                    redPacketIcon.setVisibility(View.GONE);
                                }

                                //otc flag
                                boolean isshowOtc = data.get("otc_flag").getTextValue().equals("Y") ? true : false;
                                session.setShowOtc(isshowOtc);
                                //mine flag
                                boolean isshowMining = data.get("miner_flag").getTextValue().equals("Y") ? true : false;
                                session.setShowMining(isshowMining);
                            }
                        } else {
                            DialogHelper.showErrorCodeDialog(mActivity, resCode, node.get("resMsg").getTextValue());
                        }
                    } else {
                        DialogHelper.showAccessDeniedToast(mActivity);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mActivity.hideWaitDialog();
            }

            @Override
            protected void onFail(RequestError.ErrorInfo error) {
                mActivity.hideWaitDialog();
                DialogHelper.showAccessDeniedToast(mActivity);
            }
        });
    }
}
