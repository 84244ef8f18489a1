/*
 * Shows the signed-in user's sent red packets as a paged list under a header with the total count.
 * The list comes from WebServicesHelper.findSentRedPackets, called on a background AsyncTask.
 * onCreate starts a page-1 reload, pull-to-refresh repeats it, and reaching the end of the list
 * asks loadMoreData for the next page while currencyPage stays within the server's totalPage.
 * Every answer goes through getHistiryRecord, which fills the shared history_list; initView then
 * attaches or refreshes the adapter and moves currencyPage, while cancelRefresh only stops the
 * spinners. Tapping a row opens RedEnvelopeDetailsActivity for that packet.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.TicketHistoryAdapter;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.HistoryBean;
import com.cyrivo.client.android.bean.TicketBean;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.widget.BasePage;
import com.cyrivo.client.android.widget.SwipeRefreshView;

import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

public class RedEnvelopeSendPage extends BasePage {

	/**
	 * Next page for load-more, kept as a string: a successful reload sets it back to "2", and each
	 * successful load adds one, e.g. 2 becomes 3 once page 2 arrives.
	 */
	private String currencyPage = "2";
	// Counts reload requests so a load-more answer from before the latest reload is dropped.
	private int reloadGeneration = 0;
	private final String itemNum = "10";
	private final String index = "1";

	private final AppSession iCenter = AppSession.getInstance();
	// getDataType values: load appends the next page, update reloads from the first page
	private final int load = 1;
	private final int update = 0;
	private SwipeRefreshView mSwipeRefreshView;
	private ListView mListView;
	private TicketHistoryAdapter historyMyAdapter;
	private TextView user, amount;
	/**
	 * queryHistory is the request carrying paging and user fields; historyBean keeps the paging
	 * totals of the last successful answer, which loadMoreData and the header read.
	 */
	private HistoryBean queryHistory, historyBean;
	private ArrayList<TicketBean> history_list;

	public RedEnvelopeSendPage(RedEnvelopeHistoryActivity context) {

		super(context);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		queryHistory = new HistoryBean();
		historyBean = new HistoryBean();
		history_list = new ArrayList<TicketBean>();
		user = (TextView) findViewById(R.id.ticket_user);
		amount = (TextView) findViewById(R.id.ticket_amount);
		mSwipeRefreshView = (SwipeRefreshView) findViewById(R.id.history_swipeRefreshView);
		mListView = (ListView) findViewById(R.id.history_listview);
		mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
		mSwipeRefreshView.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright, R.color.colorPrimaryDark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark,
				android.R.color.holo_purple);
		mSwipeRefreshView.setItemCount(10);
		mSwipeRefreshView.measure(0, 0);
		// The spinner is shown before initData sends the first request; initView or cancelRefresh
		// clears it when the answer comes back.
		mSwipeRefreshView.setRefreshing(true);

		initEvent();
		initData();

		// An empty user number leaves the header untouched; one containing @ is masked as an
		// email, any other as a phone number.
		String myUserNo = iCenter.getUserNo();
		if (!FormatUtils.isEmpty(myUserNo)) {
			if (myUserNo.contains("@")) {
				user.setText(FormatUtils.maskEmail(myUserNo));
			} else {
				user.setText(FormatUtils.maskPhone(myUserNo));
			}
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (!ClickGuard.isClickAllowed()) {
					return;
				}
				TicketBean ticketBean = (TicketBean) parent.getAdapter().getItem(position);
				if (ticketBean != null) {
					Intent intent = new Intent(getContext(), RedEnvelopeDetailsActivity.class);
					intent.putExtra("packetId", ticketBean.getPacketId());
					intent.putExtra("coinCode", ticketBean.getCoinCode());
					getContext().startActivity(intent);
				}
			}
		});

	}

	@Override
	public void onDestroy() {

	}

	/**
	 * getDataType is update for page 1 or load for the next page. A reload raises reloadGeneration
	 * and every call captures the value it started with. For example, a load started at generation
	 * 1 that returns after a reload moved it to 2 is discarded in onPostExecute.
	 */
	private void getHistiryRecord(final String pageNo, final String pageSize, final int getDataType) {
		if (getDataType == update) {
			reloadGeneration++;
		}
		final int generation = reloadGeneration;
		queryHistory.setPageNo(pageNo);
		queryHistory.setPageSize(pageSize);
		iCenter.fillUserBean(getContext(), queryHistory);
		new AsyncTask<Void, Void, JsonNode>() {

			@Override
			protected JsonNode doInBackground(Void... params) {

				return WebServicesHelper.getInstance().findSentRedPackets(queryHistory);
			}

			@Override
			protected void onPostExecute(JsonNode result) {

				// A stale load only clears its loading footer; reloads are never dropped here.
				if (getDataType == load && generation != reloadGeneration) {
					mSwipeRefreshView.setLoading(false);
					return;
				}
				// A null or empty result is treated as an access failure; only resCode 800 counts
				// as success, and any other code is shown with the server's resMsg.
				if (result != null && result.size() != 0) {
					String code = result.get("resCode").getTextValue();
					if ("800".equals(code)) {
						JsonNode data = result.get("data");
						int count = 0;
						if (data != null && data.size() != 0) {
							historyBean.setPageNo(data.get("pageNo").getValueAsText());
							historyBean.setPageSize(data.get("pageSize").getValueAsText());
							historyBean.setTotalPage(data.get("totalPage").getValueAsText());
							historyBean.setTotalCount(data.get("totalCount").getValueAsText());

							JsonNode list = data.get("pageContent");
							// Only a reload clears the list and redraws the total header, after
							// historyBean already has the new totalCount; a load appends to the
							// rows already shown. If the data node is empty, the list stays as it
							// was.
							if (getDataType == 0) {
								history_list.clear();
								initAccountView();
							}
							for (JsonNode item : list) {
								TicketBean ticketBean = new TicketBean();
								ticketBean.setCoinCode(item.get("coinCode").getTextValue());
								ticketBean.setCreateTime(item.get("createTime").getTextValue());
								ticketBean.setPacketType(item.get("packetType").getTextValue());
								ticketBean.setSucceedNum(item.get("succeedNum").getTextValue());
								ticketBean.setTotalAmt(item.get("totalAmt").getTextValue());
								ticketBean.setTotalNum(item.get("totalNum").getTextValue());
								ticketBean.setPacketId(item.get("packetId").getTextValue());
								history_list.add(ticketBean);
								count++;
							}
						}
						// This runs on success even when count is 0, so paging state and spinners
						// are updated either way.
						initView(count, getDataType);
					} else {
						cancelRefresh(getDataType);
						DialogHelper.showErrorCodeDialog(getContext(), code, result.get("resMsg").getTextValue());
					}
				} else {
					cancelRefresh(getDataType);
					DialogHelper.showAccessDeniedToast(getContext());
				}
			}
		}.execute();
	}

	/**
	 * Stops whichever indicator the request started: the loading footer for load, the pull spinner
	 * for a reload.
	 */
	private void cancelRefresh(int getDataType) {
		if (getDataType == load) {
			mSwipeRefreshView.setLoading(false);
		} else {
			if (mSwipeRefreshView.isRefreshing()) {
				mSwipeRefreshView.setRefreshing(false);
			}
		}
	}

	private void initData() {
		getHistiryRecord(index, itemNum, update);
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

	private void loadMoreData() {
		// Example: with totalPage 3, pages 2 and 3 are fetched. currencyPage then becomes 4, which
		// exceeds it, so after 1500 ms the footer stops and the loaded_all toast appears.
		if (Integer.parseInt(currencyPage) <= Integer.parseInt(historyBean.getTotalPage())) {
			getHistiryRecord(currencyPage, itemNum, load);
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					mSwipeRefreshView.setLoading(false);
					Toast.makeText(getContext(), getContext().getString(R.string.loaded_all), Toast.LENGTH_LONG).show();
				}
			}, 1500);
		}
	}

	private void initView(int count, int getDataType) {
		// The adapter is created once around history_list itself, so later changes to that list
		// need only notifyDataSetChanged.
		if (historyMyAdapter == null) {
			historyMyAdapter = new TicketHistoryAdapter(history_list, getContext());
			mListView.setAdapter(historyMyAdapter);
		} else {
			historyMyAdapter.notifyDataSetChanged();
		}
		if (getDataType == load) {
			mSwipeRefreshView.setLoading(false);
			currencyPage = String.valueOf(Integer.parseInt(currencyPage) + 1);
		} else {
			currencyPage = "2";
			if (mSwipeRefreshView.isRefreshing()) {
				mSwipeRefreshView.setRefreshing(false);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void initAccountView() {
		// Wraps totalCount in a colored, doubly enlarged font tag, inserts it into the
		// red_envelop_send_total string and renders it as HTML; from Android N on, the overload
		// that takes flags is used.
		String str = String.format(getContext().getString(R.string.red_envelop_send_total), "<font color='#F5A623'> <big><big>" + historyBean.getTotalCount() + "</big></big> </font>");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			amount.setText(Html.fromHtml(str, Html.FROM_HTML_MODE_COMPACT));
		} else {
			amount.setText(Html.fromHtml(str));
		}
	}

	@Override
	public int getContentViewResourceId() {
		return R.layout.layout_ticket_history;
	}

}
