/*
 * Shows the logged-in user's per-coin balances in a list with two converted totals, and sends the
 * screen's buttons to deposit, withdraw, transfer, scan-to-pay and related screens. On resume,
 * loadAssets posts to the assets endpoint and fills allCoins and nonZeroCoins. It copies one of
 * them into displayedCoins according to the hide-zero setting and calls refreshCoinList, which
 * sorts by sortField and sortOrder and then calls updateBalanceDisplay. That method runs the
 * adapter's filter with the search text; the filter copies displayedCoins, drops rows that don't
 * match, and publishes into searchResults, the list the adapter draws. Masking, hide-zero, sort
 * and search toggles all re-enter this same sort-then-filter path, and scanning runs through a
 * permission check, the capture result and, for payment links, a background lookup of the pay id.
 */
package com.cyrivo.client.android.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.PayBean;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.bean.UserCoinDetailBean;
import com.cyrivo.client.android.dialog.AuthDialogs;
import com.cyrivo.client.android.dialog.PayPopup;
import com.cyrivo.client.android.dialog.PopupHelper;
import com.cyrivo.client.android.dialog.WalletChartPopup;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.ImageLoader;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.view.BindEmailActivity;
import com.cyrivo.client.android.view.BrokenSwapActivity;
import com.cyrivo.client.android.view.CaptureActivity;
import com.cyrivo.client.android.view.ChargeWithdrawalsActivity;
import com.cyrivo.client.android.view.DepositActivity;
import com.cyrivo.client.android.view.KYCInfoActivity;
import com.cyrivo.client.android.view.LoginActivity;
import com.cyrivo.client.android.view.SelectWalletActivity;
import com.cyrivo.client.android.view.SwftActivity;
import com.cyrivo.client.android.view.SwftPayScanConfirmActivity;
import com.cyrivo.client.android.view.SwftPayScanOtherActivity;
import com.cyrivo.client.android.view.SwftPayScanPaymentActivity;
import com.cyrivo.client.android.view.WithdrawTransferActivity;
import com.cyrivo.client.android.widget.LoginRegisterEditText;
import com.cyrivo.client.android.widget.SwipeRefreshView;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

/**
 * The chart-value and View.OnClickListener interface methods have empty bodies. All real click
 * handling is attached to each view inside init.
 */
@SuppressWarnings("deprecation")
public class WalletFragment extends BaseFragment2 implements OnChartValueSelectedListener, View.OnClickListener {

    /**
     * Process-wide session holder. It is read for login state, the masking and hide-zero toggles
     * and the language, and it copies its request fields into each request bean.
     */
    private final AppSession settings = AppSession.getInstance();
    /**
     * Request code that onActivityResult matches to recognise the capture screen's result. It must
     * differ from permissionRequestCode.
     */
    private final int captureRequestCode = 199;
    /**
     * Request code for the combined camera and storage permission request;
     * onRequestPermissionsResult acts only on this value.
     */
    private final int permissionRequestCode = 200;
    /**
     * Every coin from the latest successful assets response, in server order. It is cleared at the
     * start of each loadAssets success callback.
     */
    private ArrayList<UserCoinDetailBean> allCoins;
    /**
     * Subset of allCoins whose available or frozen amount parses to a non-zero number. It is used
     * in place of allCoins while the hide-zero setting is on.
     */
    private ArrayList<UserCoinDetailBean> nonZeroCoins;
    /**
     * Working list that the sort rearranges and the filter reads. It is only ever assigned a fresh
     * list or a clone of allCoins or nonZeroCoins, so sorting it leaves both source lists in
     * server order.
     */
    private ArrayList<UserCoinDetailBean> displayedCoins;
    /**
     * Result of the last filter run and the list the adapter counts and draws. The chart popup
     * also reads it, so the chart covers only the rows matching the current search.
     */
    private ArrayList<UserCoinDetailBean> searchResults;
    /**
     * Overlay shown while logged out; onResume toggles it on each resume.
     */
    private RelativeLayout notLoginLayout;
    private LoginRegisterEditText searchEdit;
    private LinearLayout chartLayout, selectWalletLayout;
    private ListView coinListView;
    private WalletAdapter coinAdapter;
    private SwipeRefreshView refreshView;
    private TextView totalUsdtText, totalSwftcText;
    private TextView assetLabel;
    private RelativeLayout eyesLayout;
    private ImageView eyesIcon;
    private Button depositButton, withdrawButton, transferButton;
    private LinearLayout brokenSwapLayout;
    /**
     * Reused both as the assets request body, refilled from the session before each load, and as
     * the holder of the two totals shown in the header.
     */
    private UserBean userInfo;
    /**
     * Available amount of the coin whose currency type matches either code checked in loadAssets;
     * it is passed to the coin detail screen. loadAssets never resets it, so a response without
     * such a coin keeps the earlier value.
     */
    private String swftcBalance;
    /**
     * Bold font loaded once in init. It is applied to the USDT total and to each row's value text.
     */
    private Typeface dinTypeface;
    private Button loginButton;
    private ImageView hideBalanceIcon;
    private LinearLayout nameSortLayout;
    private LinearLayout rateSortLayout;
    private ImageView nameSortIcon;
    private ImageView rateSortIcon;
    // sortField: 0 = by name, 1 = by change rate; sortOrder: 1 = descending, 2 = ascending, otherwise unsorted
    private int sortField;
    private int sortOrder;

    /**
     * Tap target that fetches a flag from the server before opening the pay menu, which is
     * anchored on swftPopImage.
     */
    private RelativeLayout swftPopLayout;
    private ImageView swftPopImage;

    public WalletFragment() {

    }


    @Override
    protected int setView() {
        return R.layout.layout_wallet_new;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void init(View view) {

        dinTypeface = Typeface.createFromAsset(mActivity.getAssets(), "fonts/DINPro-Bold.otf");
        coinListView = view.findViewById(R.id.waller_list);
        notLoginLayout = view.findViewById(R.id.linear_not_login);
        searchEdit = view.findViewById(R.id.search_edittext);

        eyesLayout = view.findViewById(R.id.eyes_view);
        eyesIcon = view.findViewById(R.id.eyes_open_select);
        assetLabel = view.findViewById(R.id.wallet_asset);

        nonZeroCoins = new ArrayList<>();
        allCoins = new ArrayList<>();
        displayedCoins = new ArrayList<>();
        searchResults = new ArrayList<>();

        userInfo = new UserBean();
        refreshView = view.findViewById(R.id.waller_swipeRefreshView);
        refreshView.setProgressBackgroundColorSchemeResource(R.color.white);
        refreshView.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark, android.R.color.holo_purple);
        refreshView.setItemCount(10);
        refreshView.measure(0, 0);
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull gesture reloads balances. The indicator is stopped in
                // updateBalanceDisplay or in the load's failure paths.
                loadAssets();
            }
        });

        totalUsdtText = view.findViewById(R.id.wallet_usdt);
        totalUsdtText.setTypeface(dinTypeface);
        totalSwftcText = view.findViewById(R.id.wallet_swftc);

        // Restores the header from the saved masking setting. When open, the totals show and the
        // asset label hides; when closed, the reverse.
        if (settings.isEyesOpenState()) {

            eyesIcon.setSelected(true);
            assetLabel.setVisibility(View.GONE);
            totalUsdtText.setVisibility(View.VISIBLE);
            totalSwftcText.setVisibility(View.VISIBLE);
        } else {

            eyesIcon.setSelected(false);
            assetLabel.setVisibility(View.VISIBLE);
            totalUsdtText.setVisibility(View.GONE);
            totalSwftcText.setVisibility(View.GONE);
        }
        eyesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks refused by ClickGuard are dropped; every click handler in this fragment
                // starts with this same check.
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                if (settings.isEyesOpenState()) {

                    settings.setEyesOpenState(false);
                    eyesIcon.setSelected(false);
                    assetLabel.setVisibility(View.VISIBLE);
                    totalUsdtText.setVisibility(View.GONE);
                    totalSwftcText.setVisibility(View.GONE);
                    // Before the first successful load there is no adapter, so only the header
                    // changes here; rows are drawn once updateBalanceDisplay creates the adapter.
                    if (coinAdapter == null) {
                        return;
                    }
                } else {

                    settings.setEyesOpenState(true);
                    eyesIcon.setSelected(true);
                    assetLabel.setVisibility(View.GONE);
                    totalUsdtText.setVisibility(View.VISIBLE);
                    totalSwftcText.setVisibility(View.VISIBLE);
                    if (coinAdapter == null) {
                        return;
                    }
                }
                // Re-running the filter with the current search text republishes searchResults and
                // notifies the list. Each row's getView then redraws with amounts shown or masked
                // according to the new setting.
                String value = searchEdit.getText().toString();
                coinAdapter.getFilter().filter(value);
            }
        });

        chartLayout = view.findViewById(R.id.wallet_chart);

        chartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                if (settings.isLoggedIn()) {
                    // The chart popup gets the rows currently visible after searching plus the
                    // overall USDT total. With no visible rows nothing opens.
                    if (!searchResults.isEmpty()) {
                        WalletChartPopup.showWalletChart(mActivity, chartLayout, searchResults, userInfo.getEquivalentUSDT());
                    }
                } else {
                    DialogHelper.showLoginDialog(mActivity);
                }
            }
        });
        selectWalletLayout = view.findViewById(R.id.dwallet_btn);
        selectWalletLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                startActivity(new Intent(mActivity, SelectWalletActivity.class));
            }
        });
        depositButton = view.findViewById(R.id.wallet_deposit);
        depositButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                if (settings.isLoggedIn()) {
                    startActivity(new Intent(mActivity, DepositActivity.class));
                } else {

                    DialogHelper.showLoginDialog(mActivity);
                }
            }
        });
        withdrawButton = view.findViewById(R.id.wallet_withdraw);
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                if (settings.isLoggedIn()) {
                    // A bind-email state of 0 sends the user to bind an email first. Any other
                    // value goes on to the server-side verification check before withdrawing.
                    if (settings.getBindEmailState() == 0) {
                        PopupHelper.showBindInfoDialog(mActivity, withdrawButton,
                                mActivity.getResources().getString(R.string.bind_email_go),
                                mActivity.getResources().getString(R.string.bind_email_content),
                                mActivity.getResources().getString(R.string.bind_email_btn), new PopupHelper.Callback<Integer>() {
                                    @Override
                                    public void callBack(Integer item) {
                                        startActivity(new Intent(mActivity, BindEmailActivity.class));
                                    }
                                }, false);
                    } else {
                        checkWithdrawPermission();
                    }


                } else {

                    DialogHelper.showLoginDialog(mActivity);
                }
            }
        });
        transferButton = view.findViewById(R.id.wallet_transfer);
        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }


                if (settings.isLoggedIn()) {
                    if (settings.getBindEmailState() == 0) {
                        PopupHelper.showBindInfoDialog(mActivity, transferButton,
                                mActivity.getResources().getString(R.string.bind_email_go),
                                mActivity.getResources().getString(R.string.bind_email_content),
                                mActivity.getResources().getString(R.string.bind_email_btn), new PopupHelper.Callback<Integer>() {
                                    @Override
                                    public void callBack(Integer item) {

                                        startActivity(new Intent(mActivity, BindEmailActivity.class));
                                    }
                                }, false);
                    } else {
                        // Transfer and withdraw open the same screen. The boolean extra "withdraw"
                        // selects the mode: false here, true from checkWithdrawPermission.
                        Intent intent = new Intent(mActivity, WithdrawTransferActivity.class);
                        intent.putExtra("withdraw", false);
                        startActivity(intent);
                    }
                } else {

                    DialogHelper.showLoginDialog(mActivity);
                }
            }
        });

        brokenSwapLayout = view.findViewById(R.id.broken_swap);
        brokenSwapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                if (settings.isLoggedIn()) {
                    startActivity(new Intent(mActivity, BrokenSwapActivity.class));
                } else {
                    DialogHelper.showLoginDialog(mActivity);
                }
            }
        });

        loginButton = view.findViewById(R.id.login_or_register);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                if (!settings.isLoggedIn()) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                }
            }
        });
        hideBalanceIcon = view.findViewById(R.id.wallet_hide_img);
        // The icon reflects the stored hide-zero setting from the start, before any data has
        // loaded.
        if (settings.isHideZeroWallet()) {
            hideBalanceIcon.setBackgroundResource(R.drawable.wallet_hide0);
        } else {
            hideBalanceIcon.setBackgroundResource(R.drawable.wallet_show0);
        }
        view.findViewById(R.id.wallet_hide_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                if (settings.isLoggedIn()) {
                    // Without an adapter there is no list yet, so the toggle is ignored and the
                    // setting stays as it was.
                    if (coinAdapter == null) {

                        return;
                    }
                    // Flips the setting and rebuilds displayedCoins from the matching source list.
                    // If that source is empty, the cleared list stays in place and the list shows
                    // no rows.
                    if (settings.isHideZeroWallet()) {
                        hideBalanceIcon.setBackgroundResource(R.drawable.wallet_show0);
                        settings.setHideZeroWallet(false);
                        displayedCoins.clear();
                        if (allCoins.size() != 0) {
                            displayedCoins = (ArrayList<UserCoinDetailBean>) allCoins.clone();
                        }
                    } else {
                        hideBalanceIcon.setBackgroundResource(R.drawable.wallet_hide0);
                        settings.setHideZeroWallet(true);
                        displayedCoins.clear();
                        if (nonZeroCoins.size() != 0) {
                            displayedCoins = (ArrayList<UserCoinDetailBean>) nonZeroCoins.clone();
                        }
                    }
                    // Passes false, so refreshCoinList reapplies the current sort without calling
                    // updateBalanceDisplay. The filter call below then pushes the result to the
                    // list with the current search text.
                    refreshCoinList(false);
                    String str = searchEdit.getText().toString();
                    coinAdapter.getFilter().filter(str);
                } else {

                    DialogHelper.showLoginDialog(mActivity);
                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty working list is refilled from the source for the current hide-zero
                // setting, so the search has rows to match. Filtering is skipped until the first
                // load creates the adapter.
                if (displayedCoins.size() == 0) {
                    if (settings.isHideZeroWallet()) {
                        displayedCoins = (ArrayList<UserCoinDetailBean>) nonZeroCoins.clone();
                    } else {
                        displayedCoins = (ArrayList<UserCoinDetailBean>) allCoins.clone();
                    }
                }
                if (coinAdapter != null) {
                    coinAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        coinListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                // The adapter's items come from searchResults, so the position maps to the row
                // exactly as filtered and sorted on screen.
                UserCoinDetailBean coin = (UserCoinDetailBean) parent
                        .getAdapter().getItem(position);
                if (coin != null) {
                    Intent intent = new Intent(getActivity(), ChargeWithdrawalsActivity.class);
                    intent.putExtra("code", coin.getCurrencyType());
                    intent.putExtra("coinCodeShow", coin.getCoinCodeShow());
                    // Besides the coin's code and display name, the screen gets the balance
                    // captured during the last load, which may be null if no matching coin has
                    // been seen.
                    intent.putExtra("swftc", swftcBalance);
                    startActivity(intent);
                }

            }
        });

        swftPopLayout = view.findViewById(R.id.swft_wallet_pop);
        swftPopImage = view.findViewById(R.id.swft_wallet_pop_img);

        swftPopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                // Asks the server whether to show the trade entry before opening the menu. A
                // missing body, a resCode other than "800", empty data, a read error or a failed
                // request each store false. The menu opens after the wait dialog is hidden in
                // every one of these outcomes.
                if (settings.isLoggedIn()) {
                    mActivity.showWaitDialog();
                    UserBean userBean = new UserBean();
                    settings.fillUserBean(mActivity, userBean);
                    ApiCalls.postJson(settings.getUserAgent(), "api/v3/inviteDisplay", userBean, new JsonCallback<ResponseBody>(mActivity) {
                        @Override
                        protected void onSuccess(ResponseBody response) {
                            mActivity.hideWaitDialog();
                            try {
                                JsonNode dataNode = JsonUtils.parseJsonNode(response.string());
                                if (dataNode == null || dataNode.size() == 0) {
                                    settings.setShowTrade(false);
                                } else {
                                    String resCode = dataNode.get("resCode").getTextValue();
                                    if ("800".equals(resCode)) {
                                        JsonNode data = dataNode.get("data");
                                        if (data == null || data.size() == 0) {
                                            settings.setShowTrade(false);
                                        } else {
                                            // Stores true only when polymerization_flag is present
                                            // and equals "Y" exactly. Any other text, including a
                                            // lowercase y, stores false.
                                            boolean showTrade = data.get("polymerization_flag") != null && data.get("polymerization_flag").getTextValue().equals("Y");
                                            settings.setShowTrade(showTrade);
                                        }
                                    } else {
                                        settings.setShowTrade(false);
                                    }
                                }
                            } catch (IOException e) {
                                settings.setShowTrade(false);
                                e.printStackTrace();
                            }
                            showScanOptions();
                        }

                        @Override
                        protected void onFail(RequestError.ErrorInfo errorInfo) {
                            mActivity.hideWaitDialog();
                            settings.setShowTrade(false);
                            showScanOptions();
                        }
                    });
                } else {
                    DialogHelper.showLoginDialog(mActivity);
                }
            }
        });

        nameSortLayout = view.findViewById(R.id.list_name);
        rateSortLayout = view.findViewById(R.id.rate_vol);
        nameSortIcon = view.findViewById(R.id.list_name_iv);
        rateSortIcon = view.findViewById(R.id.reta_vol_iv);
        // Switching from rate sort resets the order, so the first click on name gives 1. Repeated
        // clicks step through 1, 2 and 3, and refreshCoinList treats 3 as unsorted: it restores
        // server order and resets the counter to 0. Example: three clicks on name give descending,
        // ascending, then unsorted.
        nameSortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                if (sortField != 0) {
                    rateSortIcon.setBackgroundResource(R.drawable.paixu_null);
                    sortField = 0;
                    sortOrder = 0;
                }
                sortOrder++;
                refreshCoinList(true);
            }
        });
        // Same three-step cycle as the name header, applied to the change rate. Switching field
        // clears the name header's icon.
        rateSortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                if (sortField != 1) {
                    nameSortIcon.setBackgroundResource(R.drawable.paixu_null);
                    sortField = 1;
                    sortOrder = 0;
                }
                sortOrder++;
                refreshCoinList(true);
            }
        });
    }

    /**
     * Asks the server whether withdrawing needs identity verification and routes on the answer.
     * When withdrawKyc is "true", kycState picks the path: N offers verification, Y opens the
     * withdraw screen, S shows a waiting notice, F shows the failure reason, and any other state
     * shows nothing. When withdrawKyc is anything else, the withdraw screen opens directly. The
     * wait dialog is hidden after handling, on a read error and on request failure.
     */
    private void checkWithdrawPermission() {
        mActivity.showWaitDialog();
        UserBean info = new UserBean();
        settings.fillUserBean(mActivity, info);
        ApiCalls.postJson(settings.getUserAgent(), "accountapi/getBindInfo", info, new JsonCallback<ResponseBody>(mActivity) {
            @Override
            protected void onSuccess(ResponseBody response) {
                try {
                    final JsonNode dataNode = JsonUtils.parseJsonNode(response.string());
                    if (dataNode == null || dataNode.size() == 0) {
                        DialogHelper.showAccessDeniedToast(mActivity);
                    } else {
                        String resCode = dataNode.get("resCode").getTextValue();
                        // Any resCode other than "800" is shown to the user together with its
                        // resMsg.
                        if ("800".equals(resCode)) {
                            JsonNode data = dataNode.get("data");
                            String kyc = data.get("withdrawKyc").getTextValue();
                            if (kyc.equals("true")) {
                                String kycState = data.get("kycState").getTextValue();

                                switch (kycState) {
                                    case "N":
                                        PopupHelper.showHtmlConfirmDialog(mActivity, withdrawButton, null, mActivity.getString(R.string.kyc_for_withdraw), mActivity.getString(R.string.dex_later), mActivity.getString(R.string.otc_kyc_go), new PopupHelper.Callback<Integer>() {
                                            @Override
                                            public void callBack(Integer item) {
                                                startActivity(new Intent(mActivity, KYCInfoActivity.class));
                                            }
                                        }, false, false);
                                        break;
                                    case "Y":
                                        Intent intent = new Intent(mActivity, WithdrawTransferActivity.class);
                                        intent.putExtra("withdraw", true);
                                        startActivity(intent);
                                        break;
                                    case "S":
                                        PopupHelper.showSingleButtonDialog(mActivity, withdrawButton, null, mActivity.getString(R.string.kyc_is_verifying), mActivity.getString(R.string.swft_ok), new PopupHelper.Callback<Integer>() {
                                            @Override
                                            public void callBack(Integer item) {

                                            }
                                        }, false);
                                        break;
                                    case "F":
                                        String language = settings.getLanguage();
                                        String failedMessage;

                                        // The reason text follows the session language: a tag
                                        // starting with "zh" uses kycReasonCn, and anything else
                                        // uses kycReasonEn.
                                        if (language.startsWith("zh")) {
                                            failedMessage = data.get("kycReasonCn").getTextValue();
                                        } else {
                                            failedMessage = data.get("kycReasonEn").getTextValue();
                                        }

                                        PopupHelper.showKycFailureDialog(mActivity, withdrawButton, mActivity.getResources().getString(R.string.res_code903), failedMessage, mActivity.getResources().getString(R.string.swft_cancel), mActivity.getResources().getString(R.string.otc_kyc_go), new PopupHelper.Callback<Integer>() {
                                            @Override
                                            public void callBack(Integer item) {
                                                startActivity(new Intent(mActivity, KYCInfoActivity.class));
                                            }
                                        }, false);
                                        break;
                                }
                            } else {
                                Intent intent = new Intent(mActivity, WithdrawTransferActivity.class);
                                intent.putExtra("withdraw", true);
                                startActivity(intent);
                            }
                        } else {
                            String resMsg = dataNode.get("resMsg").getTextValue();
                            DialogHelper.showErrorCodeDialog(mActivity, resCode, resMsg);
                        }
                    }
                    mActivity.hideWaitDialog();
                } catch (IOException e) {
                    mActivity.hideWaitDialog();
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFail(RequestError.ErrorInfo errorInfo) {
                mActivity.hideWaitDialog();
            }
        });
    }

    /**
     * Opens the pay menu anchored on the pop image, passing the session's OTC and mining flags.
     * Only the "scan" item is handled here; any other item, or a null or empty one, does nothing
     * in this callback.
     */
    private void showScanOptions() {
        PayPopup.showPayMenu(mActivity, settings, swftPopImage, settings.isShowOtc(), settings.isShowMining(), new PayPopup.PayCallback<String>() {

            @Override
            public void callBack(String item) {
                if (!FormatUtils.isEmpty(item)) {
                    if (item.equals("scan")) {
                        startScanner();
                    }
                }
            }
        });
    }

    /**
     * Loads balances, using the shared userInfo bean as the request body. Each entry in
     * data.balance goes into allCoins, and also into nonZeroCoins unless both its available and
     * frozen amounts parse to zero. The totals come from data; on an empty body or an error code
     * both are set to "0". displayedCoins is then rebuilt according to the hide-zero setting, and
     * refreshCoinList(true) sorts and redraws.
     */
    private void loadAssets() {
        settings.fillUserBean(mActivity, userInfo);
        ApiCalls.postJson(settings.getUserAgent(), "accountapi/getAssets", userInfo, new JsonCallback<ResponseBody>(mActivity) {
            @Override
            protected void onSuccess(ResponseBody response) {
                // Clearing before parsing means every failure path below leaves empty source lists
                // rather than stale ones.
                if (allCoins.size() != 0) {
                    allCoins.clear();
                }
                if (nonZeroCoins.size() != 0) {
                    nonZeroCoins.clear();
                }
                try {
                    final JsonNode dataNode = JsonUtils.parseJsonNode(response.string());
                    if (dataNode == null || dataNode.size() == 0) {
                        userInfo.setEquivalentUSDT("0");
                        userInfo.setEquivalentSWFTC("0");
                        DialogHelper.showAccessDeniedToast(mActivity);
                    } else {
                        String resCode = dataNode.get("resCode").getTextValue();
                        if ("800".equals(resCode)) {
                            JsonNode data = dataNode.get("data");
                            JsonNode balance = data.get("balance");
                            for (final JsonNode coin : balance) {
                                UserCoinDetailBean coinDetailBean = new UserCoinDetailBean();
                                coinDetailBean.setCurrencyType(coin.get("currencyType").getTextValue());
                                coinDetailBean.setAvaliableNum(coin.get("avaliableNum").getValueAsText());
                                coinDetailBean.setEquivalentUSDT(coin.get("equivalentUSDT").getValueAsText());
                                coinDetailBean.setFreezeNum(coin.get("freezeNum").getValueAsText());
                                coinDetailBean.setFreezeNumUSDT(coin.get("freezeNumUSDT").getValueAsText());
                                coinDetailBean.setUsdtAmt(coin.get("usdtAmt").getValueAsText());
                                coinDetailBean.setPercent(coin.get("percent").getValueAsText());
                                coinDetailBean.setCoinCodeShow(coin.get("coinCodeShow").getTextValue());
                                if (coin.get("currencyType").getTextValue().equals("SWFT") || coin.get("currencyType").getTextValue().equals("SWFTC")) {
                                    swftcBalance = coin.get("avaliableNum").getValueAsText();
                                }
                                allCoins.add(coinDetailBean);
                                // A coin stays out of nonZeroCoins only when both amounts equal
                                // zero. For example, "0.00" and "0" both parse to 0.0 and count as
                                // zero, while available "0" with frozen "0.5" counts as non-zero.
                                if (Double.parseDouble(coinDetailBean.getAvaliableNum()) == 0 && Double.parseDouble(coinDetailBean.getFreezeNum()) == 0) {

                                } else {
                                    nonZeroCoins.add(coinDetailBean);
                                }

                            }
                            // The totals are read as text from data. They are not summed from the
                            // rows.
                            userInfo.setEquivalentUSDT(data.get("equivalentUSDT").getTextValue());
                            userInfo.setEquivalentSWFTC(data.get("equivalentSWFTC").getTextValue());
                        } else {
                            userInfo.setEquivalentUSDT("0");
                            userInfo.setEquivalentSWFTC("0");
                            String resMsg = dataNode.get("resMsg").getTextValue();
                            DialogHelper.showErrorCodeDialog(mActivity, resCode, resMsg);
                        }
                    }
                    // Reached after parsing on every non-throwing path, including the empty-body
                    // and error-code paths, where the source lists are empty and the list is
                    // redrawn with no rows.
                    displayedCoins.clear();
                    if (settings.isHideZeroWallet()) {
                        displayedCoins = (ArrayList<UserCoinDetailBean>) nonZeroCoins.clone();
                    } else {
                        displayedCoins = (ArrayList<UserCoinDetailBean>) allCoins.clone();
                    }
                    refreshCoinList(true);
                } catch (IOException e) {
                    // When reading the body fails, the indicator is stopped. The lists have
                    // already been cleared, so the list on screen is updated to match.
                    if (refreshView.isRefreshing()) {
                        refreshView.setRefreshing(false);
                    }
                    displayedCoins = new ArrayList<>();
                    refreshCoinList(true);
                    DialogHelper.showAccessDeniedToast(mActivity);
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFail(RequestError.ErrorInfo errorInfo) {
                // On request failure the lists and totals keep their earlier contents; only the
                // indicator stops and a toast appears.
                if (refreshView.isRefreshing()) {
                    refreshView.setRefreshing(false);
                }
                DialogHelper.showAccessDeniedToast(mActivity);
            }
        });

    }

    /**
     * Creates the adapter on first use, then filters with the current search text, which
     * republishes searchResults and redraws the rows. It also stops the pull indicator and writes
     * both totals. The USDT total is rounded to two decimals and grouped by thousands, and if that
     * formatting throws, the previous text stays.
     */
    private void updateBalanceDisplay() {
        if (coinAdapter == null) {
            coinAdapter = new WalletAdapter(mActivity);
            coinListView.setAdapter(coinAdapter);
        }
        String key = searchEdit.getText().toString();
        coinAdapter.getFilter().filter(key);

        if (refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);
        }

        try {
            String valueUsdt = FormatUtils.formatScale2(userInfo.getEquivalentUSDT());
            totalUsdtText.setText(FormatUtils.formatThousands(valueUsdt));
        } catch (Exception e) {

        }

        // The second total gets the same rounding and grouping, prefixed with "≈" and followed by
        // the blank string resource and a fixed currency suffix.
        String valueSwftc = FormatUtils.formatScale2(userInfo.getEquivalentSWFTC());
        totalSwftcText.setText("≈" + FormatUtils.formatThousands(valueSwftc) + mActivity.getResources().getString(R.string.blank) + "SWFTC");


    }


    /**
     * Chart listener callbacks required by the interface; they do nothing in this fragment.
     */
    @Override
    public void onValueSelected(Entry e, Highlight highlight) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * The class-level click listener has an empty body, because each view gets its own listener in
     * init.
     */
    @Override
    public void onClick(View v) {


    }

    /**
     * Empty resume hook; reloading happens in onResume instead.
     */
    @Override
    public void getResumeData() {

    }

    /**
     * List adapter that draws searchResults, the fragment field written by its filter, not its own
     * filteredCoins. filteredCoins only holds the copy the filter builds before publishing it.
     */
    private class WalletAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        Context context;
        private ArrayList<UserCoinDetailBean> filteredCoins;
        private AssetFilter filter;

        private WalletAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            filteredCoins = new ArrayList<>();
        }

        /**
         * The filter is created on first request and the same AssetFilter instance is reused for
         * every later filter call.
         */
        public Filter getFilter() {

            if (filter == null) {
                filter = new AssetFilter();
            }
            return filter;
        }

        @Override
        public int getCount() {

            return searchResults.size();
        }

        @Override
        public Object getItem(int position) {

            return searchResults.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            WalletItemHolder holder;

            // View-holder reuse: new rows are inflated and their child views cached in the tag,
            // while recycled rows read the holder back instead of looking views up by id again.
            if (view == null) {
                view = this.inflater.inflate(R.layout.wallet_list_item_new, null);
                holder = new WalletItemHolder();
                holder.iconView = view.findViewById(R.id.waller_item_icon);
                holder.titleView = view.findViewById(R.id.waller_item_title);
                holder.valueView = view.findViewById(R.id.u_value);
                holder.amountView = view.findViewById(R.id.wallet_coin_amt);
                holder.trendView = view.findViewById(R.id.up_or_down);
                holder.rateView = view.findViewById(R.id.up_rate);
                view.setTag(holder);
            } else {
                holder = (WalletItemHolder) view.getTag();
            }
            // Skips binding when the position lies past the current searchResults; the view is
            // then returned as it was.
            if (position < searchResults.size()) {
                UserCoinDetailBean coin = searchResults.get(position);
                // The title falls back to the currency type when no display code is set, and the
                // "SWFT" type is replaced by a string resource.
                if (FormatUtils.isEmpty(coin.getCoinCodeShow())) {
                    if (coin.getCurrencyType().equals("SWFT")) {
                        holder.titleView.setText(mActivity.getResources().getString(R.string.swftcoin));
                    } else {
                        holder.titleView.setText(coin.getCurrencyType());
                    }
                } else {
                    holder.titleView.setText(coin.getCoinCodeShow());
                }

                holder.valueView.setTypeface(dinTypeface);
                // With amounts shown, the row lists the available and pending amounts, the USDT
                // value and the change rate. Otherwise all three texts are masked and the trend
                // icon is cleared.
                if (settings.isEyesOpenState()) {
                    holder.amountView.setText(FormatUtils.formatThousands(coin.getAvaliableNum()) + mActivity.getResources().getString(R.string.blank)
                            + mActivity.getResources().getString(R.string.wallet_pending) + ":" + FormatUtils.formatThousands(coin.getFreezeNum()));
                    holder.valueView.setText("$" + FormatUtils.formatThousands(coin.getEquivalentUSDT()));
                    // The sign decides colour and arrow. For example, "" shows "0%" green and up;
                    // "-1.2" shows "-1.2%" red and down; "+3" shows "+3%" and "3" shows "+3%",
                    // both green and up.
                    if (FormatUtils.isEmpty(coin.getPercent())) {
                        holder.rateView.setTextColor(ContextCompat.getColor(mActivity, R.color.wallet_up_green));
                        holder.rateView.setText("0%");
                        holder.trendView.setBackgroundResource(R.drawable.wallet_up);
                    } else {
                        if (coin.getPercent().contains("-")) {
                            holder.rateView.setTextColor(ContextCompat.getColor(mActivity, R.color.wallet_down_red));
                            holder.rateView.setText(coin.getPercent() + "%");
                            holder.trendView.setBackgroundResource(R.drawable.wallet_down);
                        } else {
                            if (coin.getPercent().contains("+")) {
                                holder.rateView.setTextColor(ContextCompat.getColor(mActivity, R.color.wallet_up_green));
                                holder.rateView.setText(coin.getPercent() + "%");
                            } else {
                                holder.rateView.setTextColor(ContextCompat.getColor(mActivity, R.color.wallet_up_green));
                                holder.rateView.setText("+" + coin.getPercent() + "%");
                            }
                            holder.trendView.setBackgroundResource(R.drawable.wallet_up);
                        }
                    }
                } else {
                    holder.amountView.setText("*****");
                    holder.valueView.setText("*****");
                    holder.rateView.setText("*****");
                    holder.rateView.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
                    holder.trendView.setBackgroundResource(R.color.transparent);
                }
                // The logo is loaded for every drawn row, masked or not, keyed by currency type.
                ImageLoader.loadLogo(context, holder.iconView, coin.getCurrencyType());
            }
            return view;
        }

        private class WalletItemHolder {

            ImageView iconView;
            TextView titleView;
            TextView valueView;
            ImageView trendView;
            TextView amountView;
            TextView rateView;

        }

        /**
         * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
         * thread. Here the first reads displayedCoins and writes filteredCoins, and the second
         * writes searchResults.
         */
        class AssetFilter extends Filter {
            /**
             * Clones displayedCoins so removals leave it untouched, then for a non-empty
             * constraint drops rows whose code does not contain it, ignoring case. The code is the
             * display code when present, otherwise the currency type. Example: "usd" against rows
             * USDT and BTC keeps only USDT. A null or empty constraint returns the whole copy in
             * its current sort order.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults result = new FilterResults();
                filteredCoins = (ArrayList<UserCoinDetailBean>) displayedCoins.clone();
                if (constraint != null && constraint.length() != 0) {
                    Iterator<UserCoinDetailBean> iterator = filteredCoins.iterator();
                    while (iterator.hasNext()) {
                        UserCoinDetailBean asset = iterator.next();
                        String code = asset.getCurrencyType().toUpperCase();
                        if (!FormatUtils.isEmpty(asset.getCoinCodeShow())) {
                            code = asset.getCoinCodeShow().toUpperCase();
                        }
                        if (!code.contains(constraint.toString().toUpperCase())) {
                            iterator.remove();
                        }
                    }
                }
                result.values = filteredCoins;
                return result;
            }

            /**
             * Replaces searchResults with the published copy. An empty result invalidates the list
             * instead of just notifying a change.
             */
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                searchResults = (ArrayList<UserCoinDetailBean>) results.values;
                if (searchResults.size() > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }

    /**
     * Looks up a scanned pay id on the server off the main thread and opens the matching payment
     * screen. The bean carries the pay id, the session's user fields and an encrypt flag of "N".
     * An empty or "0" amount opens the screen that takes an amount, passing user number and coin
     * code; any other amount opens the confirm screen with amount, code, user number and remark.
     * For example, "0.00" does not equal "0" and goes to confirm.
     */
    private void handleScanPayment(String payId) {
        PayBean pay = new PayBean();
        pay.setPayId(payId);
        settings.fillUserBean(mActivity, pay);
        pay.setEncrypt("N");
        mActivity.showWaitDialog();
        AsyncTask<Void, Void, JsonNode> payTask = new AsyncTask<Void, Void, JsonNode>() {

            // findPayById runs in doInBackground on the AsyncTask worker thread. onPostExecute
            // runs on the UI thread, where the dialogs and activities are started.
            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().findPayById(pay);
            }

            @Override
            protected void onPostExecute(JsonNode dataNode) {
                if (dataNode == null || dataNode.size() == 0) {
                    mActivity.hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                } else {
                    String resCode = dataNode.get("resCode")
                            .getTextValue();
                    if ("800".equals(resCode)) {
                        mActivity.hideWaitDialog();
                        JsonNode data = dataNode.get("data");
                        // With a success code but empty data, the dialog is already hidden and
                        // nothing else happens.
                        if (data != null && data.size() != 0) {
                            String amount = data.get("amount").getValueAsText();
                            if (FormatUtils.isEmpty(amount) || "0".equals(amount)) {
                                Intent intent = new Intent(mActivity, SwftPayScanPaymentActivity.class);
                                intent.putExtra("userNo", data.get("userNo").getTextValue());
                                intent.putExtra("code", data.get("coinCode").getTextValue());
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(mActivity, SwftPayScanConfirmActivity.class);
                                intent.putExtra("amount", amount);
                                intent.putExtra("code", data.get("coinCode").getTextValue());
                                intent.putExtra("userNo", data.get("userNo").getTextValue());
                                intent.putExtra("remark", data.get("remark").getTextValue());
                                startActivity(intent);
                            }
                        }
                    } else {
                        mActivity.hideWaitDialog();
                        String resMsg = dataNode.get("resMsg")
                                .getTextValue();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode,
                                resMsg);
                    }
                }
            }

        };
        payTask.execute();
    }

    /**
     * Opens the capture screen only when both camera and external-storage write are granted;
     * otherwise it asks for both at once. After the user answers, onRequestPermissionsResult calls
     * this method again, and it checks both permissions once more before launching.
     */
    private void startScanner() {
        int hasCameraPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        int hasWritePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED && hasWritePermission == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(mActivity, CaptureActivity.class), captureRequestCode);
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
        }
    }

    /**
     * Acts only on the capture request code, does not check resultCode, and does nothing for a
     * null intent. The address extra is classified in order: empty shows a format error, text
     * containing both "wc:" and "bridge" shows a notice, text containing the service base URL or
     * "paylink.example" is treated as a pay link, and anything else goes to the generic scan
     * screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == captureRequestCode) {
            if (data != null) {
                String address = data.getStringExtra("address");
                if (FormatUtils.isEmpty(address)) {
                    AuthDialogs.showResDialog(getContext(), R.string.debug_msg_title, R.string.wrong_picture_format);
                } else {
                    if (address.contains("wc:") && address.contains("bridge")) {
                        AuthDialogs.showMessage(getContext(), getResources().getString(R.string.wallet_scan_walletconnect));
                    } else if (address.contains(WebServicesHelper.getBaseUrl()) || address.contains("paylink.example")) {
                        // The pay id is the last path segment: a link ending ".../pay/abc123"
                        // gives "abc123". String.split drops trailing empty strings, so
                        // ".../pay/abc123/" also gives "abc123".
                        String[] addressSplit = address.split("/");
                        handleScanPayment(addressSplit[addressSplit.length - 1]);
                    } else {
                        Intent intent = new Intent(mActivity, SwftPayScanOtherActivity.class);
                        intent.putExtra("result", address);
                        startActivity(intent);

                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // When AndroidUtils.allGranted accepts the results, startScanner runs again and checks
            // both permissions before launching; otherwise a toast reports the missing permission.
            if (AndroidUtils.allGranted(grantResults)) {
                startScanner();
            } else {
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sorts displayedCoins in place by the current sortField and sortOrder. Name sorting compares
     * currencyType, not the display code, with String.compareTo, so it is case-sensitive, and
     * sortOrder 1 reverses it. Rate sorting passes each percent string through
     * AndroidUtils.defaultIfEmpty and compares the parsed numbers.
     */
    private void sortCoins() {
        Collections.sort(displayedCoins,
                new Comparator<UserCoinDetailBean>() {
                    public int compare(UserCoinDetailBean a, UserCoinDetailBean b) {
                        if (sortField == 0) {
                            if (sortOrder == 1) {
                                return b.getCurrencyType().compareTo(a.getCurrencyType());
                            } else {
                                return a.getCurrencyType().compareTo(b.getCurrencyType());
                            }
                        } else if (sortField == 1) {
                            int ret;
                            String commentsNumA = AndroidUtils.defaultIfEmpty(a.getPercent());
                            String commentsNumB = AndroidUtils.defaultIfEmpty(b.getPercent());
                            double result;
                            // Descending example: a "1.5" and b "-2" give -2 - 1.5 = -3.5, so
                            // compare returns -1 and the 1.5 row comes first.
                            if (sortOrder == 1) {
                                result = Double.parseDouble(commentsNumB) - Double.parseDouble(commentsNumA);
                            } else {
                                result = Double.parseDouble(commentsNumA) - Double.parseDouble(commentsNumB);
                            }
                            // Only the sign of the difference is used, mapped to 1, -1 or 0.
                            if (result > 0) {
                                ret = 1;
                            } else if (result < 0) {
                                ret = -1;
                            } else {
                                ret = 0;
                            }
                            return ret;
                        } else {
                            return 0;
                        }
                    }
                });
    }

    /**
     * Applies the sort state to displayedCoins and its header icon, then redraws when needRefresh
     * is true. An empty list with needRefresh skips sorting and only redraws. Orders 1 and 2 sort
     * descending and ascending. Any other order resets to 0, shows the neutral icon and restores
     * server order by re-cloning the source for the hide-zero setting. A sortField other than 0 or
     * 1 leaves the list untouched.
     */
    private void refreshCoinList(boolean needRefresh) {
        if (displayedCoins.size() == 0 && needRefresh) {
            updateBalanceDisplay();
            return;
        }
        switch (sortField) {
            case 0:
                switch (sortOrder) {
                    case 1:
                        nameSortIcon.setBackgroundResource(R.drawable.paixu_below);
                        sortCoins();
                        break;
                    case 2:
                        nameSortIcon.setBackgroundResource(R.drawable.paixu_up);
                        sortCoins();
                        break;
                    default:
                        nameSortIcon.setBackgroundResource(R.drawable.paixu_null);
                        sortOrder = 0;
                        displayedCoins.clear();
                        if (settings.isHideZeroWallet()) {
                            displayedCoins = (ArrayList<UserCoinDetailBean>) nonZeroCoins.clone();
                        } else {
                            displayedCoins = (ArrayList<UserCoinDetailBean>) allCoins.clone();
                        }
                        break;

                }
                break;
            case 1:
                switch (sortOrder) {
                    case 1:
                        rateSortIcon.setBackgroundResource(R.drawable.paixu_below);
                        sortCoins();
                        break;
                    case 2:
                        rateSortIcon.setBackgroundResource(R.drawable.paixu_up);
                        sortCoins();
                        break;
                    default:
                        sortOrder = 0;
                        rateSortIcon.setBackgroundResource(R.drawable.paixu_null);
                        displayedCoins.clear();
                        if (settings.isHideZeroWallet()) {
                            displayedCoins = (ArrayList<UserCoinDetailBean>) nonZeroCoins.clone();
                        } else {
                            displayedCoins = (ArrayList<UserCoinDetailBean>) allCoins.clone();
                        }
                        break;

                }
                break;
        }
        if (needRefresh) {
            updateBalanceDisplay();
        }
    }

    /**
     * Reloads on every resume while logged in, showing the refresh indicator first. When logged
     * out, the totals are replaced by masked placeholders and the list keeps what it had. The host
     * activity must be a SwftActivity, because it is cast for the status call.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((SwftActivity) mActivity).changeStatusState();
        if (settings.isLoggedIn()) {
            notLoginLayout.setVisibility(View.GONE);
            refreshView.setRefreshing(true);
            loadAssets();
        } else {
            notLoginLayout.setVisibility(View.VISIBLE);
            totalUsdtText.setText("******");
            totalSwftcText.setText("≈****** SWFTC");
        }
    }
}
