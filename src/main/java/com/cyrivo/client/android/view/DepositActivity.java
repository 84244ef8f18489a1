/*
 * Shows a searchable, alphabetically sorted list of coins that the user picks from to start a
 * deposit. init wires the views and listeners, can add a header grid of recently picked coin codes
 * kept by iCenter, and calls getCoinList last. getCoinList posts the user's data to the server,
 * builds CoinBean rows and hands them to initView for sorting and display. The list field is
 * shared by the scroll listener, the side-bar listener and the header grid, which act only once it
 * has been filled. Picking a coin updates the recent-coins string, then either opens
 * SaveMoneyActivity or shows a message when the coin cannot be deposited.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.CtbHeaderAdapter;
import com.cyrivo.client.android.adapter.DepositListAdapter;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.widget.CustomerGridView;
import com.cyrivo.client.android.widget.DLSideBar;
import com.cyrivo.client.android.widget.LoginRegisterEditText;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class DepositActivity extends SwftBaseActivity {
    private SwftBaseActivity mActivity;
    private UserBean userBean;
    /**
     * Full coin list as loaded from the server; the scroll and side-bar listeners index into it
     * directly, and the header grid searches it by code.
     */
    private ArrayList<CoinBean> list;
    private DepositListAdapter coinListAdapter;
    private LoginRegisterEditText edt;
    private ListView listView;
    private DLSideBar dlSideBar;
    /**
     * Set while the scroll listener moves the side-bar highlight, so the side-bar listener does
     * not scroll the list in response.
     */
    private boolean changeFromListview;
    /**
     * Set when a side-bar touch scrolls the list, so the next scroll callback leaves the side-bar
     * highlight alone and clears the flag.
     */
    private boolean changeFromSideBar;

    private CustomerGridView gridView;
    private View headerView;
    private RelativeLayout delBtn;
    private LinearLayout delView;

    /**
     * Loads the coins together with their deposit flag. The wait dialog opened here is closed on
     * the failure, empty-response, error-code, read-error and success paths of the two callbacks.
     */
    private void getCoinList() {
        showWaitDialog();
        ApiCalls.postJson(iCenter.getUserAgent(), "api/v1/queryCoinAndAvail", userBean, new JsonCallback<ResponseBody>(mActivity) {
            @Override
            protected void onFail(RequestError.ErrorInfo error) {
                hideWaitDialog();
                DialogHelper.showAccessDeniedToast(mActivity);
            }

            @Override
            protected void onSuccess(ResponseBody result) {
                String json;
                try {
                    json = result.string();
                    JsonNode jsonNode = JsonUtils.parseJsonNode(json);
                    if (jsonNode != null && jsonNode.size() != 0) {
                        String resCode = jsonNode.get("resCode").getTextValue();
                        // "800" is treated as success; any other code is shown to the user
                        // together with the server's resMsg.
                        if ("800".equals(resCode)) {
                            JsonNode pageContent = jsonNode.get("data");
                            // When data is absent or empty, the previous list and adapter are kept
                            // as they are.
                            if (pageContent != null && pageContent.size() != 0) {
                                list.clear();
                                for (JsonNode jn : pageContent) {
                                    CoinBean coinBean = new CoinBean();
                                    coinBean.setCoinCode(jn.get("coinCode").getTextValue());
                                    if (jn.get("coinCodeShow") != null) {
                                        coinBean.setCoinCodeShow(jn.get("coinCodeShow").getTextValue());
                                    }
                                    // The index letter is the first character of the coin code,
                                    // and codes that start with a digit are grouped under "#". For
                                    // example, "1AB" goes to "#" and "XYZ" goes to "X".
                                    char firstChar = coinBean.getCoinCode().charAt(0);
                                    String c;
                                    if (Character.isDigit(firstChar)) {
                                        c = "#";
                                    } else {
                                        c = String.valueOf(firstChar);
                                    }
                                    coinBean.setFirstSpell(c);
                                    // isCharge is stored as the recharge flag, which the click
                                    // handlers later compare with "Y".
                                    coinBean.setIsAllowRecharge(jn.get("isCharge").getTextValue());
                                    list.add(coinBean);
                                }
                                // The view is rebuilt only after the whole response has been read,
                                // so the adapter never sees a half-filled list.
                                initView();
                            }
                        } else {
                            DialogHelper.showErrorCodeDialog(mActivity, resCode, jsonNode.get("resMsg").getTextValue());
                        }
                        hideWaitDialog();
                    } else {
                        hideWaitDialog();
                        DialogHelper.showAccessDeniedToast(mActivity);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                }
            }
        });
    }

    /**
     * Sorts the coins in CoinBean's own ordering, which the side-bar jump depends on to find the
     * first coin of each letter. It then installs a fresh adapter over the same list.
     */
    private void initView() {
        if (!list.isEmpty()) {
            Collections.sort(list);
        }
        coinListAdapter = new DepositListAdapter(list, mActivity);
        listView.setAdapter(coinListAdapter);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_deposit_view;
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
        AndroidUtils.setupStatusBar(this);
        list = new ArrayList<>();
        userBean = new UserBean();
        // Fills userBean with the current user's data; it is the request body for getCoinList.
        iCenter.fillUserBean(mActivity, userBean);
        edt = findViewById(R.id.query_edt);
        listView = findViewById(R.id.query_listview);
        listView.setVerticalScrollBarEnabled(false);
        listView.setFastScrollEnabled(false);
        dlSideBar = findViewById(R.id.quick_location_bar);

        //添加最近使用币种的头部
        headerView = getLayoutInflater().inflate(R.layout.ctz_header, null);
        gridView = headerView.findViewById(R.id.header_view);
        gridView.setSelector(R.color.transparent);
        delBtn = headerView.findViewById(R.id.delete_btn);
        delView = headerView.findViewById(R.id.del_view);

        findViewById(R.id.query_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Filters the adapter by the trimmed text and hides the side bar while a filter is
            // active, because letter jumps use positions in the unfiltered list.
            @Override
            public void afterTextChanged(Editable s) {
                // The adapter is null until the first successful load, so anything typed before
                // then filters nothing.
                if (coinListAdapter != null) {
                    coinListAdapter.getFilter().filter(s.toString().trim());
                }
                if (FormatUtils.isEmpty(s.toString().trim())) {
                    dlSideBar.setVisibility(View.VISIBLE);
                } else {
                    dlSideBar.setVisibility(View.GONE);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                // Once a header is added, ListView wraps the adapter and the header position
                // yields a null item, so taps on the header fall through the null check.
                CoinBean coinBean = (CoinBean) parent.getAdapter().getItem(position);
                if (coinBean != null) {
                    // Recent coins are kept as one comma-separated string, newest first, holding
                    // at most six codes.
                    String code = iCenter.getDepositSearchCoins();
                    if (FormatUtils.isEmpty(code)) {
                        iCenter.setDepositSearchCoins(coinBean.getCoinCode());
                    } else {
                        String[] codes = code.split(",");
                        List<String> codeList = Arrays.asList(codes);
                        // A code that is already in the string is left where it is; only new codes
                        // are added.
                        if (codeList.indexOf(coinBean.getCoinCode()) < 0) {
                            // With six codes stored, the oldest is dropped. For example,
                            // "A,B,C,D,E,F" plus G becomes "G,A,B,C,D,E".
                            if (codes.length == 6) {
                                code = coinBean.getCoinCode().concat(",").concat(code.substring(0, code.lastIndexOf(",")));
                            } else {
                                code = coinBean.getCoinCode().concat(",").concat(code);
                            }

                            iCenter.setDepositSearchCoins(code);
                        }
                    }

                    // Only "Y" opens the deposit screen, passing the coin code as "code"; any
                    // other value shows a message instead.
                    if (coinBean.getIsAllowRecharge().equals("Y")) {
                        Intent intent = new Intent(mActivity, SaveMoneyActivity.class);
                        intent.putExtra("code", coinBean.getCoinCode());
                        startActivity(intent);
                    } else {
                        DialogHelper.showMessageDialog(mActivity, getResources().getString(R.string.wallet_withdrawals));
                    }

                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Keeps the side-bar letter in step with the first visible coin, unless this scroll
            // came from a side-bar jump.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (list.size() > 0) {
                    if (!changeFromSideBar) {
                        // Subtracts the header rows so the position maps into list. With one
                        // header and firstVisibleItem 0, the index is clamped to 0 rather than
                        // becoming -1.
                        int firstIndex = Math.max(0, firstVisibleItem - listView.getHeaderViewsCount());
                        String prevLetter = list.get(firstIndex).getFirstSpell();
                        if (prevLetter.compareToIgnoreCase(dlSideBar.getChooseStr()) != 0) {
                            // The flag is raised only around setChooseStr, so a letter callback
                            // raised by that call is ignored by the side-bar listener.
                            changeFromListview = true;
                            dlSideBar.setChooseStr(list.get(firstIndex).getFirstSpell());
                            changeFromListview = false;
                        }
                    } else {
                        // Consumes the single scroll event caused by a side-bar jump.
                        changeFromSideBar = false;
                    }
                }
            }
        });
        dlSideBar.setOnTouchingLetterChangedListener(new DLSideBar.TouchingLetterListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Jumps to the first coin whose index letter matches, ignoring case, while "#"
                // goes to the very top, header included. For example, with one header and the
                // first "E" coin at index 3, the call is setSelection(4).
                if (list.size() > 0) {
                    if (!changeFromListview) {
                        // Raised before scrolling so the onScroll that follows does not overwrite
                        // the chosen letter. If no coin matches, the flag stays set until the next
                        // scroll.
                        changeFromSideBar = true;
                        if (s.equals("#")) {
                            listView.setSelection(0);
                        } else {
                            for (int index = 0; index < list.size(); index++) {
                                String innerLetter = list.get(index).getFirstSpell();
                                if (innerLetter.compareToIgnoreCase(s) == 0) {
                                    listView.setSelection(index + listView.getHeaderViewsCount());
                                    return;
                                }
                            }
                        }
                    } else {
                        // Clears the flag for a letter change that came from scrolling.
                        changeFromListview = false;
                    }
                }
            }
        });

        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing wipes the stored string and hides the grid and its clear control; the
                // header row itself stays in the list.
                if (ClickGuard.isClickAllowed()) {
                    iCenter.setDepositSearchCoins("");
                    delView.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                }
            }
        });

        // The recent codes are read once, when the screen is set up, so codes picked while it is
        // open appear in the grid only the next time it is created.
        String ctbStr = iCenter.getDepositSearchCoins();

        Log.e("DepositLog", ctbStr);

        if (FormatUtils.isEmpty(ctbStr)) {
            delView.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
        } else {
            delView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.VISIBLE);

            // Codes are shown in stored order, newest first.
            List<String> codes = Arrays.asList(ctbStr.split(","));

            CtbHeaderAdapter ctbHeaderAdapter = new CtbHeaderAdapter(codes, mActivity);
            gridView.setAdapter(ctbHeaderAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String tag = (String) parent.getAdapter().getItem(position);

                    if (!FormatUtils.isEmpty(tag)) {
                        // Looks the tapped code up in the loaded list. Before the list loads, or
                        // if the code is not in it, a tap does nothing.
                        if (!list.isEmpty()) {
                            for (CoinBean coinBean : list) {
                                if (coinBean.getCoinCode().equals(tag)) {
                                    if (coinBean.getIsAllowRecharge().equals("Y")) {
                                        Intent intent = new Intent(mActivity, SaveMoneyActivity.class);
                                        intent.putExtra("code", coinBean.getCoinCode());
                                        startActivity(intent);
                                    } else {
                                        DialogHelper.showMessageDialog(mActivity, getResources().getString(R.string.wallet_withdrawals));
                                    }
                                    return;
                                }
                            }
                        }
                    }
                }
            });

            // The header is added here, before getCoinList installs the adapter through initView.
            listView.addHeaderView(headerView);
        }

        getCoinList();
    }


}
