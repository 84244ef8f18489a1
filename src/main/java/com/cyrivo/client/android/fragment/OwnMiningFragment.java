/*
 * Shows the VAC amount with its CNY equivalent and a paged list of transaction records, with
 * pull-to-refresh and load-more on a custom swipe view. init fills one MiningRewardBean as the
 * shared request body, then fetches the asset totals and the first page. Refresh and load-more
 * both go through loadTxRecords, which parses the JSON reply, appends rows to a list the adapter
 * shares, and calls updateList to advance paging and stop the spinners. A generation counter
 * discards load-more replies that a later refresh has overtaken. The two buttons finish the host
 * activity, and one of them starts SaveMoneyActivity first.
 */
package com.cyrivo.client.android.fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.AccountWithdrawHistoryAdapter;
import com.cyrivo.client.android.bean.AccountWithdrawHistoryBean;
import com.cyrivo.client.android.bean.MiningRewardBean;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.view.SaveMoneyActivity;
import com.cyrivo.client.android.widget.SwipeRefreshView;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

public class OwnMiningFragment extends BaseFragment2 {

    @BindView(R.id.vac_amount)
    TextView amount;
    @BindView(R.id.vac_money)
    TextView money;
    @BindView(R.id.trade_btn)
    Button tradeBtn;
    @BindView(R.id.deposit_btn)
    Button depositBtn;
    @BindView(R.id.own_listview)
    ListView listView;
    @BindView(R.id.own_no_view)
    LinearLayout noDataView;
    @BindView(R.id.own_swiperefreshview)
    SwipeRefreshView mSwipeRefreshView;
    /**
     * The adapter is created on the first successful page and then reused. It is given
     * withdrawHistory itself, so later changes to that list only need notifyDataSetChanged.
     */
    private AccountWithdrawHistoryAdapter adapter;
    /**
     * A single request body is reused by both endpoints. loadTxRecords overwrites its page number
     * and size on each call, and the totalPage from the last reply is stored here for loadMore.
     */
    private MiningRewardBean miningReward;
    private final AppSession  appManager = AppSession.getInstance();
    /**
     * The next page to request on load-more, held as a decimal string. It is reset to "2" after
     * each refresh, because a refresh loads page 1.
     */
    private String nextPage = "2";
    /**
     * This counter is raised at the start of each refresh. A load-more captures the current value
     * and drops its reply if a refresh has begun since it was sent.
     */
    private int refreshGeneration = 0;
    private ArrayList<AccountWithdrawHistoryBean> withdrawHistory;
    private final String defaultPageSize = "10";
    private final String defaultPageNo = "1";
    /**
     * The refresh argument takes these values: 1 means load-more, and 0 means pull-to-refresh or
     * the first load. stopRefreshing tests the literal 1 rather than this field.
     */
    private final int defaultLoadFlag = 1;
    private final int defaultRefreshFlag = 0;

    /**
     * Ends only the indicator for the current mode: 1 clears the loading state, and any other
     * value clears the pull spinner if it is showing.
     */
    private void stopRefreshing(int refresh) {
        if (refresh == 1) {
            mSwipeRefreshView.setLoading(false);
        } else {
            if (mSwipeRefreshView.isRefreshing()) {
                mSwipeRefreshView.setRefreshing(false);
            }
        }
    }

    private void loadTxRecords(final String pageNo, final String pageSize, final int refresh) {
        // The shared bean is changed before the post, so the page values sent are the ones set
        // here.
        miningReward.setPageNo(pageNo);
        miningReward.setPageSize(pageSize);
        // Example: with the counter at 3, a refresh sets it to 4 and sends with 4, while a
        // load-more sends with 3 and leaves the counter alone.
        final int generation = refresh == defaultRefreshFlag ? ++refreshGeneration : refreshGeneration;
        ApiCalls.postJson(this.appManager.getUserAgent(), "miner/findUserTxRecord", miningReward, new JsonCallback<ResponseBody>(this.mActivity) {
            @Override
            protected void onFail(RequestError.ErrorInfo error) {
                stopRefreshing(refresh);
                DialogHelper.showAccessDeniedToast(mActivity);
            }

            @Override
            protected void onSuccess(ResponseBody response) {
                // Only load-more replies are checked. For example, a load-more sent at 3 whose
                // reply arrives after a refresh raised the counter to 4 is dropped after clearing
                // the loading state, so old rows are not appended to the refreshed list.
                if (refresh == defaultLoadFlag && generation != refreshGeneration) {
                    stopRefreshing(refresh);
                    return;
                }
                try {
                    JsonNode jsonNode = JsonUtils.parseJsonNode(response.string());
                    // A body that is unparsable or empty is treated like a failed request.
                    if(jsonNode == null || jsonNode.size() == 0) {
                        stopRefreshing(refresh);
                        DialogHelper.showAccessDeniedToast(mActivity);
                    } else {
                        String resCode = jsonNode.get("resCode").getTextValue();
                        int data_length = 0;
                        // Only resCode "800" takes the data path; any other code shows the
                        // server's resMsg in a dialog.
                        if ("800".equals(resCode)) {
                            JsonNode data_node = jsonNode.get("data");
                            if (data_node != null && data_node.size() != 0) {
                                JsonNode page_node = data_node.get("page");
                                if (page_node != null && page_node.size() != 0) {
                                    // totalPage is kept as text and compared later in loadMore to
                                    // decide whether another page exists.
                                    miningReward.setTotalPage(page_node.get("totalPage").getValueAsText());
                                    // A refresh replaces the list, while load-more appends to it.
                                    // Because the list is cleared only once a page node is
                                    // present, the old rows stay if a refresh reply carries no
                                    // page.
                                    if (refresh == defaultRefreshFlag) {
                                        withdrawHistory.clear();
                                    }
                                    Iterator<JsonNode> iterator = page_node.get("pageContent").iterator();
                                    while (iterator.hasNext()) {
                                        JsonNode record = iterator.next();
                                        AccountWithdrawHistoryBean accountWithdrawHistoryBean = new AccountWithdrawHistoryBean();
                                        // Each record keeps only its start time and draw number. A
                                        // record missing either field raises NullPointerException,
                                        // which is caught below.
                                        accountWithdrawHistoryBean.setStartTime(record.get("startTime").getTextValue());
                                        accountWithdrawHistoryBean.setDrawNum(record.get("drawNum").getValueAsText());
                                        withdrawHistory.add(accountWithdrawHistoryBean);
                                        data_length++;
                                    }
                                }
                            }
                            // This runs even when data or page is missing, with a count of 0, so a
                            // refresh then shows the empty view.
                            updateList(data_length, refresh);
                        } else {
                            stopRefreshing(refresh);
                            DialogHelper.showErrorCodeDialog(mActivity,resCode, jsonNode.get("resMsg").getTextValue());
                        }
                    }
                } catch (IOException e) {
                    // A failure to read the body, or a missing field, only stops the indicator and
                    // logs the stack trace; the user sees no message.
                    stopRefreshing(refresh);
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    stopRefreshing(refresh);
                    e.printStackTrace();
                }
            }
        });
    }
    private void loadAsset() {
        // Posts the same bean as the record list, so init must fill it first. No spinner is
        // involved, so a failure only shows a toast or a dialog.
        ApiCalls.postJson(appManager.getUserAgent(), "api/v3/queryAsset", this.miningReward, new JsonCallback<ResponseBody>(mActivity) {
            @Override
            protected void onFail(RequestError.ErrorInfo error) {
                DialogHelper.showAccessDeniedToast(mActivity);
            }

            @Override
            protected void onSuccess(ResponseBody response) {
                try {
                    JsonNode jsonNode = JsonUtils.parseJsonNode(response.string());
                    if(jsonNode == null || jsonNode.size() == 0) {
                        DialogHelper.showAccessDeniedToast(mActivity);
                    } else {
                        String resCode = jsonNode.get("resCode").getTextValue();
                        if ("800".equals(resCode)) {
                            JsonNode data_node = jsonNode.get("data");
                            if (data_node != null && data_node.size() != 0) {
                                amount.setText(data_node.get("amount").getValueAsText());
                                // The equivalent is shown with a ≈ prefix; for example, a value of
                                // 12.5 becomes "≈12.5 CNY".
                                money.setText("≈" + data_node.get("equivalentCNY").getValueAsText() + " CNY");
                            }
                        } else {
                            DialogHelper.showErrorCodeDialog(mActivity,resCode, jsonNode.get("resMsg").getTextValue());
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected int setView() {
        return R.layout.fragment_own_mining;
    }

    @Override
    protected void init(View rootView) {
        // The bean must be complete before loadAsset and refreshData post it, so it is built
        // first.
        this.miningReward = new MiningRewardBean();
        this.miningReward.setCoinCode("VAC");
        // The currency type is copied from the coin code, so both are "VAC".
        this.miningReward.setCurrencyType(this.miningReward.getCoinCode());
        this.miningReward.setRewardType("hold_reward");
        this.appManager.fillUserBean(this.mActivity, this.miningReward);
        withdrawHistory = new ArrayList<>();
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
        mSwipeRefreshView.setColorSchemeResources(R.color.colorAccent,
                android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        // The item count of 10 matches defaultPageSize.
        mSwipeRefreshView.setItemCount(Integer.parseInt("10"));
        mSwipeRefreshView.measure(0, 0);
        // Shows the pull spinner for the first load; the refresh path of updateList or
        // stopRefreshing clears it.
        mSwipeRefreshView.setRefreshing(true);
        setupListeners();
        loadAsset();
        refreshData();
    }

    @Override
    public void getResumeData() {

    }

    private void refreshData() {
        // A refresh always restarts at page 1 with flag 0.
        loadTxRecords("1", defaultPageSize, this.defaultRefreshFlag);
    }

    private void setupListeners() {
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        mSwipeRefreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }

    private void updateList(int length, int refresh) {
        if (adapter == null) {
            adapter = new AccountWithdrawHistoryAdapter(withdrawHistory, mContext);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Example: after page 2 loads, nextPage goes from "2" to "3"; it advances even when the
        // page held no rows.
        if (refresh == defaultLoadFlag) {
            nextPage = String.valueOf(Integer.parseInt(nextPage) + 1);
            mSwipeRefreshView.setLoading(false);
        } else {
            // Only refresh results toggle the empty view, based on how many rows this reply added.
            nextPage = "2";
            if (mSwipeRefreshView.isRefreshing()) {
                mSwipeRefreshView.setRefreshing(false);
            }
            if (length == 0)
                noDataView.setVisibility(View.VISIBLE);
            else
                noDataView.setVisibility(View.GONE);
        }

    }

    private void loadMore() {

        // Example: with a stored totalPage of "3", pages "2" and "3" are fetched; once nextPage is
        // "4", the delayed branch runs instead.
        if (Integer.parseInt(nextPage) <= Integer.parseInt(miningReward.getTotalPage())) {
            loadTxRecords(nextPage, defaultPageSize, defaultLoadFlag);
        } else {
            // After 1.5 seconds this clears the loading state and shows the loaded-all toast,
            // without sending any request.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshView.setLoading(false);
                    Toast.makeText(mActivity, mActivity.getString(R.string.loaded_all), Toast.LENGTH_LONG).show();
                }
            }, 1500);

        }
    }

    @OnClick({R.id.trade_btn, R.id.deposit_btn})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.trade_btn:
                // ClickGuard.isClickAllowed gates repeated taps before the activity is finished.
                if (!ClickGuard.isClickAllowed()) return;
                // Sets the session's trade-coin value to 2 and closes the host activity; nothing
                // else is started from here.
                appManager.setGoTradeCoin(2);
                getActivity().finish();
                break;
            case R.id.deposit_btn:
                if (!ClickGuard.isClickAllowed()) return;
                // Starts SaveMoneyActivity with the extra "code" set to "VAC", then finishes the
                // host activity.
                Intent intent = new Intent(mActivity, SaveMoneyActivity.class);
                intent.putExtra("code", "VAC");
                startActivity(intent);
                getActivity().finish();
                break;
            default:
                break;
        }
    }
}
