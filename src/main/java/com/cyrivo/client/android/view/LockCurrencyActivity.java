/*
 * Drives a screen where the user locks a coin for a fixed cycle to earn a daily profit: pick a
 * coin, then a cycle, then an amount, optionally name an inviter, and confirm with fingerprint or
 * password. The shared CoinBean cb collects every choice and is also the body of each finance
 * request, so each step writes into it before the next request reads it. Coin, cycle and amount
 * lists come from server calls whose callbacks fill lists and then open a popup or the shared
 * bottom sheet. The isWeek flag tells the sheet's click handler whether the rows are cycles or
 * amounts. Coins whose code contains SWFTC pick an amount from a server list; other coins take a
 * typed amount, priced with a daily rate and checked against a minimum.
 */
package com.cyrivo.client.android.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.TransferAddrAdapter;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.TransferBean;
import com.cyrivo.client.android.dialog.AuthDialogs;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.util.DecimalMath;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.HashUtil;
import com.cyrivo.client.android.util.ImageLoader;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.util.UrlConfig;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

/**
 * Relies on the inherited iCenter for the user agent, language and request credentials, and on the
 * inherited showWaitDialog and hideWaitDialog, which every request here brackets.
 */
public class LockCurrencyActivity extends SwftBaseActivity {


    @BindView(R.id.lock_invite_people)
    EditText lockInvitePeople;
    @BindView(R.id.lock_coin)
    TextView lockCoin;
    /**
     * Shows the available balance of the selected coin, taken from the coin list entry.
     */
    @BindView(R.id.coin_amount)
    TextView coinAmount;
    @BindView(R.id.lock_week)
    TextView lockWeek;
    /**
     * Shows the amount picked from the server list for SWFTC coins; validateParams reads the order
     * amount from this view for those coins.
     */
    @BindView(R.id.lock_amount)
    TextView lockAmount;
    /**
     * Typed amount for coins other than SWFTC; its watcher recomputes the expected daily profit as
     * the user types.
     */
    @BindView(R.id.lock_amount_edit)
    EditText lockAmountEdit;
    /**
     * Expected daily profit: computed from the typed amount and daily rate, or copied from the
     * chosen amount entry's profit for SWFTC coins.
     */
    @BindView(R.id.expect_day_amount)
    TextView expectDayAmount;
    @BindView(R.id.expect_day_amount_coin)
    TextView expectDayAmountCoin;
    @BindView(R.id.lock_confirm)
    Button lockConfirm;
    @BindView(R.id.lock_week_select)
    LinearLayout lockWeekSelect;
    @BindView(R.id.lock_amount_select)
    LinearLayout lockAmountSelect;
    @BindView(R.id.lock_invite_people_linear)
    LinearLayout lockInvitePeopleLinear;
    @BindView(R.id.lock_invite_people_select)
    RelativeLayout lockInvitePeopleSelect;
    @BindView(R.id.lock_invite_people_check)
    TextView lockInvitePeopleCheck;
    /**
     * Anchor for the coin picker popup; its measured width also sets the popup width.
     */
    @BindView(R.id.pop_line)
    LinearLayout popLine;
    @BindView(R.id.lock_coin_select)
    LinearLayout lockCoinSelect;
    @BindView(R.id.lock_coin_back)
    RelativeLayout lockCoinBack;
    /**
     * Friends from usualFriends/list; the inviter popup's row positions index straight into this
     * list.
     */
    private ArrayList<CoinBean> addrList;
    /**
     * Full coin list from finance/coinCodeListInfo after the language filter; it is the source
     * every coin picker starts from.
     */
    private ArrayList<CoinBean> iconList;
    /**
     * Rows currently shown by CoinListAdapter; the name filter replaces this reference with its
     * results, and showCoinSelectPop resets it from iconList.
     */
    private ArrayList<CoinBean> list;
    /**
     * Request body for the friend list and the inviter check, kept apart from cb; only the inviter
     * check writes validateUserNo into it.
     */
    private TransferBean userBean;
    /**
     * Selection state and request body for every finance call: coin code, cycle, daily rate,
     * amount, minimum amount, referrer and auth fields all accumulate here.
     */
    private CoinBean cb;
    /**
     * Activity reference used as the Context inside the anonymous callbacks and listeners.
     */
    private SwftBaseActivity activity;
    private View bottomView;
    private ListView bottomListView;
    /**
     * The one list behind the bottom sheet adapter; it is cleared and refilled in place with
     * either cycles or amounts, so it must never be reassigned or the adapter would keep showing
     * the old list.
     */
    private ArrayList<String> bottomList;
    private BottomSheetDialog bottomDialog;
    private ArrayAdapter<String> bottomAdapter;
    /**
     * Amount entries parallel to bottomList when amounts are shown; index i in one matches index i
     * in the other because both are filled in the same loop.
     */
    private ArrayList<CoinBean> amountList;
    /**
     * True when bottomList holds cycles, false when it holds amounts; set just before the sheet is
     * shown.
     */
    private boolean isWeek;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_lock_currency;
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
        // Views must be bound before any listener below touches them.
        activity = this;
        AndroidUtils.setupStatusBar(this);
        ButterKnife.bind(this);
        addrList = new ArrayList<>();

        userBean = new TransferBean();
        cb = new CoinBean();
        iconList = new ArrayList<>();
        list = new ArrayList<>();
        bottomList = new ArrayList<>();
        amountList = new ArrayList<>();
        // Initial load with isCoin true, so the first returned coin becomes the preselected coin
        // instead of opening the picker.
        getLockCoinList(true);
        lockInvitePeople.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the required-field error set by the check button once any text is
                // entered.
                if (!FormatUtils.isEmpty(s.toString())) {
                    lockInvitePeople.setError(null);
                }

            }
        });

        lockAmountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is ignored, which also stops the setText("") calls below from looping
                // back into this watcher.
                if (!FormatUtils.isEmpty(s.toString())) {
                    // Typing before a coin is chosen shows a prompt and wipes the input.
                    if (FormatUtils.isEmpty(cb.getCoinCode())) {
                        DialogHelper.showMessageDialog(activity, activity.getResources().getString(R.string.select_token_type));
                        lockAmountEdit.setText("");
                        return;
                    }
                    if (FormatUtils.isEmpty(lockWeek.getText().toString())) {
                        DialogHelper.showMessageDialog(activity, activity.getResources().getString(R.string.lock_week_hint));
                        lockAmountEdit.setText("");
                        return;
                    }
                    // The daily rate stays empty until getLockCoinAmount(true) returns after a
                    // cycle is picked, so no estimate is shown before that.
                    if (FormatUtils.isEmpty(cb.getProfitDayRate())) {
                        return;
                    }
                    FormatUtils.limitSixDecimals(s, lockAmountEdit);
                    // Expected daily profit is amount times rate at scale 6; for example 1000 at a
                    // rate of 0.0005 gives 0.5.
                    expectDayAmount.setText(DecimalMath.multiplyToPlain(s.toString(), cb.getProfitDayRate(), 6));
                }
            }
        });
        // popuwindown
        bottomView = getLayoutInflater().inflate(R.layout.deal_bottom_pop, null);
        // The sheet content is inflated once here and reused for both cycle and amount lists.
        bottomListView = bottomView.findViewById(R.id.deal_bottom_listview);
        bottomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = (String) parent.getAdapter().getItem(position);
                // An empty row only closes the sheet and changes nothing.
                if (FormatUtils.isEmpty(text)) {
                    bottomDialog.dismiss();
                    return;
                }
                // Choosing a cycle invalidates any earlier amount, estimate and rate, so they are
                // cleared before the new cycle is stored.
                if (isWeek) {
                    lockAmount.setText("");
                    lockAmountEdit.setText("");
                    expectDayAmount.setText("");
                    cb.setCycle(text);
                    cb.setProfitDayRate("");
                    // The week label shows the cycle value followed by a blank and the day unit
                    // string; later checks only test whether this label is empty.
                    lockWeek.setText(text + activity.getString(R.string.blank) + activity.getString(R.string.group_day));
                    // Coins without SWFTC fetch the daily rate for the new cycle; SWFTC coins get
                    // their profit per amount entry instead.
                    if (!cb.getCoinCode().contains("SWFTC")) {
                        getLockCoinAmount(true);
                    }
                } else {
                    cb.setAmount(text);
                    lockAmount.setText(text);
                    // The profit comes from amountList at the same position, relying on the
                    // parallel filling of bottomList and amountList.
                    expectDayAmount.setText(amountList.get(position).getProfit());
                }
                bottomDialog.dismiss();
            }
        });
    }

    /**
     * Creates the bottom sheet lazily on first use and reuses it afterwards.
     */
    private void showBottomPop() {
        if (bottomDialog == null) {
            bottomDialog = new BottomSheetDialog(activity);
            bottomDialog.setContentView(bottomView);

            // Makes the sheet's container transparent so the content layout's own background
            // shows; if the parent lookup or cast fails, the error is only logged and the sheet
            // still opens.
            try {
                View parent = (View) bottomView.getParent();
                parent.setBackgroundResource(R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!bottomDialog.isShowing())
            bottomDialog.show();
        // The adapter is built once over bottomList; later calls only notify it because the
        // callbacks mutate the same list in place.
        if (bottomAdapter == null) {
            bottomAdapter = new ArrayAdapter<>(activity, R.layout.deal_bottom_pop_item, bottomList);
            bottomListView.setAdapter(bottomAdapter);
        } else {
            bottomAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 98 is the result screen started by lockCoinConfirm; result 99 from it closes
        // this screen as well.
        if (requestCode == 98 && resultCode == 99) {
            finish();
        }
    }

    // get friends
    private void getFriendListData() {
        // Loads the user's usual friends into addrList and then opens the inviter popup.
        showWaitDialog();
        iCenter.fillUserBean(activity, userBean);
        ApiCalls.postJson(iCenter.getUserAgent(), "usualFriends/list", userBean, new JsonCallback<ResponseBody>(activity) {
            @Override
            protected void onSuccess(ResponseBody responseBody) {
                hideWaitDialog();
                try {
                    // responseBody.string() can throw IOException, which is caught below and only
                    // logged.
                    JsonNode node = JsonUtils.parseJsonNode(responseBody.string());

                    // A missing or empty JSON body is treated like a failed request and shows the
                    // access-denied toast.
                    if (node == null || node.size() == 0) {
                        DialogHelper.showAccessDeniedToast(activity);
                        return;
                    }
                    String code = node.get("resCode").getTextValue();
                    // Result code 800 marks success in every response handled here; any other code
                    // shows its resMsg in an error dialog.
                    if (code.equals("800")) {
                        addrList.clear();
                        JsonNode baeNode = node.get("data");
                        // With no data the list stays cleared and the popup still opens, showing
                        // its no-friends hint.
                        if (baeNode != null && baeNode.size() != 0) {
                            for (JsonNode tarNode : baeNode) {
                                CoinBean cvh = new CoinBean();
                                cvh.setUsualFriends(tarNode.get("usualFriends").getTextValue());
                                cvh.setRemarks(tarNode.get("remarks").getTextValue());
                                addrList.add(cvh);
                            }
                        }
                        // Opens a new inviter popup each time the list loads.
                        showAddrSelectPop();
                    } else {
                        String message = node.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(activity, code, message);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFail(RequestError.ErrorInfo info) {
                hideWaitDialog();
                DialogHelper.showAccessDeniedToast(activity);
            }
        });
    }

    // get finance coin
    private void getLockCoinList(boolean isCoin) {
        // Loads the lockable coins; with isCoin true the first coin is selected, with false the
        // coin picker is opened over the loaded list.
        showWaitDialog();
        // Posts cb itself, so whatever selection cb already holds is sent along with the
        // credentials.
        iCenter.fillUserBean(activity, cb);
        ApiCalls.postJson(iCenter.getUserAgent(), "finance/coinCodeListInfo", cb, new JsonCallback<ResponseBody>(activity) {
            @Override
            protected void onSuccess(ResponseBody responseBody) {
                hideWaitDialog();
                try {
                    JsonNode node = JsonUtils.parseJsonNode(responseBody.string());

                    if (node == null || node.size() == 0) {
                        DialogHelper.showAccessDeniedToast(activity);
                        return;
                    }
                    String code = node.get("resCode").getTextValue();
                    if ("800".equals(code)) {
                        JsonNode dataNode = node.get("data");
                        // Cleared before refilling so reopening the picker never duplicates coins.
                        iconList.clear();
                        if (dataNode != null && dataNode.size() != 0) {
                            for (JsonNode tarNode : dataNode) {
                                CoinBean cvh = new CoinBean();
                                cvh.setCoinCode(tarNode.get("coinCode").getTextValue());
                                cvh.setCoinAllCode(tarNode.get("coinAllCode").getTextValue());
                                cvh.setAvailAmt(tarNode.get("availAmt").getTextValue());
                                // getValueAsText is used here so a numeric minimum amount is also
                                // read as text.
                                cvh.setMinFinanceAmt(tarNode.get("minFinanceAmt").getValueAsText());
                                // When the language does not start with zh, the coin WPYC is left
                                // out; other languages keep every coin.
                                if (!iCenter.getLanguage().startsWith("zh")) {
                                    if (!cvh.getCoinCode().equals("WPYC")) {
                                        iconList.add(cvh);
                                    }
                                } else {
                                    iconList.add(cvh);
                                }
                            }
                            // Only the initial load preselects, and only when at least one coin
                            // survived the filter.
                            if (isCoin && !iconList.isEmpty()) {
                                cb.setCoinCode(iconList.get(0).getCoinCode());

                                coinAmount.setText(iconList.get(0).getAvailAmt());
                                lockCoin.setText(cb.getCoinCode());
                                expectDayAmountCoin.setText(cb.getCoinCode());
                                // SWFTC coins switch the amount input to the list selector; other
                                // coins show the text field and carry their minimum amount for
                                // validateParams.
                                if (cb.getCoinCode().contains("SWFTC")) {
                                    lockAmountEdit.setVisibility(View.GONE);
                                    lockAmountSelect.setVisibility(View.VISIBLE);
                                } else {
                                    lockAmountEdit.setVisibility(View.VISIBLE);
                                    lockAmountSelect.setVisibility(View.GONE);
                                    cb.setMinFinanceAmt(iconList.get(0).getMinFinanceAmt()); //assets limit amount
                                }
                            }
                        }
                        // Opens the picker only for a user tap, even when the loaded list is
                        // empty.
                        if (!isCoin)
                            showCoinSelectPop();
                    } else {
                        String message = node.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(activity, code, message);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFail(RequestError.ErrorInfo info) {
                hideWaitDialog();
                DialogHelper.showAccessDeniedToast(activity);
            }
        });
    }

    // get finance coin weeks
    private void getLockCoinWeeks() {
        // Loads the lock cycles for the coin in cb and shows them in the bottom sheet.
        showWaitDialog();
        iCenter.fillUserBean(activity, cb);
        ApiCalls.postJson(iCenter.getUserAgent(), "finance/getCycle", cb, new JsonCallback<ResponseBody>(activity) {
            @Override
            protected void onSuccess(ResponseBody responseBody) {
                hideWaitDialog();
                try {
                    JsonNode node = JsonUtils.parseJsonNode(responseBody.string());

                    if (node == null || node.size() == 0) {
                        DialogHelper.showAccessDeniedToast(activity);
                        return;
                    }
                    String code = node.get("resCode").getTextValue();
                    if ("800".equals(code)) {
                        JsonNode dataNode = node.get("data");
                        bottomList.clear();
                        if (dataNode != null && dataNode.size() != 0) {
                            // Each data element is taken as text, whether the server sends numbers
                            // or strings.
                            for (int i = 0; i < dataNode.size(); ++i) {
                                bottomList.add(dataNode.get(i).getValueAsText());
                            }
                        }
                        // Set before showing so the sheet's click handler treats rows as cycles.
                        isWeek = true;
                        showBottomPop();
                    } else {
                        String message = node.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(activity, code, message);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFail(RequestError.ErrorInfo info) {
                hideWaitDialog();
                DialogHelper.showAccessDeniedToast(activity);
            }
        });
    }

    // get finance coin amount
    private void getLockCoinAmount(boolean getRate) {
        // Calls finance/getAmount for cb's coin and cycle; with getRate true it only stores the
        // daily rate, otherwise it fills the amount list and opens the sheet.
        showWaitDialog();
        iCenter.fillUserBean(activity, cb);
        ApiCalls.postJson(iCenter.getUserAgent(), "finance/getAmount", cb, new JsonCallback<ResponseBody>(activity) {
            @Override
            protected void onSuccess(ResponseBody responseBody) {
                hideWaitDialog();
                try {
                    JsonNode node = JsonUtils.parseJsonNode(responseBody.string());

                    if (node == null || node.size() == 0) {
                        DialogHelper.showAccessDeniedToast(activity);
                        return;
                    }
                    String code = node.get("resCode").getTextValue();
                    if ("800".equals(code)) {
                        JsonNode dataNode = node.get("data");
                        if (dataNode != null && dataNode.size() != 0) {
                            // With an empty data array neither branch runs: the rate stays empty
                            // and no sheet opens.
                            if (getRate) {

                                // Only the first entry's profitDayRate is used as the rate for
                                // typed amounts.
                                cb.setProfitDayRate(dataNode.get(0).get("profitDayRate").getValueAsText());
                            } else {
                                // Both parallel lists are cleared together so positions stay
                                // aligned.
                                amountList.clear();
                                bottomList.clear();
                                for (JsonNode tarNode : dataNode) {
                                    CoinBean cvh = new CoinBean();
                                    cvh.setAmount(tarNode.get("amount").getValueAsText());
                                    cvh.setProfit(tarNode.get("profit").getValueAsText());
                                    cvh.setProfitDayRate(tarNode.get("profitDayRate").getValueAsText());
                                    amountList.add(cvh);
                                    bottomList.add(cvh.getAmount());
                                }
                                // Set before showing so the sheet's click handler treats rows as
                                // amounts.
                                isWeek = false;
                                showBottomPop();
                            }

                        }
                    } else {
                        String message = node.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(activity, code, message);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFail(RequestError.ErrorInfo info) {
                hideWaitDialog();
                DialogHelper.showAccessDeniedToast(activity);
            }
        });
    }

    // get friend test
    private void getTestAccount() {
        // Asks whether the inviter number in userBean names an existing account and reports the
        // answer.
        showWaitDialog();
        iCenter.fillUserBean(activity, userBean);
        ApiCalls.postJson(iCenter.getUserAgent(), "accountapi/isExistsUser", userBean, new JsonCallback<ResponseBody>(activity) {
            @Override
            protected void onSuccess(ResponseBody responseBody) {
                hideWaitDialog();

                try {
                    JsonNode node = JsonUtils.parseJsonNode(responseBody.string());

                    if (node == null || node.size() == 0) {
                        DialogHelper.showAccessDeniedToast(activity);
                        return;
                    }
                    String code = node.get("resCode").getTextValue();
                    if (code.equals("800")) {
                        // The answer arrives as the text true or anything else; only the exact
                        // text true counts as found.
                        String result = node.get("data").getTextValue();
                        if (result.equals("true")) {
                            Toast.makeText(activity, activity.getString(R.string.test_account_02), Toast.LENGTH_SHORT).show();
                        } else {
                            DialogHelper.showMessageDialog(activity,
                                    getResources().getString(R.string.inviter_no_exist));
                        }
                    } else {
                        String message = node.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(activity, code, message);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFail(RequestError.ErrorInfo info) {

                hideWaitDialog();

                DialogHelper.showAccessDeniedToast(activity);
            }
        });
    }

    /**
     * Places the lock order from the fields validateParams and the auth callback have written into
     * cb.
     */
    private void lockCoinConfirm() {
        showWaitDialog();
        iCenter.fillUserBean(activity, cb);
        ApiCalls.postJson(iCenter.getUserAgent(), "finance/createOrder", cb, new JsonCallback<ResponseBody>(activity) {
            @Override
            protected void onSuccess(ResponseBody responseBody) {
                hideWaitDialog();
                try {
                    JsonNode node = JsonUtils.parseJsonNode(responseBody.string());

                    if (node == null || node.size() == 0) {
                        DialogHelper.showAccessDeniedToast(activity);
                        return;
                    }
                    String code = node.get("resCode").getTextValue();
                    if ("800".equals(code)) {
                        // Passes the amount and coin code to the result screen; request code 98 is
                        // matched in onActivityResult.
                        Intent intent = new Intent(activity, LockCurrencyResultActivity.class);
                        intent.putExtra("number", cb.getAmount());
                        intent.putExtra("code", cb.getCoinCode());
                        startActivityForResult(intent, 98);
                    } else {
                        String message = node.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(activity, code, message);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFail(RequestError.ErrorInfo info) {
                hideWaitDialog();
                DialogHelper.showAccessDeniedToast(activity);
            }
        });
    }

    @OnClick({R.id.lock_coin_select, R.id.lock_week_select, R.id.lock_invite_people_select, R.id.lock_amount_select, R.id.lock_confirm, R.id.lock_invite_people_check, R.id.lock_coin_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lock_coin_select:
                // Each action runs only when ClickGuard.isClickAllowed returns true, so rapid
                // repeated taps do nothing.
                if (ClickGuard.isClickAllowed())
                    getLockCoinList(false);
                break;
            case R.id.lock_week_select:
                if (ClickGuard.isClickAllowed()) {
                    // Cycles are requested per coin, so a coin must be selected first.
                    if (FormatUtils.isEmpty(cb.getCoinCode())) {
                        DialogHelper.showMessageDialog(activity, activity.getResources().getString(R.string.select_token_type));
                        return;
                    }
                    getLockCoinWeeks();
                }
                break;
            case R.id.lock_amount_select:
                if (ClickGuard.isClickAllowed()) {
                    if (FormatUtils.isEmpty(cb.getCoinCode())) {
                        DialogHelper.showMessageDialog(activity, activity.getResources().getString(R.string.select_token_type));
                        return;
                    }
                    // Amounts depend on coin and cycle, so both are checked before requesting the
                    // list.
                    if (FormatUtils.isEmpty(lockWeek.getText().toString())) {
                        DialogHelper.showMessageDialog(activity, activity.getResources().getString(R.string.lock_week_hint));
                        return;
                    }
                    getLockCoinAmount(false);
                }
                break;
            case R.id.lock_confirm:
                if (ClickGuard.isClickAllowed()) {
                    // validateParams also writes the amount and referrer into cb, so it must run
                    // before authentication builds the order.
                    if (!validateParams()) {
                        return;
                    }
                    AuthDialogs.verifyFingerprintOrCode(activity, true, new AuthDialogs.ResultCallback<String>() {

                        @Override
                        public void callBack(String code) {
                            // An empty result means fingerprint authentication; a non-empty one is
                            // the password the user typed.
                            if (FormatUtils.isEmpty(code)) {
                                cb.setAuthType("finger");
                                Long timestamp = System.currentTimeMillis();// time
                                // The token is HashUtil.digest over coin code, cycle, timestamp
                                // and UrlConfig.getBuildKey concatenated in that order, and the
                                // same timestamp is sent with it, so both must come from this one
                                // value.
                                String token = HashUtil.digest(cb.getCoinCode() + cb.getCycle() + timestamp + UrlConfig.getBuildKey());
                                cb.setTimestamp(timestamp);
                                cb.setToken(token);
                            } else {
                                // Password path: the typed code is sent as userPassword in place
                                // of a token.
                                cb.setAuthType("onlypasswd");
                                cb.setUserPassword(code);
                            }
                            // Called from the auth callback, so the order is posted only after
                            // authentication returns.
                            lockCoinConfirm();

                        }
                    });
                }
                break;
            case R.id.lock_invite_people_check:
                if (ClickGuard.isClickAllowed()) {
                    String inviter = lockInvitePeople.getText().toString();
                    if (TextUtils.isEmpty(inviter)) {
                        // Clearing the error first makes the required-field error show again even
                        // if it was already set.
                        lockInvitePeople.setError(null);
                        lockInvitePeople.setError(getString(R.string.error_field_required));
                        lockInvitePeople.requestFocus();
                    } else {
                        // The inviter number goes into userBean, not cb, for the existence check.
                        userBean.setValidateUserNo(inviter);
                        getTestAccount();
                    }
                }
                break;
            case R.id.lock_invite_people_select:
                if (ClickGuard.isClickAllowed()) {
                    getFriendListData();
                }
                break;
            case R.id.lock_coin_back:
                finish();
                break;
        }
    }

    /**
     * Checks coin, cycle and amount, shows the first problem found, and copies the amount and
     * referrer into cb; it returns true only when every check passes.
     */
    private boolean validateParams() {

        if (FormatUtils.isEmpty(cb.getCoinCode())) {
            DialogHelper.showMessageDialog(this, getResources().getString(R.string.select_token_type));
            return false;
        }

        if (FormatUtils.isEmpty(lockWeek.getText().toString())) {
            DialogHelper.showMessageDialog(this, getResources().getString(R.string.lock_week_hint));
            return false;
        }

        // SWFTC coins take the amount chosen from the list; other coins take the typed amount.
        if (cb.getCoinCode().contains("SWFTC")) {
            cb.setAmount(lockAmount.getText().toString());
            if (FormatUtils.isEmpty(cb.getAmount())) {
                DialogHelper.showMessageDialog(this, getResources().getString(R.string.amount_need));
                return false;
            }
        } else {
            // Clears any earlier minimum-amount error before checking again.
            lockAmountEdit.setError(null);
            cb.setAmount(lockAmountEdit.getText().toString());
            if (FormatUtils.isEmpty(cb.getAmount())) {
                DialogHelper.showMessageDialog(this, getResources().getString(R.string.amount_need));
                return false;
            }
            if (!FormatUtils.isEmpty(cb.getMinFinanceAmt())) {
                // Fails when the minimum exceeds the amount; for example, a minimum of 100 with 50
                // typed shows the limit error, while 100 passes.
                if (DecimalMath.isGreaterThan(cb.getMinFinanceAmt(), cb.getAmount())) {
                    lockAmountEdit.setError(String.format(activity.getString(R.string.amount_less_limit), cb.getMinFinanceAmt()));
                    lockAmountEdit.requestFocus();
                    return false;
                }
            }
        }

        // An empty inviter is sent as an empty referrer, replacing any earlier value in cb.
        String inviter = lockInvitePeople.getText().toString();
        if (!FormatUtils.isEmpty(inviter)) {
            cb.setReferrer(inviter);
        } else {
            cb.setReferrer("");
        }

        return true;
    }

    /**
     * Builds a new searchable coin picker popup on each call, anchored under popLine.
     */
    private void showCoinSelectPop() {

        View contentView = getLayoutInflater().inflate(R.layout.select_addr_code_pop, null);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Width matches popLine and height is half the screen; for example, a 1920-pixel-tall
        // screen gives 960.
        int width = popLine.getWidth();
        int height = (int) (metrics.heightPixels / 2.0f);
        // Offset that centers the popup horizontally; for example, a 1080-pixel-wide screen and a
        // 1000-pixel-wide popLine give 40. It is used only on API level 24.
        int horizontal = (int) ((metrics.widthPixels - width) / 2.0f);
        // Created focusable so the search field inside can take keyboard input.
        CompatPopupWindow popupWindow = new CompatPopupWindow(contentView, width, height, true);
        // set window back
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        // Outside touches dismiss the popup, which triggers the dismiss listener that restores the
        // window alpha.
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        // animation

        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // set close btn
        contentView.findViewById(R.id.add_addr_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        final ListView listView = contentView.findViewById(R.id.add_addr_listview);

        final EditText mEditText = contentView.findViewById(R.id.serlect_addr_code_search);

        // Resets list to a shallow clone of the full coin list, dropping any filter left from an
        // earlier opening.
        if (iconList.size() != 0 || iconList != null) {
            list.clear();
            list = (ArrayList<CoinBean>) iconList.clone();
        }

        // The adapter snapshots list at construction, so list must be reset before this line.
        final CoinListAdapter myAdapter = new CoinListAdapter(this);

        // Ticks the currently selected coin in the rows.
        myAdapter.setPreselection(cb.getCoinCode());

        listView.setAdapter(myAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Reads from the adapter, which returns the filtered row, so the clicked coin is
                // correct after a search.
                final CoinBean coin = (CoinBean) parent.getAdapter().getItem(position);
                // Picking the coin already selected only closes the popup.
                if (!cb.getCoinCode().equals(coin.getCoinCode())) {
                    cb.setCoinCode(coin.getCoinCode());

                    lockCoin.setText(cb.getCoinCode());
                    coinAmount.setText(coin.getAvailAmt());
                    if (cb.getCoinCode().contains("SWFTC")) {
                        lockAmountEdit.setVisibility(View.GONE);
                        lockAmountSelect.setVisibility(View.VISIBLE);
                    } else {
                        lockAmountEdit.setVisibility(View.VISIBLE);
                        lockAmountSelect.setVisibility(View.GONE);
                        cb.setMinFinanceAmt(coin.getMinFinanceAmt()); //assets limit amount
                    }
                    // Cycle, amount and estimates belong to the old coin, so they are cleared. cb
                    // keeps its old cycle and amount, but validateParams checks the emptied week
                    // label and rereads the amount.
                    lockWeek.setText("");
                    lockAmount.setText("");
                    lockAmountEdit.setText("");
                    expectDayAmount.setText("");
                    expectDayAmountCoin.setText(cb.getCoinCode());
                }
                popupWindow.dismiss();
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Filters on every keystroke; an empty query restores all coins.
                myAdapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // dismiss
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroudAlpha(1f);
            }
        });
        // The window is dimmed before showing, and the dismiss listener restores it.
        if (!popupWindow.isShowing()) {
            backgroudAlpha(0.5f);
            // API level 24 shows the popup with the computed horizontal offset; other levels use
            // the plain drop-down.
            if (Build.VERSION.SDK_INT == 24) {
                popupWindow.showAsDropDown(popLine, horizontal, 0);
            } else {
                popupWindow.showAsDropDown(popLine);
            }
        }


    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void backgroudAlpha(float bgAlpha) {
        // Applies the alpha to the whole activity window: 0.5 while a popup is open, 1 when it
        // closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Lists coins with logo, code, full name, balance and a tick for the preselected coin, and
     * filters them by search text.
     */
    private class CoinListAdapter extends BaseAdapter {
        private final Context context;
        private ArrayList<CoinBean> copyList;
        private ArrayList<CoinBean> mFilteredArrayList;
        private NameFilter mNameFilter;
        private String preselection;

        public CoinListAdapter(Context context) {
            this.context = context;
            copyList = new ArrayList<>();
            // Keeps its own unfiltered copy, so every search starts from all coins and not from
            // the last result.
            copyList = (ArrayList<CoinBean>) list.clone();
            mFilteredArrayList = new ArrayList<>();
        }

        /**
         * @param preselection 预先选中的Coin Type
         */
        private void setPreselection(String preselection) {
            // Compared with each row's coin code in getView; null ticks no row.
            this.preselection = preselection;
        }

        @Override
        public int getCount() {
            // Returns 0 when list is null or empty.
            return list != null && !list.isEmpty() ? list.size() : 0;
        }

        /**
         * Creates the filter lazily and reuses it.
         */
        public Filter getFilter() {
            if (mNameFilter == null) {
                mNameFilter = new NameFilter();
            }
            return mNameFilter;
        }

        @Override
        public Object getItem(int position) {
            // Reads the outer list, which holds the filtered rows after a search.
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows through the ViewHolder stored in the view tag, so each row's
            // child views are looked up only once.
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.select_code_item_lock, null);
                vh = new ViewHolder();
                vh.codeImg = convertView.findViewById(R.id.select_item_img);
                vh.code = convertView.findViewById(R.id.select_item_code);
                vh.codeName = convertView.findViewById(R.id.select_item_name);
                vh.tickImg = convertView.findViewById(R.id.select_item_tick);
                vh.itemBalance = convertView.findViewById(R.id.select_item_balance);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            CoinBean node = list.get(position);
            {
                // Every row sets the tick's visibility explicitly, so a recycled row never keeps a
                // stale tick.
                if (preselection != null && preselection.equals(node.getCoinCode())) {
                    vh.tickImg.setVisibility(View.VISIBLE);
                } else {
                    vh.tickImg.setVisibility(View.GONE);
                }
                // A missing balance is shown as 0.
                if (FormatUtils.isEmpty(node.getAvailAmt())) {
                    vh.itemBalance.setText("0");
                } else {
                    vh.itemBalance.setText(node.getAvailAmt());
                }


                vh.code.setText(node.getCoinCode());
                // The logo is loaded by coin code.
                ImageLoader.loadLogo(context, vh.codeImg, node.getCoinCode()
                );
                vh.codeName.setText(node.getCoinAllCode());

            }
            return convertView;
        }

        private class ViewHolder {

            private ImageView codeImg;
            private TextView code;
            private TextView codeName;
            private ImageView tickImg;
            private TextView itemBalance;
        }

        /**
         * Keeps a coin when the query appears in its code or full name, ignoring case.
         */
        class NameFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence s) {
                FilterResults results = new FilterResults();
                // Works on a fresh clone each time so removals never touch copyList; on Android,
                // Filter runs this step on a worker thread.
                mFilteredArrayList = (ArrayList<CoinBean>) copyList.clone();
                if (s != null && s.length() != 0) {
                    Iterator<CoinBean> iterator = mFilteredArrayList.iterator();
                    while (iterator.hasNext()) {
                        CoinBean coin = iterator.next();
                        String code = coin.getCoinCode().toUpperCase();
                        String name = coin.getCoinAllCode().toUpperCase();
                        // For example, the query "eth" matches a coin whose code or name contains
                        // ETH in any case.
                        if (!code.contains(s.toString().toUpperCase()) && !name.contains(s.toString().toUpperCase())) {
                            iterator.remove();
                        }
                    }
                }
                results.values = mFilteredArrayList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence s, FilterResults results) {
                // Runs on the UI thread and swaps the outer list for the result; an empty result
                // invalidates the view instead of only notifying a change.
                list = (ArrayList<CoinBean>) results.values;
                if (list.size() > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }

    }

    /**
     * Builds a new popup listing the user's friends, centered over the inviter row; picking one
     * fills the inviter field.
     */
    private void showAddrSelectPop() {

        View contentView = getLayoutInflater().inflate(R.layout.select_code_addr_pop, null);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Width matches the inviter row and height is half the screen.
        int width = lockInvitePeopleLinear.getWidth();
        int height = (int) (metrics.heightPixels / 2.0f);

        CompatPopupWindow popupWindow = new CompatPopupWindow(contentView, width, height, true);
        // set window back
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        // animation

        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        TextView title = contentView.findViewById(R.id.tv_address);
        ListView listView = contentView.findViewById(R.id.select_addr_listview);

        contentView.findViewById(R.id.addr_pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        TextView hintTV = contentView.findViewById(R.id.no_addr_view);
        title.setText(activity.getString(R.string.contact_person));
        // Opens the screen to add a contact and closes this popup; a later tap on the inviter
        // selector loads the list again.
        contentView.findViewById(R.id.add_coin_new_addr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, AddContactPersonActivity.class));
                popupWindow.dismiss();
            }
        });

        // The no-friends hint shows only when the loaded list is empty.
        if (addrList.isEmpty()) {
            hintTV.setVisibility(View.VISIBLE);
            hintTV.setText(activity.getString(R.string.no_friends));
        } else {
            hintTV.setVisibility(View.GONE);
        }

        TransferAddrAdapter adapter = new TransferAddrAdapter(addrList, activity);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the clicked position directly as an index into addrList, the adapter's
                // list.
                lockInvitePeople.setText(addrList.get(position).getUsualFriends());
                popupWindow.dismiss();
            }
        });

        // dismiss
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroudAlpha(1f);
            }
        });
        // Dims the window before showing; the dismiss listener above restores it.
        backgroudAlpha(0.5f);
        popupWindow.showAtLocation(lockInvitePeopleLinear, Gravity.CENTER, 0, 0);
    }
}
