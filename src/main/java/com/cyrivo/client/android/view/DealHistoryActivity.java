/*
 * Shows the user's past orders as a paged list that is fetched from the web service on a
 * background task. Pull-to-refresh reloads page 1, and reaching the bottom loads the next page.
 * getHistiryMessage writes the page into the shared queryHistory and parses each returned row into
 * list. It then calls initView, which updates the adapter and moves currencyPage on or resets it.
 * historyBean keeps the paging totals from the last good response, and loadMoreData uses them to
 * stop. Tapping a filled or partially canceled order opens DealHistoryDetailsActivity with that
 * order's fields as extras.
 */
package com.cyrivo.client.android.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.DealHistoryAdapter;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.DepthHistorybean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.widget.SwipeRefreshView;

import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

/**
 * 委托历史记录列表
 */
public class DealHistoryActivity extends SwftBaseActivity {

	private SwipeRefreshView mSwipeRefreshView;
	private DealHistoryAdapter messageMyAdapter;
	private ListView mListView;
	/**
	 * Rows shown by the adapter; the adapter is built on this same list, so it must not be
	 * replaced after the first response. A refresh response clears it and a load-more response
	 * appends to it.
	 */
	private ArrayList<CoinBean> list = new ArrayList<>();
	private ImageView close;
	private DealHistoryActivity activity;
	/**
	 * Request bean reused for every fetch; each call overwrites its page number and size before
	 * the background task reads it.
	 */
	private DepthHistorybean queryHistory;
	/**
	 * Next page to request on load-more. It starts at "2" because the first load asks for page 1,
	 * is reset to "2" after every refresh and goes up by one after every load-more response.
	 */
	private String currencyPage = "2";
	private final String index = "1";
	private final String itemNum = "10";
	/**
	 * Flags passed through a fetch so the response knows whether to append (load) or replace the
	 * list (update).
	 */
	private final int load = 1;
	private final int update = 0;
	/**
	 * Paging totals from the last good response; loadMoreData reads totalPage from it.
	 */
	private DepthHistorybean historyBean;

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_deal_history;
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
		this.activity = this;
		list = new ArrayList<>();
		queryHistory = new DepthHistorybean();
		historyBean = new DepthHistorybean();
		queryHistory.setTradePair("");
		close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSwipeRefreshView = (SwipeRefreshView) findViewById(R.id.message_swipeRefreshView);
		mListView = (ListView) findViewById(R.id.message_listview);
		mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
		mSwipeRefreshView.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright,
				R.color.colorPrimaryDark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark,
				android.R.color.holo_purple);
		mSwipeRefreshView.setItemCount(10);
		mSwipeRefreshView.measure(0, 0);
		// Shows the spinner at once because initData below starts the first fetch.
		mSwipeRefreshView.setRefreshing(true);
		initEvent();
		initData();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (ClickGuard.isClickAllowed()) {
					DepthHistorybean bean = (DepthHistorybean) parent.getAdapter().getItem(position);
					if (bean != null) {
						String s = bean.getStatus();
						// Only filled and partial_canceled orders open the detail screen; a tap on
						// any other status does nothing.
						if (s.equals("filled") || s.equals("partial_canceled")) {
							// These extra keys, including the spelling "tradpair", must match the
							// ones DealHistoryDetailsActivity reads.
							Intent intent = new Intent(activity, DealHistoryDetailsActivity.class);
							intent.putExtra("type", bean.getType());
							intent.putExtra("tradpair", bean.getTradePair());
							intent.putExtra("time", bean.getUpdateTime());
							intent.putExtra("price", bean.getPrice());
							intent.putExtra("totalAmt", bean.getTotalAmt());
							intent.putExtra("totalSuccessTradeAmt", bean.getSuccessTradeAmt());
							intent.putExtra("totalTradeAmt", bean.getTotalTradeAmt());
							intent.putExtra("averagePrice", bean.getAveragePrice());
							intent.putExtra("successAmt", bean.getSuccessAmt());
							intent.putExtra("status", bean.getStatus());
							intent.putExtra("fee", bean.getTradeFee());
							startActivity(intent);
						}
					}
				}
			}
		});
	}

	private void initEvent() {
		mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initData();
			}
		});

		mSwipeRefreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadMoreData();
			}
		});
	}

	private void initData() {
		// Requests page "1" with 10 rows; the update flag makes a good response clear the old rows
		// first.
		getHistiryMessage(index, itemNum, update);
	}

	/**
	 * count is the number of rows just parsed. flag chooses between the load-more and refresh
	 * handling.
	 */
	private void initView(int count, int flag) {
		// The adapter is created once, on the first response, and bound to list; later responses
		// only notify it.
		if (messageMyAdapter == null) {
			messageMyAdapter = new DealHistoryAdapter(list, activity);
			mListView.setAdapter(messageMyAdapter);
		} else {
			messageMyAdapter.notifyDataSetChanged();
		}
		if (flag == load) {
			// Goes up even when the page is empty; for example, after page "2" loads, currencyPage
			// becomes "3".
			currencyPage = String.valueOf(Integer.parseInt(currencyPage) + 1);
			mSwipeRefreshView.setLoading(false);
			if (count == 0) {
				DialogHelper.showToastRes(activity, R.string.loaded_all);
				return;
			}
		} else {// flag==UPDATE
			currencyPage = "2";
			if (mSwipeRefreshView.isRefreshing()) {
				mSwipeRefreshView.setRefreshing(false);
			}
			if (count == 0) {
				DialogHelper.showToastRes(activity, R.string.deal_nothing);
				return;
			}
		}
	}

	/**
	 * 加载更多
	 */
	private void loadMoreData() {
		// Relies on totalPage having been set by an earlier good response. For example, with
		// totalPage "3" and currencyPage "4", no request is sent and only the "loaded all" toast
		// appears.
		if (Integer.parseInt(currencyPage) <= Integer.parseInt(historyBean.getTotalPage())) {
			getHistiryMessage(currencyPage, itemNum, load);
		} else {
			// Clears the loading indicator and shows the toast after 1500 ms rather than at once.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					mSwipeRefreshView.setLoading(false);
					Toast.makeText(activity, activity.getString(R.string.loaded_all), Toast.LENGTH_LONG)
							.show();
				}
			}, 1500);
		}

	}

	/**
	 * Stops only the indicator that matches the flag: the footer loader for load, the pull spinner
	 * for update.
	 */
	private void cancelRefresh(int refresh) {
		if (refresh == load) {
			mSwipeRefreshView.setLoading(false);
		} else {
			if (mSwipeRefreshView.isRefreshing()) {
				mSwipeRefreshView.setRefreshing(false);
			}
		}
	}

	@SuppressLint("StaticFieldLeak")
	private void getHistiryMessage(String pageNo, String pageSize, final int flag) {
		queryHistory.setPageNo(pageNo);
		queryHistory.setPageSize(pageSize);
		iCenter.fillUserBean(activity, queryHistory);
		new AsyncTask<Void, Void, JsonNode>() {
			@Override
			protected JsonNode doInBackground(Void... params) {
				// Runs on a worker thread; the node may be null, which onPostExecute treats as
				// failure.
				return WebServicesHelper.getInstance().getTradeRecord(queryHistory);
			}

			@Override
			protected void onPostExecute(JsonNode node) {
				// A null or empty response stops the indicator and shows the access-denied toast,
				// and the list is left as it was.
				if (node == null || node.size() == 0) {
					cancelRefresh(flag);
					DialogHelper.showAccessDeniedToast(activity);
				} else {
					String resCode = node.get("resCode").getTextValue();
					// Only resCode "800" is handled as success; any other code stops the indicator
					// and shows a dialog with resMsg.
					if ("800".equals(resCode)) {
						if (flag == update) {
							// Clearing happens only after a good response, so a failed refresh
							// keeps the old rows.
							list.clear();
						}
						// Counts the rows appended. It stays 0 when data is missing or empty,
						// which makes initView show the "nothing" or "loaded all" toast.
						int i = 0;
						JsonNode data = node.get("data");
						if (data != null) {
							if (data.size() != 0) {
								// Paging values use getValueAsText, which also turns numeric JSON
								// into text; the row fields below that use getTextValue give null
								// for non-text nodes.
								historyBean.setPageNo(data.get("pageNo").getValueAsText());
								historyBean.setPageSize(data.get("pageSize").getValueAsText());
								historyBean.setTotalPage(data.get("totalPage").getValueAsText());
								historyBean.setTotalCount(data.get("totalCount").getValueAsText());
								JsonNode arrNode = data.get("pageContent");
								for (JsonNode node1 : arrNode) {
									DepthHistorybean data1 = new DepthHistorybean();
									data1.setOrderId(node1.get("orderId").getValueAsText());
									data1.setTradePair(node1.get("tradePair").getTextValue());
									data1.setTotalAmt(node1.get("totalAmt").getTextValue());
									data1.setSuccessAmt(node1.get("successAmt").getTextValue());
									data1.setPrice(node1.get("price").getTextValue());
									data1.setType(node1.get("type").getTextValue());
									data1.setCreateTime(node1.get("createTime").getTextValue());
									data1.setUpdateTime(node1.get("updateTime").getTextValue());
									data1.setAveragePrice(node1.get("averagePrice").getTextValue());
									data1.setStatus(node1.get("status").getTextValue());
									data1.setTotalTradeAmt(node1.get("totalTradeAmt").getTextValue());
									data1.setSuccessTradeAmt(node1.get("successTradeAmt").getValueAsText());
									data1.setTradeFee(node1.get("tradeFee").getValueAsText());
									list.add(data1);
									i++;
								}
							}
						}
						initView(i, flag);
					} else {
						cancelRefresh(flag);
						DialogHelper.showErrorCodeDialog(activity, resCode,
								node.get("resMsg").getTextValue());
						return;
					}
				}
			}
		}.execute();
	}

}
