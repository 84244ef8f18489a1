/*
 * Shows one coin's wallet balance and a paged list of its deposit, withdrawal and transfer
 * records, and routes the withdraw, deposit, transfer and swap buttons for that coin. The
 * launching intent supplies the coin code, which initView stores in userCoinBean. Every onResume
 * then starts two background requests: getUserCoinData fills the balance labels and the permission
 * flags that the click handlers read, and initData reloads page 1 of the history. Pull-to-refresh
 * replaces the list with page 1 again. Load-more appends the page held in currencyPage until it
 * passes the totalPage that the last history response reported.
 */
package com.cyrivo.client.android.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.WithdrawHistoryAdapter;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.AccountSingleHistoryBean;
import com.cyrivo.client.android.bean.AccountWithdrawHistoryBean;
import com.cyrivo.client.android.bean.ChargeBean;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.HistoryBean;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.dialog.PopupHelper;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.ImageLoader;
import com.cyrivo.client.android.util.UrlConfig;
import com.cyrivo.client.android.widget.SwipeRefreshView;

import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

/**
 * Handles clicks for its own buttons. State written by the network callbacks (flags, paging, list)
 * is read later by the click and scroll handlers on the main thread.
 */
public class ChargeWithdrawalsActivity extends SwftBaseActivity implements
		View.OnClickListener {

	private RelativeLayout back;
	private RelativeLayout relat;
	private ImageView saveMoney;
	private LinearLayout walletWithdrawBtn;
	private LinearLayout walletChargeBtn;
	private LinearLayout walletTransferBtn;
	private TextView userBTC;
	private TextView userUSDT;
	/**
	 * Holds the server's "Y" or other value for this coin. It stays null until the first asset
	 * response arrives, and the click handlers treat null or empty the same as "Y".
	 */
	private String isAllowWithdraw;
	private String isAllowInnerTranfer;
	private String isAllowRecharge;
	private Typeface typeface;
	private SwipeRefreshView mSwipeRefreshView;
	private ListView mListView;
	private WithdrawHistoryAdapter historyMyAdapter;
	/**
	 * One request bean reused for every history page; getHistiryRecord overwrites its page, size
	 * and currency before each call.
	 */
	private AccountWithdrawHistoryBean queryHistory;
	private CoinBean userCoinBean;
	/**
	 * Paging metadata from the last successful history response; loadMoreData reads its totalPage.
	 */
	private HistoryBean historyBean;
	private LinearLayout noCwh;
	/**
	 * Backing list handed to the adapter. A refresh clears it and a load-more appends to it, so
	 * the adapter only needs a notify call afterwards.
	 */
	private ArrayList<AccountSingleHistoryBean> history_list;
	/**
	 * Next page number for load-more, kept as a decimal string. It is reset to "2" after page 1
	 * loads and raised by one after each load-more, so loading page 2 leaves "3".
	 */
	private String currencyPage = "2";
	/**
	 * Page size sent with every history request; setItemCount(10) below uses the same value.
	 */
	private final String itemNum = "10";
	private final String index = "1";
	/**
	 * The two refreshStyle values: load appends the next page, and update reloads page 1 in place
	 * of the list.
	 */
	private final int load = 1;
	private final int update = 0;
	/**
	 * This activity, used as the Context inside the anonymous callbacks.
	 */
	private SwftBaseActivity holder;
	private ImageView wcImg;
	/**
	 * Starts false and becomes true only when an asset response carries "Y". A deposit tap before
	 * that shows the not-available dialog.
	 */
	private boolean isSupportCountry;

	@Override
	protected boolean needActionBar() {
		return false;
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_charge_withdrawals;
	}

	@Override
	protected boolean initOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		AndroidUtils.setupStatusBar(this);
		holder = ChargeWithdrawalsActivity.this;
		initView();
	}

	@SuppressLint("WrongViewCast")
	private void initView() {
		// Loads the bold font from assets; it is applied only to the two balance labels.
		typeface = Typeface.createFromAsset(getAssets(), "fonts/DINPro-Bold.otf");
		back = (RelativeLayout) findViewById(R.id.back);
		relat = (RelativeLayout) findViewById(R.id.relat);
		saveMoney = (ImageView) findViewById(R.id.save_money);
		walletWithdrawBtn = (LinearLayout) findViewById(R.id.wallet_withdraw_btn);
		walletChargeBtn = (LinearLayout) findViewById(R.id.wallet_charge_btn);
		walletTransferBtn = (LinearLayout) findViewById(R.id.wallet_transfer_btn);
		userBTC = (TextView) findViewById(R.id.user_coin_btc);
		userUSDT = (TextView) findViewById(R.id.user_coin_usdt);
		userUSDT.setTypeface(typeface);
		userBTC.setTypeface(typeface);

		noCwh = (LinearLayout) findViewById(R.id.no_cwh);
		wcImg = (ImageView) findViewById(R.id.wallet_coin_img);

		back.setOnClickListener(this);
		saveMoney.setOnClickListener(this);
		walletChargeBtn.setOnClickListener(this);
		walletWithdrawBtn.setOnClickListener(this);
		walletTransferBtn.setOnClickListener(this);

		findViewById(R.id.wallet_swap_btn).setOnClickListener(this);
		queryHistory = new AccountWithdrawHistoryBean();
		historyBean = new HistoryBean();
		history_list = new ArrayList<AccountSingleHistoryBean>();
		userCoinBean = new CoinBean();

		// The launching intent is expected to carry the currency code under "code"; "coinCodeShow"
		// is optional and only overrides the displayed coin name.
		String code = getIntent().getStringExtra("code");
		String coinCodeShow = getIntent().getStringExtra("coinCodeShow");
		if (!FormatUtils.isEmpty(coinCodeShow)) {
			userCoinBean.setCoinCodeShow(coinCodeShow);
		}
		// Requests and the logo use "SWFTC", so a "SWFT" code is rewritten before it is stored.
		if (code.equals("SWFT")) {
			code = "SWFTC";
		}
		userCoinBean.setCurrencyType(code);
		ImageLoader.loadLogo(holder, wcImg, userCoinBean.getCurrencyType());
		mSwipeRefreshView = findViewById(R.id.history_swipeRefreshView);
		mListView = findViewById(R.id.charge_withdrawals_list);
		mSwipeRefreshView
				.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
		mSwipeRefreshView.setColorSchemeResources(R.color.colorAccent,
				android.R.color.holo_blue_bright, R.color.colorPrimaryDark,
				android.R.color.holo_orange_dark, android.R.color.holo_red_dark,
				android.R.color.holo_purple);
		// Matches itemNum, the page size of each history request.
		mSwipeRefreshView.setItemCount(10);
		mSwipeRefreshView.measure(0, 0);
		// show the refresh indicator until the first page has been loaded
		mSwipeRefreshView.setRefreshing(true);
		initEvent();
		// A tap on a history row opens a detail screen chosen by the row's transaction type.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// ClickGuard throttles taps here and in every onClick branch, so a double tap does
				// not open two screens.
				if (ClickGuard.isClickAllowed()) {
					// getHistiryRecord fills the list with AccountWithdrawHistoryBean rows, so the
					// adapter items are cast back to that type.
					AccountWithdrawHistoryBean singleHistory = (AccountWithdrawHistoryBean) parent
							.getAdapter().getItem(position);
					if (singleHistory != null) {
						Intent intent;
						// The four transfer-style types open WalletMoneyRecordActivity; every
						// other type opens WalletMoneyRecordOtherActivity.
						if (singleHistory.getTransType().equals("TB")
								|| singleHistory.getTransType().equals(
										"intra_transfer")
								|| singleHistory.getTransType().equals(
										"gooc_transfer")
								|| singleHistory.getTransType().equals(
										"pay_transfer")) {
							// A transfer whose status is TB_WAIT_SEND has no detail page, so the
							// tap is ignored.
							if (singleHistory.getStatus().equals(
									"TB_WAIT_SEND")) {
								return;
							}
							intent = new Intent(holder,
									WalletMoneyRecordActivity.class);
						} else {
							intent = new Intent(holder,
									WalletMoneyRecordOtherActivity.class);
						}
						
						// Both detail screens get the detail type, plus the record's transOrder
						// passed as "serialNo".
						intent.putExtra("detailsTransType",singleHistory.getDetailsTransType());
						intent.putExtra("serialNo", singleHistory.getTransOrder());
						holder.startActivity(intent);
					}
				}

			}

		});

	}

	private void isOnClick1() {
		if (!isAllowWithdraw.equals("Y")) {
			walletWithdrawBtn.setBackground(getResources().getDrawable(
					R.drawable.wallet_gray_but));
		}
		if (!isAllowRecharge.equals("Y")) {
			walletChargeBtn.setBackground(getResources().getDrawable(
					R.drawable.wallet_gray_but));
		}
		if (!isAllowInnerTranfer.equals("Y")) {
			walletTransferBtn.setBackground(getResources().getDrawable(
					R.drawable.wallet_gray_but));
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent;

		// Each branch runs only when ClickGuard allows the click.
		switch (v.getId()) {
		case R.id.back:
			if (ClickGuard.isClickAllowed()) {
				finish();
			}
			break;
		case R.id.wallet_withdraw_btn:
			if (ClickGuard.isClickAllowed()) {
				// A known flag other than "Y" only shows a toast. "Y" and an empty flag both go on
				// to the email and KYC checks.
				if (!FormatUtils.isEmpty(isAllowWithdraw)) {
					if (!isAllowWithdraw.equals("Y")) {
						DialogHelper.showToast(
								holder,
								getResources().getString(
										R.string.wallet_charge));
					} else {
						// When the bind-email state is 0 a dialog offers BindEmailActivity;
						// otherwise checkKycState makes the final decision after a server call.
						if (iCenter.getBindEmailState() == 0) {
							PopupHelper.showBindInfoDialog(this.holder,walletWithdrawBtn,
									getResources().getString(R.string.bind_email_go),
									this.holder.getResources().getString(R.string.bind_email_content),
									this.holder.getResources().getString(R.string.bind_email_btn),
									new PopupHelper.Callback<Integer>() {
								@Override
								public void callBack(Integer result)
								{
									ChargeWithdrawalsActivity.this.startActivity(new Intent(ChargeWithdrawalsActivity.this.holder,BindEmailActivity.class));
								}
							},false);
						} else {
							checkKycState();
						}
					}
				}else{
					// Same path as the "Y" case, used while the asset response has not yet set the
					// flag.
					if (iCenter.getBindEmailState() == 0) {
						PopupHelper.showBindInfoDialog(this.holder,walletWithdrawBtn,
								getResources().getString(R.string.bind_email_go),
								this.holder.getResources().getString(R.string.bind_email_content),
								this.holder.getResources().getString(R.string.bind_email_btn),
								new PopupHelper.Callback<Integer>() {
							@Override
							public void callBack(Integer result)
							{
								ChargeWithdrawalsActivity.this.startActivity(new Intent(ChargeWithdrawalsActivity.this.holder,BindEmailActivity.class));
							}
						},false);
					} else {
						checkKycState();
					}
				}
			}
			break;
		case R.id.save_money:
			if (ClickGuard.isClickAllowed()) {
				intent = new Intent(ChargeWithdrawalsActivity.this, SaveMoneyActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.wallet_charge_btn:
			if (ClickGuard.isClickAllowed()) {
				// The country check comes before the flag check, so it blocks deposits even when
				// isAllowRecharge is "Y" or still unknown.
				if (!isSupportCountry) {
					DialogHelper
							.showErrorCodeDialog(holder, "1070",
									"该功能暂不对您所在的国家/地区进行开放。######"
											+ "This function is not available in your country/region.");
					return;
				}
				// Opens SaveMoneyActivity with the coin code when the flag is "Y" or not yet
				// known; any other value shows a toast.
				if (!FormatUtils.isEmpty(isAllowRecharge)) {
					if (!isAllowRecharge.equals("Y")) {
						DialogHelper
								.showToast(holder,
										getResources()
												.getString(
														R.string.wallet_withdrawals));
					} else {
						intent = new Intent(ChargeWithdrawalsActivity.this,
								SaveMoneyActivity.class);
						intent.putExtra("code", userCoinBean.getCurrencyType());
						startActivity(intent);

					}
				} else {
					intent = new Intent(ChargeWithdrawalsActivity.this,
							SaveMoneyActivity.class);
					intent.putExtra("code", userCoinBean.getCurrencyType());
					startActivity(intent);
				}
			}
			break;
		case R.id.wallet_transfer_btn:
			if (ClickGuard.isClickAllowed()) {
				// Transfer follows the withdraw gating, including the bind-email check, but skips
				// the KYC query. It opens TransferActivity with "withdraw" set to false.
				if (!FormatUtils.isEmpty(isAllowInnerTranfer)) {
					if (!isAllowInnerTranfer.equals("Y")) {
						DialogHelper
								.showToast(holder,
										getResources().getString(
												R.string.wallet_transfer));
					} else {
						if (iCenter.getBindEmailState()==0) {
							PopupHelper.showBindInfoDialog(this.holder,walletWithdrawBtn,
									getResources().getString(R.string.bind_email_go),
									this.holder.getResources().getString(R.string.bind_email_content),
									this.holder.getResources().getString(R.string.bind_email_btn),
									new PopupHelper.Callback<Integer>() {
								@Override
								public void callBack(Integer result)
								{
									ChargeWithdrawalsActivity.this.startActivity(new Intent(ChargeWithdrawalsActivity.this.holder,BindEmailActivity.class));
								}
							},false);
						} else {
							intent = new Intent(ChargeWithdrawalsActivity.this,
									TransferActivity.class);
							intent.putExtra("code",
									userCoinBean.getCurrencyType());
							intent.putExtra("withdraw", false);
							startActivity(intent);
						}
					}
				}else{
					if (iCenter.getBindEmailState()==0) {
						PopupHelper.showBindInfoDialog(this.holder,walletWithdrawBtn,
								getResources().getString(R.string.bind_email_go),
								this.holder.getResources().getString(R.string.bind_email_content),
								this.holder.getResources().getString(R.string.bind_email_btn),
								new PopupHelper.Callback<Integer>() {
							@Override
							public void callBack(Integer result)
							{
								ChargeWithdrawalsActivity.this.startActivity(new Intent(ChargeWithdrawalsActivity.this.holder,BindEmailActivity.class));
							}
						},false);
					} else {
						intent = new Intent(ChargeWithdrawalsActivity.this,
								TransferActivity.class);
						intent.putExtra("code",
								userCoinBean.getCurrencyType());
						intent.putExtra("withdraw", false);
						startActivity(intent);
					}
				}
			}
			break;
		case R.id.wallet_swap_btn:
			if (ClickGuard.isClickAllowed()) {
				// Swap is refused only when the asset response set isSupportSimple and both the
				// simple and advanced flags are "N". Otherwise the coin is stored in iCenter as
				// the home coin and this screen closes.
				if (!FormatUtils.isEmpty(userCoinBean.getIsSupportSimple())
						&& (userCoinBean.getIsSupportSimple().equals("N") && userCoinBean
								.getIsSupportAdvanced().equals("N"))) {
					DialogHelper
							.showToast(holder,
									getResources().getString(R.string.wallet_swap_stop));
				} else {
					iCenter.setGoTradeCoin(0);
					iCenter.setHomeCoinCode(userCoinBean.getCurrencyType());
					finish();
				}
			}
			break;
		default:
			break;

		}
	}

	/**
	 * Shows the wait dialog, copies the user fields into userCoinBean, and runs queryAsset off the
	 * main thread. The result is applied in onPostExecute on the main thread.
	 */
	private void getUserCoinData() {
		showWaitDialog();
		iCenter.fillUserBean(holder, userCoinBean);
		new AsyncTask<Void, Void, JsonNode>() {

			@Override
			protected JsonNode doInBackground(Void... voids) {
				return WebServicesHelper.getInstance().queryAsset(userCoinBean);
			}

			@Override
			protected void onPostExecute(JsonNode result) {
				// A null or empty response shows the access-denied toast; resCode "800" is
				// success, and any other code shows the server's resMsg.
				if (result != null && result.size() != 0) {
					String resCode = result.get("resCode").getTextValue();
					if ("800".equals(resCode)) {
						JsonNode data = result.get("data");
						if (data != null && data.size() != 0) {
							// The balance reads as the amount plus a space and a coin name:
							// coinCodeShow when the intent gave one, otherwise the currency code.
							if (FormatUtils.isEmpty(userCoinBean
									.getCoinCodeShow())) {
								userBTC.setText(FormatUtils
										.formatThousands(data.get("amount")
												.getValueAsText())
										+ " "
										+ userCoinBean.getCurrencyType());
							} else {
								userBTC.setText(FormatUtils
										.formatThousands(data.get("amount")
												.getValueAsText())
										+ " "
										+ userCoinBean.getCoinCodeShow());
							}
							userUSDT.setText(FormatUtils
									.formatThousands(data.get("equivalentUSDT")
											.getValueAsText())
									+ " USDT");
							// These flags drive the withdraw, deposit and transfer branches of
							// onClick, which compare them with "Y".
							isAllowWithdraw = data.get("isAllowWithdraw")
									.getValueAsText();
							isAllowRecharge = data.get("isAllowRecharge")
									.getValueAsText();
							isAllowInnerTranfer = data
									.get("isAllowInnerTranfer")
									.getValueAsText();
							// Updated only when the key is present, so a response without it keeps
							// the earlier value, which is false at start.
							if (data.get("isSupportCountry") != null) {
								isSupportCountry = data
										.get("isSupportCountry")
										.getTextValue().equals("Y");
							}
							userCoinBean.setIsSupportFio(data.get("isSupportFio").getTextValue());
							// The server's isAvailable value is stored as the simple-swap flag
							// that the swap button checks.
							userCoinBean.setIsSupportSimple(data.get("isAvailable")
									.getTextValue());
							userCoinBean.setIsSupportAdvanced(data.get("isSupportAdvanced").getTextValue());

						}
					}else{
						DialogHelper.showErrorCodeDialog(holder, resCode,
								result.get("resMsg").getTextValue());
					}
				}else{
					DialogHelper.showAccessDeniedToast(holder);
				}
				// Runs on every path through onPostExecute, so the wait dialog opened above is
				// always closed.
				hideWaitDialog();
			}
		}.execute();
	}

	/**
	 * Fetches one page of records. refreshStyle update (0) replaces history_list, and load (1)
	 * appends to it.
	 */
	private void getHistiryRecord(final String pageNo, String pageSize,
			final int refreshStyle) {
		queryHistory.setPageNo(pageNo);
		queryHistory.setPageSize(pageSize);
		queryHistory.setCurrencyType(userCoinBean.getCurrencyType());
		iCenter.fillUserBean(holder, queryHistory);
		new AsyncTask<Void, Void, JsonNode>() {

			@Override
			protected JsonNode doInBackground(Void... voids) {
				return WebServicesHelper.getInstance().queryDrawAndChargeRecord(
						queryHistory);
			}

			@Override
			protected void onPostExecute(JsonNode result) {
				if (result != null && result.size() != 0) {
					String resCode = result.get("resCode").getTextValue();
					if ("800".equals(resCode)) {

						JsonNode data = result.get("data");

						// Counts the rows this response added; initView uses it to decide whether
						// to show the empty-state view after a refresh.
						int i = 0;
						if (data != null && data.size() != 0) {
							// Paging metadata is saved before the rows; the totalPage value bounds
							// later load-more requests.
							historyBean.setPageNo(data.get("pageNo").getValueAsText());
							historyBean.setPageSize(data.get("pageSize")
									.getValueAsText());
							historyBean.setTotalPage(data.get("totalPage") .getValueAsText());
							historyBean.setTotalCount(data.get("totalCount").getValueAsText());
							// The list is cleared only after a response with data arrives, so a
							// failed refresh leaves the old rows on screen.
							if (refreshStyle == update) {
								history_list.clear();
							}
							JsonNode pageContent = data.get("pageContent");
							for (JsonNode list : pageContent) {
								AccountWithdrawHistoryBean accountWithdrawHis = new AccountWithdrawHistoryBean();
								accountWithdrawHis.setTransType(list.get("transType").getTextValue());
								accountWithdrawHis.setTransOrder(list.get("transOrder").getTextValue());
								accountWithdrawHis.setStartTime(list.get("startTime").getValueAsText());
								String currencyType = list.get("currencyType").getTextValue();
								// Rows for "SWFT" show the localized swftcoin string in place of
								// the raw code.
								if (currencyType.equals("SWFT")) {
									currencyType = holder.getString(R.string.swftcoin);
								}
								accountWithdrawHis.setCurrencyType(currencyType);
								accountWithdrawHis.setDrawNum(list.get("drawNum").getTextValue());
								accountWithdrawHis.setTargetAddress(list.get("targetAddress").getTextValue());
								accountWithdrawHis.setStatus(list.get("status").getTextValue());
								accountWithdrawHis.setDetailsTransType(list.get("detailsTransType").getTextValue());
								// targetUserNo is copied only when it is non-empty; otherwise the
								// bean keeps its default.
								if (!FormatUtils.isEmpty(list.get("targetUserNo").getTextValue())) {
									accountWithdrawHis.setTargetUserNo(list.get("targetUserNo").getTextValue());
								}
								accountWithdrawHis.setTransFlag(list.get("transFlag").getTextValue());
								accountWithdrawHis.setTransBefore(list.get("transBefore").getTextValue());
								accountWithdrawHis.setTransAfter(list.get("transAfter").getTextValue());
								accountWithdrawHis.setLinkUrl(list.get("linkUrl").getTextValue());
								accountWithdrawHis.setInstantRate(list.get("instantRate").getTextValue());
								history_list.add(accountWithdrawHis);
								i++;
							}
						}
						// Called for every "800" response, even one with no data, so the refresh
						// or loading indicator always stops.
						initView(i, refreshStyle);
					}else{
						// On failure only the indicator is stopped; currencyPage and the list are
						// left unchanged, so the same page can be requested again.
						cancelRefresh(refreshStyle);
						DialogHelper.showErrorCodeDialog(holder, resCode,
								result.get("resMsg").getTextValue());
					}
				}else{
					cancelRefresh(refreshStyle);
					DialogHelper.showAccessDeniedToast(holder);
				}
			}
		}.execute();
	}

	/**
	 * Reloads the balance and page 1 each time the screen returns to the front, so changes made in
	 * the screens it opened show up.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getUserCoinData();
		initData();
	}

	/**
	 * Requests page "1" with page size "10" in update style, replacing the list.
	 */
	private void initData() {
		getHistiryRecord(index, itemNum, 0);
	}

	/**
	 * Pull-down reloads page 1, and reaching the list end asks loadMoreData for the next page.
	 */
	private void initEvent() {
		mSwipeRefreshView
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						initData();
					}
				});
		mSwipeRefreshView
				.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {

					@Override
					public void onLoadMore() {
						loadMoreData();
					}
				});
	}

	/**
	 * The first call creates the adapter over history_list; later calls only notify it, because
	 * the list object is shared. The empty-state view is updated only for the update style, not
	 * after a load-more.
	 */
	private void initView(int number, int refreshStyle) {
		if (historyMyAdapter == null) {
			historyMyAdapter = new WithdrawHistoryAdapter(holder, history_list);
			mListView.setAdapter(historyMyAdapter);
		} else {
			historyMyAdapter.notifyDataSetChanged();
		}
		if (refreshStyle == load) {
			// Parses, increments and re-stringifies the page, for example "2" becomes "3" after
			// page 2 is appended.
			currencyPage = Integer.parseInt(currencyPage) + 1 + "";
			mSwipeRefreshView.setLoading(false);
		} else {
			// After page 1 loads, the next load-more must ask for page 2.
			currencyPage = "2";
			if (mSwipeRefreshView.isRefreshing()) {
				mSwipeRefreshView.setRefreshing(false);
			}
			if(number == 0){
				noCwh.setVisibility(View.VISIBLE);
			}else{
				noCwh.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Requests the page in currencyPage while it does not exceed totalPage. With totalPage "3",
	 * pages "2" and "3" are fetched; at "4" no request is made, and after 1.5 s the loading
	 * indicator stops and the loaded-all toast is shown.
	 */
	private void loadMoreData() {
		if (Integer.parseInt(currencyPage) <= Integer.parseInt(historyBean
				.getTotalPage())) {
			getHistiryRecord(currencyPage, itemNum, load);
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mSwipeRefreshView.setLoading(false);
					Toast.makeText(holder, holder.getString(R.string.loaded_all), Toast.LENGTH_LONG).show();
				}
			}, 1500);
		}
	}

	/**
	 * Stops whichever indicator matches refreshStyle: the load-more spinner for load, and
	 * pull-to-refresh for update.
	 */
	private void cancelRefresh(int refreshStyle) {
		if (refreshStyle == load) {
			mSwipeRefreshView.setLoading(false);
		} else {
			if (mSwipeRefreshView.isRefreshing()) {
				mSwipeRefreshView.setRefreshing(false);
			}
		}
	}

	/**
	 * Returns no ActivityDisposables; the requests in this class run on AsyncTask.
	 */
	@Override
	protected ActivityDisposables getPresent() {
		return null;
	}

	private void getChargeData() {
		showWaitDialog();
		final ChargeBean chargeBean = new ChargeBean();
		chargeBean.setCurrencyType(userCoinBean.getCurrencyType());
		AsyncTask<Void, Void, JsonNode> chargeAddressTask = new AsyncTask<Void, Void, JsonNode>() {
			@Override
			protected JsonNode doInBackground(Void... voids) {
				iCenter.fillUserBean(holder, chargeBean);
				return WebServicesHelper.getInstance().chargeMoney(chargeBean);
			}

			@Override
			protected void onPostExecute(JsonNode result) {
				if (result != null && result.size() != 0) {
					String resCode = result.get("resCode").getTextValue();
					if ("800".equals(resCode)) {
						 Intent intent = new Intent(holder, SaveMoneyActivity.class);
						intent.putExtra("code", userCoinBean.getCurrencyType());
						startActivity(intent);
					}else{
						DialogHelper.showErrorCodeDialog(holder, resCode,
								result.get("resMsg").getTextValue());
					}
				}else{
					DialogHelper.showAccessDeniedToast(holder);
				}
				hideWaitDialog();
			}
		};
		chargeAddressTask.execute();
	}

	/**
	 * Asks the server for the KYC state after the email check has passed. If withdrawKyc is not
	 * "true", the withdrawal screen opens directly. Otherwise kycState decides: "N" prompts to
	 * start KYC, "Y" opens withdrawal, "S" shows a verifying notice, and "F" shows the failure
	 * reason with a link to KYCInfoActivity. Any other value does nothing.
	 */
	private void checkKycState(){
		showWaitDialog();
		final UserBean userBean = new UserBean();
		iCenter.fillUserBean(holder, userBean);
		AsyncTask<Void, Void, JsonNode> task = new AsyncTask<Void, Void, JsonNode>() {

			@Override
			protected JsonNode doInBackground(Void... v) {
				return WebServicesHelper.getInstance().queryKycState(userBean);
			}

			@Override
			protected void onPostExecute(JsonNode result) {
				if (result != null && result.size() != 0) {
					String resCode = result.get("resCode").getTextValue();
					if ("800".equals(resCode)) {
						// Exceptions from missing response fields are caught and printed, so
						// control still reaches hideWaitDialog below.
						try {
							JsonNode data = result.get("data");
							if (!data.get("withdrawKyc").getTextValue().equals("true")) {
								Intent intent = new Intent(holder, WithdrawalCodeActivity.class);
								intent.putExtra("code", userCoinBean.getCurrencyType());
								intent.putExtra("isSupportFio", userCoinBean.getIsSupportFio());
								// WithdrawalCodeActivity gets the coin code, the fio flag from the
								// asset response and withdraw set to true; the same extras are
								// sent again in the "Y" branch.
								intent.putExtra("withdraw", true);
								startActivity(intent);
							}else{
								String kycState = data.get("kycState").getTextValue();
								if (kycState.equals("N")) {
									PopupHelper.showHtmlConfirmDialog(holder, walletWithdrawBtn, null, holder.getString(R.string.kyc_for_withdraw), holder.getString(R.string.dex_later), holder.getString(R.string.otc_kyc_go), new PopupHelper.Callback<Integer>() {
										@Override
										public void callBack(Integer callObj) {
											startActivity(new Intent(holder, KYCInfoActivity.class));
										}
									}, false, false);
								}else if (kycState.equals("Y")) {
									Intent intent = new Intent(holder, WithdrawalCodeActivity.class);
									intent.putExtra("code", userCoinBean.getCurrencyType());
									intent.putExtra("isSupportFio", userCoinBean.getIsSupportFio());
									intent.putExtra("withdraw", true);
									startActivity(intent);
								}else if (kycState.equals("S")) {
									PopupHelper.showSingleButtonDialog(holder, walletWithdrawBtn, null, holder.getString(R.string.kyc_is_verifying), holder.getString(R.string.swft_ok), new PopupHelper.Callback<Integer>() {
										@Override
										public void callBack(Integer result) {
										}
									}, false);
								} else if (kycState.equals("F")) {
									String kycFailureReason;
									// The failure reason is shown in Chinese when the app language
									// starts with "zh", and in English otherwise.
									if (iCenter.getLanguage().startsWith("zh")) {
										kycFailureReason = data.get("kycReasonCn").getTextValue();
									} else {
										kycFailureReason = data.get("kycReasonEn").getTextValue();
									}
									PopupHelper.showKycFailureDialog(holder, walletWithdrawBtn, holder.getResources().getString(R.string.res_code903), kycFailureReason, holder.getResources().getString(R.string.swft_cancel), holder.getResources().getString(R.string.otc_kyc_go), new PopupHelper.Callback<Integer>() {
										@Override
										public void callBack(Integer callObj) {
											startActivity(new Intent(holder, KYCInfoActivity.class));
										}
									}, false);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						DialogHelper.showErrorCodeDialog(holder, resCode, result.get("resMsg").getTextValue());
					}
				}else{
					DialogHelper.showAccessDeniedToast(holder);
				}
				hideWaitDialog();
			}
		};
		task.execute();
	}

	private void jumpGooCoinH5() {
		Intent intent = new Intent(holder, WebActivity.class);
		intent.putExtra("com.cyrivo.client.android.extra.url", UrlConfig.getMiningUrl());
		intent.putExtra("source", "1");
		startActivity(intent);
	}

}
