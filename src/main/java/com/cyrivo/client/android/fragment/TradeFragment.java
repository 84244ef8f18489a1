/*
 * Drives a spot-trading screen. It first loads the user's last pair and the list of quote codes.
 * It then keeps the order book, depth chart, latest price and the user's own orders current
 * through a one-second loop on depthHandler. A second loop on priceHandler refreshes the pair
 * list, and it runs only while the pair popup is open. depthBean is the shared request object for
 * market queries and order submission, and selectedCoin is the one for the pair list. UI actions
 * change both in place before the next request goes out. The price field, amount field, seek bar
 * and available/total labels recompute each other through text watchers, and two flags stop the
 * seek bar from feeding back into itself. onResume starts or restarts the market loop, and onPause
 * stops both loops.
 */
package com.cyrivo.client.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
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

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.CoinCodeAdapter;
import com.cyrivo.client.android.adapter.DealEntrustHistoryAdapter;
import com.cyrivo.client.android.adapter.DepthListAdapter;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.DepthBean;
import com.cyrivo.client.android.bean.DepthDataBean;
import com.cyrivo.client.android.bean.DepthHistorybean;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.dialog.AuthDialogs;
import com.cyrivo.client.android.myseekbar.IndicatorSeekBar;
import com.cyrivo.client.android.myseekbar.OnSeekListener;
import com.cyrivo.client.android.myseekbar.SeekParams;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.util.DecimalMath;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.ImageLoader;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.util.UrlConfig;
import com.cyrivo.client.android.view.DealBuySellActivity;
import com.cyrivo.client.android.view.DealHistoryActivity;
import com.cyrivo.client.android.view.LoginActivity;
import com.cyrivo.client.android.view.SwftActivity;
import com.cyrivo.client.android.view.TradePairCoinDetail;
import com.cyrivo.client.android.widget.DepthMapView;
import com.cyrivo.client.android.widget.LoginRegisterEditText;
import com.cyrivo.client.android.widget.MyMarketDetailListView;
import com.cyrivo.client.android.widget.ObservableScrollView;
import com.cyrivo.client.android.widget.ScrollViewListener;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

/**
 * Trading fragment with order book, depth chart, and pair management.
 */
public class TradeFragment extends BaseFragment2 implements View.OnClickListener {
	/**
	 * Single session object used for the request URL, login state and lock flag, and to stamp user
	 * fields onto each request bean through fillUserBean.
	 */
	private final AppSession sessionManager = AppSession.getInstance();
	/**
	 * Decides which balance updateAvailableAndTotal shows and which type validateOrder writes.
	 * Every place that flips it then calls switchToBuyMode or switchToSellMode so the styling
	 * matches.
	 */
	private boolean isBuyMode = true; // true = bid/buy, false = ask/sell
	private EditText priceEdit;
	private EditText amountEdit;

	private ListView buyListView;

	private ListView sellListView;
	/**
	 * Rows behind the two depth list adapters. refreshMarket refills them in place, so the
	 * adapters keep the same list reference and only need notifyDataSetChanged.
	 */
	private ArrayList<CoinBean> buyOrders;
	private ArrayList<CoinBean> sellOrders;
	private DepthListAdapter buyAdapter;
	private DepthListAdapter sellAdapter;
	private PairAdapter pairAdapter;
	private CompatPopupWindow leftPopup;
	private CompatPopupWindow depthPopup;
	/**
	 * Request and state object for the current pair. It holds the deal and coin codes, pair,
	 * depth, limits, accuracies, balances and latest price. After validateOrder it also holds the
	 * price, amount and type that submitOrder posts.
	 */
	private DepthBean depthBean;
	private ListView depthListView;
	private ArrayAdapter<String> depthAdapter;
	private TextView depthText;
	private ArrayList<String> depthOptions;
	private TextView totalCodeText;
	private ArrayList<CoinBean> historyList;
	private DealEntrustHistoryAdapter orderAdapter;
	private Button submitButton;
	/**
	 * Carries the coin code whose pairs the popup lists. refreshPairs posts it and compares its
	 * code before and after the call to drop replies for a coin that is no longer selected.
	 */
	private DepthBean selectedCoin;
	private RelativeLayout subLayout;
	private RelativeLayout addLayout;
	private TextView historyView;
	private TextView moreLayout;
	private TextView dealCodeText;
	private LinearLayout leftBtnLayout;
	private TextView basePairView;
	private IndicatorSeekBar seekBar;
	private TextView quotePairView;
	private LinearLayout depthPopLayout;

	private TextView rmbText;
	private TextView availableText;

	private DepthMapView depthMapView;
	private ArrayList<DepthDataBean> buyDepthData;
	private ArrayList<DepthDataBean> sellDepthData;

	private TextView totalText;
	private boolean isChinese;

	/**
	 * When true, the next updateLatestPrice that gets past its latestType check copies the latest
	 * price into the price field once, then clears the flag. It is set on resume, on a side switch
	 * and on a pair change.
	 */
	private boolean needsPriceFill;

	private TextView latestPriceUsdText;
	private TextView latestPriceCnyText;
	private TextView willAmountText;
	private TextView buyTabView;
	private TextView sellTabView;
	private MyMarketDetailListView entrustListView;
	private TextView noRecordView;
	private RelativeLayout marketIntoLayout;
	private View buySellView;
	private View pairPopView;
	private ListView pairListView;
	/**
	 * What the pair adapter shows. Filtering may replace it with a filtered copy, while allPairs
	 * keeps the unfiltered reply that every filter run starts from.
	 */
	private ArrayList<DepthBean> pairList;
	private LoginRegisterEditText pairSearchEdit;
	private ArrayList<CoinBean> coinList;
	private ListView codeListView;
	private CoinCodeAdapter coinAdapter;
	private boolean isDefi;
	private View depthPopView;
	private TextView willOpenText;
	private ArrayList<DepthBean> allPairs;
	/**
	 * Delay in milliseconds between ticks for both loops. Requests are asynchronous, so a tick
	 * never waits for the previous reply, and replies can arrive out of order.
	 */
	private final int refreshInterval = 1000;
	private final Handler priceHandler = new Handler();
	/**
	 * Re-posts itself after each refreshPairs call. It keeps running until removeCallbacks is
	 * called on priceHandler, which happens on popup dismiss, on pause and when another coin is
	 * picked.
	 */
	private final Runnable priceRunnable = new Runnable() {

		@Override
		public void run() {
			refreshPairs();
			priceHandler.postDelayed(priceRunnable, refreshInterval);
		}
	};

	private final Handler depthHandler = new Handler();
	/**
	 * Same self-re-posting pattern for the market snapshot and the user's orders. Callers remove
	 * it before posting it again, so only one copy stays queued.
	 */
	private final Runnable depthRunnable = new Runnable() {

		@Override
		public void run() {
			refreshMarket();
			refreshMyTrades();
			depthHandler.postDelayed(depthRunnable, refreshInterval);
		}
	};

	private ObservableScrollView scrollView;
	/**
	 * Backoff state for loadTradeCodes when a reply is empty. The waits are 5, 10, 15 and then 20
	 * seconds. Only the first three expiries reload, because the fourth finds retryCount already
	 * at 3.
	 */
	private int retryCount;
	private int retryDelay = 5000;
	private TextView tronTipView;
	/**
	 * Increment for the plus and minus price buttons. refreshMarket sets it from
	 * tradePriceAccuracy through DecimalMath.getPowerOfTen, and it stays zero until the first
	 * market reply, so the buttons change nothing before then.
	 */
	private BigDecimal priceStep = new BigDecimal("0");

	/**
	 * Records acceptance of the trade terms with the session's user fields. It is called from the
	 * terms popup that submitOrder opens on code 1112. A reply with resCode 800 shows nothing, any
	 * other code shows the server message, and an empty body shows the access-denied toast.
	 */
	private void agreeTradeTerms() {
		UserBean data = new UserBean();
		data.setTermsType("terms_trade");

		sessionManager.fillUserBean(mActivity, data);
		final String url = sessionManager.getUserAgent();
		ApiCalls.postJson(url, "coinTrade/agreeTerms", data, new JsonCallback<ResponseBody>(mActivity) {
			@Override
			protected void onFail(RequestError.ErrorInfo info) {
				DialogHelper.showAccessDeniedToast(mActivity);
			}

			@Override
			protected void onSuccess(ResponseBody data) {
				try {
					String str = data.string();
					JsonNode node = JsonUtils.parseJsonNode(str);
					if (node != null && node.size() != 0) {
						String code = node.get("resCode").getTextValue();
						if (!"800".equals(code)) {
							DialogHelper.showErrorCodeDialog(mActivity, code, node.get("resMsg").getTextValue());
						}
					} else {
						DialogHelper.showAccessDeniedToast(mActivity);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Dims or restores the whole activity window. Each popup sets 0.5 when shown, and its dismiss
	 * listener sets 1 again.
	 */
	private void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams layoutParams = mActivity.getWindow().getAttributes();
		layoutParams.alpha = alpha;
		mActivity.getWindow().setAttributes(layoutParams);
	}

	/**
	 * Posts depthBean as the order, so validateOrder must run first to copy price, amount and type
	 * into it. fillUserBean is not called here, so the user fields are those last stamped by
	 * loadTradeCodes or refreshMarket. The wait dialog is hidden on both failure and reply.
	 */
	private void submitOrder() {
		mActivity.showWaitDialog();
		String url = sessionManager.getUserAgent();
		ApiCalls.postJson(url, "coinTrade/trade", depthBean, new JsonCallback<ResponseBody>(mActivity) {
			@Override
			protected void onFail(RequestError.ErrorInfo info) {
				mActivity.hideWaitDialog();
				DialogHelper.showAccessDeniedToast(mActivity);
			}

			@Override
			protected void onSuccess(ResponseBody data) {
				mActivity.hideWaitDialog();
				try {
					String str = data.string();
					JsonNode node = JsonUtils.parseJsonNode(str);
					if (node != null && node.size() != 0) {
						String code = node.get("resCode").getTextValue();
						// Code 800 reloads the open-order list at once rather than waiting for the
						// next loop tick.
						if ("800".equals(code)) {
							refreshMyTrades();
							DialogHelper.showToastRes(mActivity, R.string.deal_entrust_success);
						} else if ("1112".equals(code)) {
							AuthDialogs.showPayInfoPopup(mActivity, submitButton, UrlConfig.getTradeTermsUrl(), mActivity.getString(R.string.deal_term_title),
								mActivity.getString(R.string.agree_deal_term), mActivity.getString(R.string.agree_deal_term_tips),
								new AuthDialogs.ResultCallback<String>() {
									@Override
									public void callBack(String result) {
										agreeTradeTerms();
									}
								});
						} else if ("1108".equals(code)) {
							// The message joins the limit and the deal code with the blank
							// resource. For example, allowCoinLow 0.01 on BTC/USDT yields the
							// amount_low_err pattern filled with 0.01 and BTC.
							String amountStr = String.format(mActivity.getString(R.string.amount_low_err), depthBean.getAllowCoinLow() + mActivity.getString(R.string.blank) +
								depthBean.getDealCode());
							DialogHelper.showToast(mActivity, amountStr);
						} else if ("1109".equals(code)) {
							// Same shape for the minimum trade value, but this one is quoted in
							// the coin code, the quote side of the pair.
							String amountStr = String.format(mActivity.getString(R.string.trade_low_err), depthBean.getAllowTradeLow() + mActivity.getString(R.string.blank) +
								depthBean.getCoinCode());
							DialogHelper.showToast(mActivity, amountStr);
						} else {
							DialogHelper.showErrorCodeDialog(mActivity, code, node.get("resMsg").getTextValue());
						}
					} else {
						DialogHelper.showAccessDeniedToast(mActivity);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Startup load. It fetches the user's last pair and the quote codes, then sets the header to
	 * the first listed pair, or to BTC/USDT when none is given. It fills coinList, points
	 * depthBean at that pair with depth 1, runs one market and order refresh and starts the depth
	 * loop. A reply without content schedules retryLoadTradeCodes after retryDelay.
	 */
	private void loadTradeCodes() {
		sessionManager.fillUserBean(mActivity, depthBean);
		final String apiUrl = sessionManager.getUserAgent();
		ApiCalls.postJson(apiUrl, "coinTrade/loadTradeCode", depthBean, new JsonCallback<ResponseBody>(mActivity) {
			@Override
			protected void onFail(RequestError.ErrorInfo info) {
				DialogHelper.showAccessDeniedToast(mActivity);
			}

			@Override
			protected void onSuccess(ResponseBody data) {
				try {
					String str = data.string();
					JsonNode node = JsonUtils.parseJsonNode(str);
					if (node != null && node.size() != 0) {
						String code = node.get("resCode").getTextValue();
						if ("800".equals(code)) {
							JsonNode dataNode = node.get("data");
							// Cleared on any 800 reply. A reply whose data is empty leaves
							// coinList empty, so the next onResume calls loadTradeCodes again
							// instead of only refreshing.
							coinList.clear();
							if (dataNode != null && dataNode.size() != 0) {
								// Display latest trade pair in header
								String latestPair = dataNode.get("latestTradePair").getTextValue();
								if (FormatUtils.isEmpty(latestPair)) {
									basePairView.setText("BTC");
									dealCodeText.setText("BTC");
									quotePairView.setText("USDT");
								} else {
									// Only the first comma-separated pair is used. For example,
									// "ETH/USDT,BTC/USDT" gives base ETH and quote USDT.
									String[] parts = latestPair.split(",");
									String firstPair = parts[0];
									String[] splitPair = splitPair(firstPair);
									basePairView.setText(splitPair[0]);
									dealCodeText.setText(splitPair[0]);
									quotePairView.setText(splitPair[1]);
								}
								// Runs after quotePairView is set, because the tip depends on the
								// quote text.
								updateTronTip();

								String tradeCodes = dataNode.get("tradeCode").getTextValue();
								if (!FormatUtils.isEmpty(tradeCodes)) {
									// Each comma-separated code becomes one popup entry. For
									// example, "USDT,BTC" adds two beans in that order.
									String[] split = tradeCodes.split(",");
									for (String tradeCode : split) {
										DepthBean bean = new DepthBean();
										bean.setCoinCode(tradeCode);
										coinList.add(bean);
									}
								}
								// The header views are the source here. The coin code is the quote
								// (right) side, the deal code is the base (left) side, and the
								// pair is rebuilt as base/quote, for example ETH/USDT.
								depthBean.setCoinCode(quotePairView.getText().toString());
								depthBean.setDealCode(basePairView.getText().toString());
								depthBean.setTradePair(basePairView.getText().toString() + "/" + depthBean.getCoinCode());
								depthBean.setDepth("1");
								updateSubmitButton();
								refreshMarket();
								refreshMyTrades();
								//开启轮训
								depthHandler.postDelayed(depthRunnable, refreshInterval);
								coinAdapter.setSelection(depthBean.getCoinCode(), isDefi);
								coinAdapter.notifyDataSetChanged();
							}
						} else {
							DialogHelper.showErrorCodeDialog(mActivity, code, node.get("resMsg").getTextValue());
						}
					} else {
						DialogHelper.showAccessDeniedToast(mActivity);
						// The retry timer is built on the UI thread because a CountDownTimer needs
						// a Looper on the thread that constructs it.
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								final CountDownTimer cntTimer = new CountDownTimer(retryDelay, 1000) {
									@Override
									public void onTick(long millisUntilFinished) {
									}

									@Override
									public void onFinish() {
										retryLoadTradeCodes();
									}
								};
								cntTimer.start();
							}
						});
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Polls the current pair's market snapshot, posting depthBean with its pair and depth. The
	 * pair is captured at request time, and replies for any other pair are dropped, so a pair the
	 * user has left never overwrites the screen. On a reply with content it stores limits,
	 * balances, accuracies and latest price. It also rebuilds the depth options, refills both
	 * order lists and feeds the cumulative data to the depth chart. Failures are silent because
	 * the loop asks again a second later.
	 */
	private void refreshMarket() {
		sessionManager.fillUserBean(mActivity, depthBean);
		final String url = sessionManager.getUserAgent();
		final String requestedPair = depthBean.getTradePair();
		ApiCalls.postJson(url, "coinTrade/queryMarketByPair", depthBean, new JsonCallback<ResponseBody>(mActivity) {
			@Override
			protected void onFail(RequestError.ErrorInfo info) {
			}

			@Override
			protected void onSuccess(ResponseBody data) {
				// A response for a pair that is no longer current is ignored.
				if (!TextUtils.equals(requestedPair, depthBean.getTradePair())) {
					return;
				}
				try {
					String str = data.string();
					JsonNode node = JsonUtils.parseJsonNode(str);
					if (node != null && node.size() != 0) {
						String code = node.get("resCode").getTextValue();
						if ("800".equals(code)) {
							JsonNode dataNode = node.get("data");
							if (dataNode != null && dataNode.size() != 0) {
								depthBean.setAllowCoinLow(dataNode.get("allowCoinLow").getTextValue());
								depthBean.setAllowTradeLow(dataNode.get("allowTradeLow").getTextValue());
								depthBean.setAvailCoinAmt(dataNode.get("availCoinAmt").getTextValue());
								depthBean.setAvailTradeAmt(dataNode.get("availTradeAmt").getTextValue());
								depthBean.setMarketShowNum(dataNode.get("marketShowNum").getValueAsText());
								depthBean.setTradeNumAccuracy(dataNode.get("tradeNumAccuracy").getValueAsText());
								depthBean.setTradePriceAccuracy(dataNode.get("tradePriceAccuracy").getValueAsText());
								depthBean.setLatestPrice(dataNode.get("latestPrice").getValueAsText());
								depthBean.setLatestPriceEqUSDT(dataNode.get("latestPriceEqUSDT").getValueAsText());
								depthBean.setLatestPriceEqRMB(dataNode.get("latestPriceEqRMB").getValueAsText());
								depthBean.setLatestType(dataNode.get("latestType").getTextValue());
								// tradePriceAccuracy must be an integer string here, since both
								// priceStep and the depth chart parse it with Integer.parseInt.
								priceStep = DecimalMath.getPowerOfTen(Integer.parseInt(depthBean.getTradePriceAccuracy()));
								// Runs before the lists are rebuilt, so the price field autofill
								// and the balances refresh as soon as the new limits are stored.
								updateLatestPrice();

								String depth = dataNode.get("depth").getTextValue();
								String[] split = depth.split(",");
								// Depth choices are replaced only when the server's count differs
								// from the current one. For example, "1,2,3" replaces the six
								// seeded entries 1 to 6, but a different list of the same length
								// is left as it is.
								if (split.length == depthOptions.size()) {

								} else {
									depthOptions.clear();
									for (int i = 0; i < split.length; i++) {
										depthOptions.add(split[i]);
									}

									depthAdapter.notifyDataSetChanged();
								}

								// marketShowNum fixes the row count. Each side gets exactly that
								// many beans, padded with empty beans when the server sends fewer
								// levels, so both lists keep a constant height.
								int marketShowNum = Integer.parseInt(depthBean.getMarketShowNum());
								JsonNode buyNodes = dataNode.get("buyOrders");
								// When a side has no levels it stays empty, with zero rows rather
								// than padded rows.
								buyOrders.clear();
								if (buyNodes == null || buyNodes.size() == 0) {
								} else {
									DepthBean bean;
									for (int i = 0; i < marketShowNum; i++) {
										bean = new DepthBean();
										if (i < buyNodes.size()) {
											JsonNode jsonNode = buyNodes.get(i);
											String price = jsonNode.get(0).getValueAsText();
											String amount = jsonNode.get(1).getValueAsText();
											bean.setmPrice(price);
											bean.setmVolume(amount);
										}
										buyOrders.add(bean);
									}
								}
								JsonNode sellNodes = dataNode.get("sellOrders");
								sellOrders.clear();
								if (sellNodes == null || sellNodes.size() == 0) {
								} else {
									DepthBean bean;
									// Sell levels are added from the highest index down. With
									// marketShowNum 5 and 3 levels the list holds empty, empty,
									// level 2, level 1, level 0, so padding sits at the top and
									// level 0 at the bottom.
									for (int i = marketShowNum - 1; i >= 0; i--) {
										bean = new DepthBean();
										if (i < sellNodes.size()) {
											JsonNode jsonNode = sellNodes.get(i);
											String price = jsonNode.get(0).getValueAsText();
											String amount = jsonNode.get(1).getValueAsText();
											bean.setmPrice(price);
											bean.setmVolume(amount);
										}
										sellOrders.add(bean);
									}

								}
								sellAdapter.notifyDataSetChanged();
								buyAdapter.notifyDataSetChanged();


								//深度图
								JsonNode sumBuyNodes = dataNode.get("sumBuyOrders");
								// When a cumulative side is missing, that side's previous chart
								// data is kept rather than cleared.
								if (sumBuyNodes == null || sumBuyNodes.size() == 0) {
								} else {
									buyDepthData.clear();
									for (JsonNode jsonNode : sumBuyNodes) {
										String price = jsonNode.get(0).getValueAsText();
										// Commas become dots before Float.parseFloat, so a value
										// sent as "1,5" parses as 1.5 instead of throwing.
										price = price.replace(",", ".");
										String amount = jsonNode.get(1).getValueAsText();
										amount = amount.replace(",", ".");
										DepthDataBean bean = new DepthDataBean();
										bean.setPrice(Float.parseFloat(price));
										bean.setVolume(Float.parseFloat(amount));
										buyDepthData.add(bean);
									}
								}

								JsonNode sumSellNodes = dataNode.get("sumSellOrders");
								if (sumSellNodes == null || sumSellNodes.size() == 0) {
								} else {
									sellDepthData.clear();
									for (JsonNode jsonNode : sumSellNodes) {
										String price = jsonNode.get(0).getValueAsText();
										price = price.replace(",", ".");
										String amount = jsonNode.get(1).getValueAsText();
										amount = amount.replace(",", ".");
										DepthDataBean bean = new DepthDataBean();
										bean.setPrice(Float.parseFloat(price));
										bean.setVolume(Float.parseFloat(amount));
										sellDepthData.add(bean);
									}
								}
								// The chart always gets both sides together with the current price
								// accuracy, including a side carried over from an earlier reply.
								depthMapView.setDepthData(buyDepthData, sellDepthData, Integer.parseInt(depthBean.getTradePriceAccuracy()));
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
	 * Loads the user's orders on the current pair as a single page of up to 1000 rows, and is
	 * skipped entirely when logged out. A reply with data replaces historyList and shows or hides
	 * the no-record text. Empty data leaves the previous list on screen.
	 */
	private void refreshMyTrades() {
		if (!sessionManager.isLoggedIn()) {
			return;
		}
		DepthHistorybean dephBean = new DepthHistorybean();
		sessionManager.fillUserBean(mActivity, dephBean);
		dephBean.setTradePair(depthBean.getTradePair());
		dephBean.setPageNo("1");
		dephBean.setPageSize("1000");

		final String url = sessionManager.getUserAgent();
		ApiCalls.postJson(url, "coinTrade/getMyTrade", dephBean, new JsonCallback<ResponseBody>(mActivity) {
			@Override
			protected void onFail(RequestError.ErrorInfo info) {
			}

			@Override
			protected void onSuccess(ResponseBody data) {
				try {
					String str = data.string();
					JsonNode node = JsonUtils.parseJsonNode(str);
					if (node == null || node.size() == 0) {
						return;
					}

					String resCode = node.get("resCode").getTextValue();// response code
					if ("800".equals(resCode)) {
						// load depth history list data
						JsonNode dataNode = node.get("data");
						if (dataNode == null || dataNode.size() == 0) {

						} else {
							historyList.clear();
							JsonNode pageNode = dataNode.get("pageContent");
							// Each entry copies only the listed text fields, so a missing field in
							// an entry makes get(...) return null and the loop stops with an
							// exception.
							for (JsonNode tmpNode : pageNode) {
								DepthHistorybean tmpData = new DepthHistorybean();
								tmpData.setOrderId(tmpNode.get("orderId").getTextValue());
								tmpData.setTradePair(tmpNode.get("tradePair").getTextValue());
								tmpData.setTotalAmt(tmpNode.get("totalAmt").getTextValue());
								tmpData.setSuccessAmt(tmpNode.get("successAmt").getTextValue());
								tmpData.setPrice(tmpNode.get("price").getTextValue());
								tmpData.setType(tmpNode.get("type").getTextValue());
								tmpData.setCreateTime(tmpNode.get("createTime").getTextValue());
								tmpData.setUpdateTime(tmpNode.get("updateTime").getTextValue());
								historyList.add(tmpData);
							}
							if (historyList.size() == 0) {
								noRecordView.setVisibility(View.VISIBLE);
							} else {
								noRecordView.setVisibility(View.GONE);
							}
							orderAdapter.notifyDataSetChanged();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fetches the pairs quoted in selectedCoin's code for the popup. The code is captured before
	 * the request and compared on reply, and again just before filtering, so a reply for a coin
	 * the user has since left is dropped. The reply is copied into allPairs and run through the
	 * current search text, so polling keeps the user's filter applied.
	 */
	private void refreshPairs() {
		// Capture current coin code before the async call
		final String capturedCode = selectedCoin.getCoinCode();
		sessionManager.fillUserBean(mActivity, selectedCoin);
		final String apiUrl = sessionManager.getUserAgent();
		ApiCalls.postJson(apiUrl, "coinTrade/queryPairByCode", selectedCoin, new JsonCallback<ResponseBody>(mActivity) {
			@Override
			protected void onFail(RequestError.ErrorInfo info) {
			}

			@Override
			protected void onSuccess(ResponseBody data) {
				//先判断二层彈出是否關閉或是選到別的幣
				if (!capturedCode.equals(selectedCoin.getCoinCode())) {
					return;
				}
				try {
					String str = data.string();
					JsonNode node = JsonUtils.parseJsonNode(str);
					if (node != null && node.size() != 0) {
						String code = node.get("resCode").getTextValue();
						// Cleared for any reply with content. Codes other than 800 and 1122
						// therefore leave an empty list without the will-open text changing.
						pairList.clear();
						if ("800".equals(code)) {
							willOpenText.setVisibility(View.GONE);
							JsonNode dataNode = node.get("data");
							if (dataNode != null && dataNode.size() != 0) {
								DepthBean bean;
								for (JsonNode tmpNode : dataNode) {
									bean = new DepthBean();
									bean.setTradePair(tmpNode.get("tradePair").getTextValue());
									bean.setInstantRate(tmpNode.get("instantRate").getTextValue());
									bean.setEquivalentRMB(tmpNode.get("equivalentRMB").getTextValue());
									bean.setEquivalentUSDT(tmpNode.get("equivalentUSDT").getTextValue());
									bean.setLatestType(tmpNode.get("latestType").getTextValue());
									pairList.add(bean);
								}
							}
						} else if ("1122".equals(code)) {
							// Code 1122 shows the will-open text and leaves the pair list empty.
							willOpenText.setVisibility(View.VISIBLE);
						}
						allPairs.clear();
						// allPairs becomes a shallow copy of the fresh list. PairFilter works from
						// it and may then replace pairList with a filtered list.
						allPairs = (ArrayList<DepthBean>) pairList.clone();
						// The highlighted row is the pair in the header, for example "ETH/USDT".
						// It is read from the header views, not from depthBean.
						pairAdapter.setCurrentPair(basePairView.getText().toString() + "/" + quotePairView.getText().toString());

						String validText = pairSearchEdit.getText().toString();

						//過濾前再次確認
						if (!capturedCode.equals(selectedCoin.getCoinCode())) {
							return;
						}
						pairAdapter.getFilter().filter(validText);

					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Splits "ETH/USDT" into ["ETH", "USDT"]. Callers read index 1, so the pair must contain a
	 * slash.
	 */
	private String[] splitPair(String pair) {
		return pair.split("/");
	}

	/**
	 * Restyles the tabs, bar and seek bar in green, relabels the button, clears the amount and
	 * asks updateLatestPrice to refill the price. Callers set isBuyMode to true first, because
	 * updateSubmitButton and updateAvailableAndTotal read it.
	 */
	private void switchToBuyMode() {
		buyTabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		buyTabView.setTextColor(androidx.core.content.ContextCompat.getColor(mActivity, R.color.deal_green));
		sellTabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		sellTabView.setTextColor(androidx.core.content.ContextCompat.getColor(mActivity, R.color.deal_grey));
		buySellView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(mActivity, R.color.deal_green));
		updateSubmitButton();
		seekBar.setTickMarksDrawable(getResources().getDrawable(R.drawable.selector_tick_marks_drawable));
		seekBar.setProgressTrackColor(androidx.core.content.ContextCompat.getColor(mActivity, R.color.deal_green));
		seekBar.setThumbDrawable(getResources().getDrawable(R.drawable.thumb_icon));
		needsPriceFill = true;
		amountEdit.setText("");
		updateLatestPrice();
	}

	/**
	 * Set by a user drag so the amount change it causes does not push the bar back to a recomputed
	 * position. updateSeekProgress consumes it on its next call.
	 */
	private boolean ignoreNextSeek = false;
	/**
	 * Raised only for the duration of a programmatic setProgress, so onSeeking can tell that call
	 * apart from a drag and ignore it.
	 */
	private boolean settingSeekProgress = false;

	/**
	 * Takes a value on a 0 to 100 scale. A call that follows a drag only clears ignoreNextSeek and
	 * leaves the bar where the user put it.
	 */
	private void updateSeekProgress(float noExceed100) {
		if (!ignoreNextSeek) {
			settingSeekProgress = true;
			seekBar.setProgress(noExceed100);
			settingSeekProgress = false;
		} else {
			ignoreNextSeek = false;
		}
	}

	/**
	 * Mirror of switchToBuyMode in red with the sell tick marks. Callers set isBuyMode to false
	 * first.
	 */
	private void switchToSellMode() {
		buyTabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		buyTabView.setTextColor(androidx.core.content.ContextCompat.getColor(mActivity, R.color.deal_grey));
		sellTabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		sellTabView.setTextColor(androidx.core.content.ContextCompat.getColor(mActivity, R.color.deal_red));
		buySellView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(mActivity, R.color.deal_red));
		updateSubmitButton();
		seekBar.setTickMarksDrawable(getResources().getDrawable(R.drawable.selector_tick_sell_marks_drawable));
		seekBar.setProgressTrackColor(androidx.core.content.ContextCompat.getColor(mActivity, R.color.deal_red));
		seekBar.setThumbDrawable(getResources().getDrawable(R.drawable.thumb_icon_red));
		needsPriceFill = true;
		amountEdit.setText("");
		updateLatestPrice();
	}

	/**
	 * Shows the tip only when the quote side reads exactly "USDT". Callers run it after setting
	 * quotePairView.
	 */
	private void updateTronTip() {
		boolean isUsdtPair = quotePairView.getText().toString().equals("USDT");
		tronTipView.setVisibility(isUsdtPair ? View.VISIBLE : View.GONE);
	}

	/**
	 * Seeds the six depth choices 1 to 6 on first call, and refreshMarket may later replace them.
	 * Picking a non-empty item stores it in depthBean, then cancels the queued tick and refreshes
	 * at once so the new depth shows without waiting. An empty item only closes the popup.
	 */
	private void initDepthPopup() {
		if (depthAdapter == null) {
			depthOptions.clear();
			for (int i = 1; i < 7; i++) {
				depthOptions.add(Integer.toString(i));
			}
			depthAdapter = new ArrayAdapter<>(mActivity, R.layout.deal_bottom_pop_item, depthOptions);
			depthListView.setAdapter(depthAdapter);
		}

		depthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String obj = (String) parent.getAdapter().getItem(position);
				if (!FormatUtils.isEmpty(obj)) {
					depthText.setText(String.format(mActivity.getString(R.string.deal_depth), obj));
					depthBean.setDepth(obj);
					depthHandler.removeCallbacks(depthRunnable);
					refreshMarket();
					depthHandler.postDelayed(depthRunnable, refreshInterval);
				}
				depthPopup.dismiss();
			}
		});
	}

	/**
	 * Tapping a row on either side copies that level's price into the price field, with the cursor
	 * at the end, and recomputes the available/total labels.
	 */
	private void initOrderLists() {
		if (buyAdapter == null) {
			buyAdapter = new DepthListAdapter(buyOrders, mActivity, false);
			buyListView.setAdapter(buyAdapter);
		}
		buyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
				DepthBean coinBean = (DepthBean) parent.getAdapter().getItem(position);
				if (coinBean != null) {
					// update deal price
					priceEdit.setText(coinBean.getmPrice());
					priceEdit.setSelection(priceEdit.getText().toString().length());
					updateAvailableAndTotal();
				}
			}
		});
		if (sellAdapter == null) {
			sellAdapter = new DepthListAdapter(sellOrders, mActivity, true);
			sellListView.setAdapter(sellAdapter);
		}
		sellListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
				DepthBean coinBean = (DepthBean) parent.getAdapter().getItem(position);
				if (coinBean != null) {
					// update deal price
					priceEdit.setText(coinBean.getmPrice());
					priceEdit.setSelection(priceEdit.getText().toString().length());
					updateAvailableAndTotal();
				}
			}
		});
	}

	/**
	 * When logged out the button reads the login string on the buy background whichever side is
	 * chosen. Otherwise it reads deal_buy or deal_sell, followed by the blank resource and the
	 * deal code once that code is known.
	 */
	private void updateSubmitButton() {
		String str;
		int id;
		boolean isLogin = sessionManager.isLoggedIn();
		if (!isLogin) { // not login
			str = mActivity.getString(R.string.login);
			submitButton.setText(str);
			id = R.drawable.shape_deal_buy_btn_corner;
		} else {
			if (isBuyMode) {
				id = R.drawable.shape_deal_buy_btn_corner;
				if (FormatUtils.isEmpty(depthBean.getDealCode())) {
					str = mActivity.getString(R.string.deal_buy);
					submitButton.setText(str);
				} else {
					str = mActivity.getString(R.string.deal_buy) + mActivity.getString(R.string.blank) + depthBean.getDealCode();
					submitButton.setText(str);
				}
			} else {
				id = R.drawable.shape_deal_sell_btn_corner;
				if (FormatUtils.isEmpty(depthBean.getDealCode())) {
					str = mActivity.getString(R.string.deal_sell);
					submitButton.setText(str);
				} else {
					str = mActivity.getString(R.string.deal_sell) + mActivity.getString(R.string.blank) + depthBean.getDealCode();
					submitButton.setText(str);
				}
			}
		}
		submitButton.setBackgroundResource(id);
	}

	/**
	 * Shows the latest price, then returns early when latestType is empty. In that case the
	 * colour, USD line, price autofill, total code and balances stay unchanged. "sell" colours the
	 * price red and any other type colours it green.
	 */
	private void updateLatestPrice() {
		latestPriceUsdText.setText(depthBean.getLatestPrice());
		if (FormatUtils.isEmpty(depthBean.getLatestType())) {
			return;
		}
		int idColor;
		if (depthBean.getLatestType().equals("sell")) {
			idColor = R.color.deal_red;
			latestPriceUsdText.setTextColor(androidx.core.content.ContextCompat.getColor(mActivity, idColor));
		} else {
			idColor = R.color.deal_green;
			latestPriceUsdText.setTextColor(androidx.core.content.ContextCompat.getColor(mActivity, idColor));
		}
		// The line always shows the USDT-equivalent value with a USD suffix.
		latestPriceCnyText.setText("≈" + depthBean.getLatestPriceEqUSDT() + " USD");

		// One-shot autofill. Later refreshes leave a price the user typed alone until
		// needsPriceFill is set again.
		if (needsPriceFill) {
			priceEdit.setText(depthBean.getLatestPrice());
			priceEdit.setSelection(priceEdit.getText().toString().length());
			needsPriceFill = false;
		}
		totalCodeText.setText(depthBean.getDealCode());
		updateAvailableAndTotal();
	}

	/**
	 * Binds the open-order list to historyList once. Row taps do nothing.
	 */
	private void initEntrustList() {
		if (orderAdapter == null) {
			orderAdapter = new DealEntrustHistoryAdapter(historyList, mActivity);
			entrustListView.setAdapter(orderAdapter);
		}
		entrustListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	/**
	 * Wires the two-level pair popup. The code list picks the quote coin, the pair list shows that
	 * coin's pairs, and the search box filters those pairs by base code.
	 */
	private void initPairPopups() {
		if (coinAdapter == null) {
			coinAdapter = new CoinCodeAdapter(coinList, mActivity);
			codeListView.setAdapter(coinAdapter);
		}
		if (pairAdapter == null) {
			pairAdapter = new PairAdapter(mActivity);
			pairListView.setAdapter(pairAdapter);
		}
		codeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CoinBean bean = (CoinBean) parent.getAdapter().getItem(position);
				if (bean != null) {
					String code = bean.getCoinCode();
					// Picking a different code stops the pair loop and empties the visible list so
					// stale pairs never show. It then loads the new coin's pairs at once and
					// restarts the loop. Picking the current code again does nothing.
					if (!code.equals(selectedCoin.getCoinCode())) {
						//轮询到新币种上 
						priceHandler.removeCallbacks(priceRunnable);

						pairList.clear();
						pairAdapter.notifyDataSetChanged();

						selectedCoin.setCoinCode(code);
						refreshPairs();

						coinAdapter.setSelection(code, false);
						coinAdapter.notifyDataSetChanged();

						priceHandler.postDelayed(priceRunnable, refreshInterval);

					}

				}
			}
		});
		pairListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DepthBean bean = (DepthBean) parent.getAdapter().getItem(position);
				if (bean != null) {
					// isDefi is compared case-insensitively, which matches showPairPopup writing
					// "DeFi" back into selectedCoin.
					isDefi = selectedCoin.getCoinCode().equalsIgnoreCase("DEFI");
					String tradePair = bean.getTradePair();
					String[] split = splitPair(tradePair);
					String left = split[0];
					String right = split[1];

					// Picking the pair already shown only closes the popup.
					if (left.equals(basePairView.getText().toString()) && right.equals(quotePairView.getText().toString())) {
					} else {
						//币种已经改变，reset
						depthHandler.removeCallbacks(depthRunnable);

						basePairView.setText(left);
						dealCodeText.setText(left);
						quotePairView.setText(right);
						updateTronTip();
						//币种已经改变，重置币种，交易对,出价,数量， 重新刷新市场
						depthBean.setDealCode(left);
						depthBean.setCoinCode(right);
						depthBean.setTradePair(tradePair);
						// A pair change resets the form. The price is refilled from the new pair's
						// latest price once refreshMarket answers.
						needsPriceFill = true;
						priceEdit.setText("");
						amountEdit.setText("");
						updateSubmitButton();
						refreshMarket();
						refreshMyTrades();

						depthHandler.postDelayed(depthRunnable, refreshInterval);
					}
				}
				leftPopup.dismiss();
			}
		});
		// filter pair anytime when text changed
		pairSearchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters on every keystroke. Clearing the text on popup dismiss also runs here
				// and restores the full list.
				pairAdapter.getFilter().filter(s);
			}
		});
	}

	/**
	 * In buy mode totalText is the maximum buyable amount: the available quote balance divided by
	 * the entered price at tradeNumAccuracy places, or 6 when the accuracy is unknown. For
	 * example, 100 USDT at price 25 gives 4. In sell mode totalText is simply the available base
	 * balance. A missing balance shows "--" and a total of 0.
	 */
	private void updateAvailableAndTotal() {
		if (isBuyMode) {
			if (FormatUtils.isEmpty(depthBean.getAvailTradeAmt())) {
				availableText.setText(mActivity.getString(R.string.wallet_available) + mActivity.getString(R.string.blank) + "-- " + depthBean.getCoinCode());
				totalText.setText("0");
				return;
			}
			String priceStr;
			String totalValue = "0";
			priceStr = priceEdit.getText().toString();
			// An empty or zero price leaves the total at "0" and avoids dividing by zero.
			if (FormatUtils.isEmpty(priceStr) || Double.parseDouble(priceStr) == 0) {
			} else {
				if (FormatUtils.isEmpty(depthBean.getTradeNumAccuracy())) {
					totalValue = DecimalMath.divideToPlain(depthBean.getAvailTradeAmt(), priceStr, 6);
				} else {
					totalValue = DecimalMath.divideToPlain(depthBean.getAvailTradeAmt(), priceStr, Integer.parseInt(depthBean.getTradeNumAccuracy()));
				}
				// A result that parses to zero, such as zeros after the decimal point, is shown as
				// a bare "0".
				if (Double.parseDouble(totalValue) == 0) {
					totalValue = "0";
				}
			}
			totalText.setText(totalValue);
			availableText.setText(mActivity.getString(R.string.wallet_available) + mActivity.getString(R.string.blank) + depthBean.getAvailTradeAmt() + mActivity.getString(R.string.blank) +
				depthBean.getCoinCode());
		} else {
			if (FormatUtils.isEmpty(depthBean.getAvailCoinAmt())) {
				availableText.setText(mActivity.getString(R.string.wallet_available) + mActivity.getString(R.string.blank) + "-- " + depthBean.getDealCode());
				totalText.setText("0");
				return;
			}
			availableText.setText(mActivity.getString(R.string.wallet_available) + mActivity.getString(R.string.blank) + depthBean.getAvailCoinAmt() + mActivity.getString(R.string.blank) +
				depthBean.getDealCode());
			totalText.setText(depthBean.getAvailCoinAmt());
		}
	}

	/**
	 * set views listeners
	 */
	private void setListeners() {
		// The cost estimate starts as the deal_amount pattern with "--" and stays so until both
		// price and amount are present.
		String amountStr = String.format(mActivity.getString(R.string.deal_amount), "--");
		willAmountText.setText(amountStr);
		buyTabView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each tab reacts only when it is not already the chosen side and the click guard
				// allows it.
				if (ClickGuard.isClickAllowed() && !isBuyMode) {
					isBuyMode = true;
					switchToBuyMode();
				}
			}
		});
		sellTabView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ClickGuard.isClickAllowed() && isBuyMode) {
					isBuyMode = false;
					switchToSellMode();
				}
			}
		});
		scrollView.setScrollViewListener(new ScrollViewListener() {
			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
				amountEdit.clearFocus();
				priceEdit.clearFocus();
				TradeFragment.this.scrollView.requestFocus();
			}
		});
		// Adds one priceStep to the current price, using 0 when the field is empty. When the
		// accuracy is known, the result is scaled to that many places with mode 1, which is
		// ROUND_DOWN. For example, 1.23 plus 0.01 at accuracy 2 gives 1.24.
		addLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				String str = priceEdit.getText().toString();
				BigDecimal dpriceBig;
				if (TextUtils.isEmpty(str)) {
					dpriceBig = new BigDecimal("0");
				} else {
					dpriceBig = new BigDecimal(str);
				}
				if (FormatUtils.isEmpty(depthBean.getTradePriceAccuracy())) {
					dpriceBig = dpriceBig.add(priceStep);
				} else {
					dpriceBig = dpriceBig.add(priceStep).setScale(Integer.parseInt(depthBean.getTradePriceAccuracy()), 1);
				}
				priceEdit.setText(dpriceBig.toPlainString());
				priceEdit.setSelection(priceEdit.getText().toString().length());
			}
		});
		// Subtracts one priceStep the same way and clamps at 0. For example, 0.01 minus 0.01 at
		// accuracy 2 gives 0, and 0.005 minus 0.01 gives 0 rather than a negative price.
		subLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				String str = priceEdit.getText().toString();
				BigDecimal dpriceBig;
				if (TextUtils.isEmpty(str)) {
					dpriceBig = new BigDecimal("0");
				} else {
					dpriceBig = new BigDecimal(str);
				}
				if (FormatUtils.isEmpty(depthBean.getTradePriceAccuracy())) {
					dpriceBig = dpriceBig.subtract(priceStep);
				} else {
					dpriceBig = dpriceBig.subtract(priceStep).setScale(Integer.parseInt(depthBean.getTradePriceAccuracy()), 1);
				}

				if (dpriceBig.compareTo(new BigDecimal("0")) <= 0) {
					dpriceBig = new BigDecimal("0");
				}
				priceEdit.setText(dpriceBig.toPlainString());
				priceEdit.setSelection(priceEdit.getText().toString().length());
			}
		});
		// Opens the buy/sell detail screen only once a pair is known.
		moreLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				if (!ClickGuard.isClickAllowed()) {
					return;
				}
				if (FormatUtils.isEmpty(depthBean.getTradePair())) {
					return;
				}
				Intent localIntent = new Intent(mActivity, DealBuySellActivity.class);
				localIntent.putExtra("tradpair", depthBean.getTradePair());
				startActivity(localIntent);
			}
		});
		// Tapping the latest price copies it into the price field. The price watcher then updates
		// the totals.
		latestPriceUsdText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				if (!ClickGuard.isClickAllowed()) {
					return;
				}
				String latestPriceUsd = latestPriceUsdText.getText().toString();
				if (!FormatUtils.isEmpty(latestPriceUsd)) {
					priceEdit.setText(latestPriceUsd);
					priceEdit.setSelection(priceEdit.getText().toString().length());
				}
			}
		});
		// Stops the depth loop while the detail screen is open and starts it for request code 6.
		// onActivityResult reads back the pair and side, and onResume restarts the loop.
		marketIntoLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!ClickGuard.isClickAllowed()) {
					return;
				}
				if (FormatUtils.isEmpty(depthBean.getTradePair())) {
					return;
				}
				depthHandler.removeCallbacks(depthRunnable);
				Intent intent = new Intent(mActivity, TradePairCoinDetail.class);
				intent.putExtra("pair", depthBean.getTradePair());
				intent.putExtra("isdf", isDefi);
				startActivityForResult(intent, 6);
			}
		});
		// When logged out this opens login. When the session's lock flag is set, the user must
		// pass a fingerprint or password check first, and the flag is cleared before validation.
		// Otherwise the order is validated and then submitted.
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!ClickGuard.isClickAllowed()) {
					return;
				}
				if (!sessionManager.isLoggedIn()) {
					Intent intent = new Intent(mActivity, LoginActivity.class);
					startActivity(intent);
				} else {
					if (sessionManager.isClock()) {
						AuthDialogs.verifyFingerprintOrPassword(mActivity, true, new AuthDialogs.ResultCallback<String>() {
							@Override
							public void callBack(String tag) {
								sessionManager.setClock(false);
								if (!validateOrder()) {
									return;
								}
								submitOrder();
							}
						});
					} else {
						if (!validateOrder()) {
							return;
						}
						submitOrder();
					}
				}
			}
		});

		historyView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				if (!ClickGuard.isClickAllowed()) {
					return;
				}
				if (FormatUtils.isEmpty(depthBean.getTradePair())) {
					return;
				}
				Intent localIntent = new Intent(mActivity, DealHistoryActivity.class);
				localIntent.putExtra("tradpair", depthBean.getTradePair());
				startActivity(localIntent);
			}
		});
		// A drag sets the amount to a share of totalText. Progress under 5 snaps to 0 and over 95
		// to 100. For example, 50 with a total of 4 gives 2 at tradeNumAccuracy places, or 6
		// places when that accuracy is unknown.
		seekBar.setOnSeekChangeListener(new OnSeekListener() {
			@Override
			public void onSeeking(SeekParams seekParams) {
				//来自代码设置不执行
				if (settingSeekProgress) {
					settingSeekProgress = false;
					return;
				}
				// Tells the amount watcher not to move the bar in response to the text this drag
				// is about to write.
				ignoreNextSeek = true;
				int progress = seekParams.progress;
				if (progress < 5) {
					progress = 0;
				} else if (progress > 95) {
					progress = 100;
				}
				String divideStr = DecimalMath.divideToPlain(String.valueOf(progress), "100", 2);
				String multiplyStr;
				if (FormatUtils.isEmpty(depthBean.getTradeNumAccuracy())) {
					multiplyStr = DecimalMath.multiplyToPlain(divideStr, totalText.getText().toString(), 6);
				} else {
					multiplyStr = DecimalMath.multiplyToPlain(divideStr, totalText.getText().toString(), Integer.parseInt(depthBean.getTradeNumAccuracy()));
				}
				// A product that parses to zero is written as a bare "0".
				if (Double.parseDouble(multiplyStr) == 0) {
					multiplyStr = "0";
				}
				amountEdit.setText(multiplyStr);
				amountEdit.setSelection(multiplyStr.length());
			}

			@Override
			public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

			}
		});

		// On every price change, an empty price clears the USD hint and the cost estimate. A
		// leading "." is rewritten to "0." and the method returns, because that setText runs this
		// watcher again. Otherwise the decimals are trimmed to tradePriceAccuracy and the
		// balances, USD hint, cost estimate and bar position are recomputed.
		priceEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String priceStr = s.toString();
				if (FormatUtils.isEmpty(priceStr)) {
					rmbText.setText("");
					String amountStr = String.format(mActivity.getString(R.string.deal_amount), "--");
					willAmountText.setText(amountStr);
					updateAvailableAndTotal();
					return;
				} else {
					priceEdit.setError(null);
				}
				if (priceStr.startsWith(".")) {
					priceEdit.setText("0.");
					priceEdit.setSelection(priceEdit.getText().toString().length());
					return;
				}
				if (!FormatUtils.isEmpty(depthBean.getTradePriceAccuracy())) {
					FormatUtils.limitDecimalPlaces(s, priceEdit, Integer.parseInt(depthBean.getTradePriceAccuracy()));
				}
				updateAvailableAndTotal();
				if (FormatUtils.isEmpty(depthBean.getLatestPrice())) {
					rmbText.setText("≈0 USD");
					String amountStr = String.format(mActivity.getString(R.string.deal_amount), "--");
					willAmountText.setText(amountStr);
				} else {
					String priceStr1 = s.toString();
					// A latest price of zero skips the USD hint, so the previous hint stays and no
					// division by zero happens.
					if (Double.parseDouble(depthBean.getLatestPrice()) == 0) {

					} else {
						String latestPriceEqUSDTStr = depthBean.getLatestPriceEqUSDT();
						String latestPriceStr = depthBean.getLatestPrice();
						// USD per unit of quote is latestPriceEqUSDT divided by latestPrice at 2
						// places. For example, 60000 over 60000 gives a rate of 1, so an entered
						// price of 59000 shows about 59000 USD.
						String rateStr = DecimalMath.divideToPlain(latestPriceEqUSDTStr, latestPriceStr, 2);

						String multiplyStr = DecimalMath.multiplyToPlain(s.toString(), rateStr, 8);
						rmbText.setText("≈" + multiplyStr + " USD");
					}
					String amountSrc = amountEdit.getText().toString();
					if (FormatUtils.isEmpty(amountSrc)) {
						String amountStr = String.format(mActivity.getString(R.string.deal_amount), "--");
						willAmountText.setText(amountStr);
					} else {
						// The estimated cost is amount times price at 6 places, labelled with the
						// quote code.
						String multiplyStr = DecimalMath.multiplyToPlain(amountSrc, priceStr1, 6);
						String amountStr = String.format(mActivity.getString(R.string.deal_amount), multiplyStr + mActivity.getString(R.string.blank) + depthBean.getCoinCode());
						willAmountText.setText(amountStr);
						String totalStr = totalText.getText().toString();
						if (Double.parseDouble(totalStr) == 0) {

						} else {
							// The bar position is amount over total as a percentage. For example,
							// amount 2 of total 4 gives 0.5, and the bar moves to 50.
							String divideStr = DecimalMath.divideToPlain(amountSrc, totalStr, 4);
							updateSeekProgress(Float.parseFloat(divideStr) * 100);
							return;
						}
					}
					// With no amount or a zero total the bar goes back to 0, unless a drag is
					// pending.
					updateSeekProgress(0);
				}
			}
		});
		// Amount counterpart of the price watcher. It handles a leading "." the same way and trims
		// decimals to tradeNumAccuracy. It then recomputes the balances, the cost estimate and the
		// bar position.
		amountEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String amountSrc = s.toString();
				if (FormatUtils.isEmpty(amountSrc)) {
					String amountStr1 = String.format(mActivity.getString(R.string.deal_amount), "--");
					willAmountText.setText(amountStr1);
					updateAvailableAndTotal();
				} else {
					amountEdit.setError(null);
					if (amountSrc.startsWith(".")) {
						amountEdit.setText("0.");
						amountEdit.setSelection(amountEdit.getText().toString().length());
						return;
					}
					if (!FormatUtils.isEmpty(depthBean.getTradeNumAccuracy())) {
						FormatUtils.limitDecimalPlaces(s, amountEdit, Integer.parseInt(depthBean.getTradeNumAccuracy()));
					}
					updateAvailableAndTotal();
					String priceStr = priceEdit.getText().toString();
					if (FormatUtils.isEmpty(priceStr)) {
						String amountStr = String.format(mActivity.getString(R.string.deal_amount), "--");
						willAmountText.setText(amountStr);
					} else {
						String amountSrc1 = s.toString();
						// The cost is price times amount at 6 places. It shows "--" while the coin
						// code is still unknown.
						String multiplyStr = DecimalMath.multiplyToPlain(priceStr, amountSrc1, 6);
						String amountStr;
						if (FormatUtils.isEmpty(depthBean.getCoinCode())) {
							amountStr = String.format(mActivity.getString(R.string.deal_amount), "--");
							willAmountText.setText(amountStr);
						} else {
							amountStr = String.format(mActivity.getString(R.string.deal_amount), multiplyStr + mActivity.getString(R.string.blank) + depthBean.getCoinCode());
							willAmountText.setText(amountStr);
						}
						String totalStr = totalText.getText().toString();
						if (Double.parseDouble(totalStr) == 0) {
						} else {
							String divideStr = DecimalMath.divideToPlain(amountSrc1, totalStr, 4);
							updateSeekProgress(Float.parseFloat(divideStr) * 100);
							return;
						}
					}
				}
				// Reached for an empty amount, an empty price or a zero total, so the bar returns
				// to 0.
				updateSeekProgress(0);
			}
		});
	}

	/**
	 * Performs at most three reloads. Each one lengthens the next wait by 5000 ms before calling
	 * loadTradeCodes.
	 */
	private void retryLoadTradeCodes() {
		if (retryCount++ < 3) {
			retryDelay += 5000;
			loadTradeCodes();
		}
	}

	/**
	 * Copies the price and amount into depthBean and checks them in order: the price must be
	 * present and nonzero, then the amount must be present and nonzero. Next the amount must be no
	 * lower than allowCoinLow. Finally price times amount at 6 places must be no lower than
	 * allowTradeLow; for example, a limit of 10 with price 3 and amount 3 fails because 9 is below
	 * 10. Only the first failure is reported: field errors focus their field and limit errors show
	 * a toast.
	 */
	private boolean validateOrder() {
		// Reset errors.
		priceEdit.setError(null);
		amountEdit.setError(null);
		View focusView = null;
		boolean isValid = true;
		depthBean.setPrice(priceEdit.getText().toString());
		if (TextUtils.isEmpty(depthBean.getPrice())) {
			priceEdit.setError(mActivity.getString(R.string.error_field_required));
			focusView = priceEdit;
			isValid = false;
		} else if (Double.parseDouble(depthBean.getPrice()) == 0) {
			priceEdit.setError(mActivity.getString(R.string.deal_input_price));
			focusView = priceEdit;
			isValid = false;
		} else {
			depthBean.setAmount(amountEdit.getText().toString());
			if (TextUtils.isEmpty(depthBean.getAmount())) {
				amountEdit.setError(mActivity.getString(R.string.error_field_required));
				focusView = amountEdit;
				isValid = false;
			} else if (Double.parseDouble(depthBean.getAmount()) == 0) {
				amountEdit.setError(mActivity.getString(R.string.input_withdraw_number));
				focusView = amountEdit;
				isValid = false;
			} else {
				// validate coin amount
				if (DecimalMath.isGreaterThan(depthBean.getAllowCoinLow(), depthBean.getAmount())) {
					String amountStr = String.format(mActivity.getString(R.string.amount_low_err), depthBean.getAllowCoinLow() + mActivity.getString(R.string.blank) + depthBean.getDealCode());
					DialogHelper.showToast(mActivity, amountStr);
					isValid = false;
				} else if (DecimalMath.isGreaterThan(depthBean.getAllowTradeLow(), DecimalMath.multiplyToPlain(depthBean.getPrice(), depthBean.getAmount(), 6))) {
					String amountStr = String.format(mActivity.getString(R.string.trade_low_err), depthBean.getAllowTradeLow() + mActivity.getString(R.string.blank) + depthBean.getCoinCode());
					DialogHelper.showToast(mActivity, amountStr);
					isValid = false;
				}
			}
		}
		if (isValid) {
			// Only a valid order gets its type written, which submitOrder then posts along with
			// the copied price and amount.
			depthBean.setType(isBuyMode ? "buy" : "sell");
		} else if (focusView != null) {
			// There was an error in a form field; focus that field.
			focusView.requestFocus();
		}
		return isValid;
	}

	/**
	 * Adapter over the fragment's pairList field rather than a list of its own. publishResults
	 * swaps that field for the filtered copy, so the fragment and the adapter read the same list.
	 */
	private class PairAdapter extends BaseAdapter {
		private final Context context;
		private ArrayList<DepthBean> filteredPairs;
		private PairFilter pairFilter;
		private String currentPair;

		public PairAdapter(Context context) {
			this.context = context;
			filteredPairs = new ArrayList<>();
		}

		/**
		 * Stores the pair that getView highlights.
		 */
		private void setCurrentPair(String tradePair) {
			currentPair = tradePair;
		}

		public Filter getFilter() {
			if (pairFilter == null) {
				pairFilter = new PairFilter();
			}
			return pairFilter;
		}

		/**
		 * A null or empty pairList reports zero rows.
		 */
		public int getCount() {
			return pairList == null || pairList.isEmpty() ? 0 : pairList.size();
		}

		public Object getItem(int paramInt) {
			return pairList.get(paramInt);
		}

		public long getItemId(int paramInt) {
			return paramInt;
		}

		/**
		 * Keeps the pairs whose base code contains the search text, compared in upper case. For
		 * example, "th" keeps ETH/USDT, while "usdt" drops every pair whose base code lacks USDT.
		 */
		class PairFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();
				// Start from a fresh copy so the list on screen is never changed here
				filteredPairs = (ArrayList<DepthBean>) allPairs.clone();

				if (prefix == null || prefix.length() == 0) {
				} else {
					Iterator<DepthBean> iter = filteredPairs.iterator();
					while (iter.hasNext()) {
						String pair = iter.next().getTradePair();
						String pair1 = pair.split("/")[0];
						pair1 = pair1.toUpperCase();
						String filterStr = prefix.toString().toUpperCase();
						if (!pair1.contains(filterStr)) {
							iter.remove();
						}
					}
				}
				results.values = filteredPairs;
				return results;
			}

			// After doing the filtering, we show them on screen by calling the publishResults() method.
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// publishResults runs on the UI thread, so replacing pairList here is what the
				// list view reads next. An empty result invalidates the list instead of reporting
				// a change.
				pairList = (ArrayList<DepthBean>) results.values;
				if (pairList.size() > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		}

		/**
		 * get view and load data
		 */
		public View getView(int position, View reuseView, ViewGroup viewGroup) {
			// Reuses row views through a ViewHolder. The row whose pair equals currentPair gets a
			// light green background and a blue marker, and all other rows are white. The price is
			// red for "sell" and green otherwise, including when the type is empty.
			ViewHolder holder;
			String[] splitPair;
			if (reuseView == null) {
				reuseView = View.inflate(context, R.layout.deal_left_pop_item, null);
				holder = new ViewHolder();
				holder.itemLayout = (LinearLayout) reuseView.findViewById(R.id.left_item_view);
				holder.leftImage = reuseView.findViewById(R.id.left_img);
				holder.code1Icon = (ImageView) reuseView.findViewById(R.id.left_code1_img);
				holder.code1Text = (TextView) reuseView.findViewById(R.id.left_code1);
				holder.code2Text = (TextView) reuseView.findViewById(R.id.left_code2);
				holder.priceText = (TextView) reuseView.findViewById(R.id.left_price);
				reuseView.setTag(holder);
			} else {
				holder = (ViewHolder) reuseView.getTag();
			}

			if (!pairList.isEmpty()) {
				DepthBean bean = pairList.get(position);
				if (currentPair == null || !currentPair.equals(bean.getTradePair())) {
					holder.itemLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(mActivity, R.color.white));
					holder.leftImage.setBackgroundColor(androidx.core.content.ContextCompat.getColor(mActivity, R.color.white));
				} else {
					holder.itemLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(mActivity, R.color.deal_light_green));
					holder.leftImage.setBackgroundColor(androidx.core.content.ContextCompat.getColor(mActivity, R.color.navi_blue));
				}
				splitPair = splitPair(bean.getTradePair());
				if (splitPair.length != 0) {
					holder.code1Text.setText(splitPair[0]);
					holder.code2Text.setText(splitPair[1]);
					ImageLoader.loadLogo(mActivity, holder.code1Icon, splitPair[0]);
				}
				holder.priceText.setText(bean.getInstantRate());
				int idColor;
				if (!FormatUtils.isEmpty(bean.getLatestType()) && bean.getLatestType().equals("sell")) {
					idColor = R.color.deal_red;
					holder.priceText.setTextColor(androidx.core.content.ContextCompat.getColor(mActivity, idColor));
				} else {
					idColor = R.color.deal_green;
					holder.priceText.setTextColor(androidx.core.content.ContextCompat.getColor(mActivity, idColor));
				}
			}
			return reuseView;
		}

		private class ViewHolder {
			private LinearLayout itemLayout;
			private View leftImage;
			private ImageView code1Icon;
			private TextView code1Text;
			private TextView code2Text;
			private TextView priceText;
		}
	}

	/**
	 * Built once as a full-width bottom sheet that is focusable and closes on outside touches. The
	 * window is dimmed while it shows and restored on dismiss.
	 */
	protected void showDepthPopup() {
		if (depthPopup == null) {
			depthPopup = new CompatPopupWindow(depthPopView, RelativeLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
			depthPopup.setBackgroundDrawable(new ColorDrawable(0));
			depthPopup.setTouchable(true);
			depthPopup.setOutsideTouchable(true);
			depthPopup.setAnimationStyle(R.style.PopBottomAnimation);
			depthPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					setWindowAlpha(1f);
				}
			});
		}
		setWindowAlpha(0.5f);
		depthPopup.showAtLocation(depthPopLayout, Gravity.BOTTOM, 0, 0);
	}


	/**
	 * Built once at four fifths of the screen width, for example 864 px on a 1080 px screen, and
	 * anchored at the left. Dismissing it restores the window, stops the pair loop and clears the
	 * search text, which resets the filter. Each show selects the current quote coin, or "DeFi"
	 * after a DeFi pick, loads its pairs and starts the pair loop.
	 */
	protected void showPairPopup() {
		if (leftPopup == null) {
			DisplayMetrics outMetrics = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			int screenWidth = outMetrics.widthPixels;
			int leftSize = screenWidth * 4 / 5;
			leftPopup = new CompatPopupWindow(pairPopView, leftSize, RelativeLayout.LayoutParams.MATCH_PARENT, true);
			leftPopup.setBackgroundDrawable(new ColorDrawable(0));
			leftPopup.setTouchable(true);
			leftPopup.setOutsideTouchable(true);
			leftPopup.setAnimationStyle(R.style.PopLeftAnimation);
			leftPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					setWindowAlpha(1f);
					priceHandler.removeCallbacks(priceRunnable);
					pairSearchEdit.setText("");
				}
			});
		}
		setWindowAlpha(0.5f);
		leftPopup.showAtLocation(leftBtnLayout, Gravity.LEFT, 0, 0);

		if (isDefi) {
			selectedCoin.setCoinCode("DeFi");
		} else {
			selectedCoin.setCoinCode(depthBean.getCoinCode());
		}
		refreshPairs();
		priceHandler.postDelayed(priceRunnable, refreshInterval);
	}

	@Override
	public void getResumeData() {
	}

	/**
	 * Creates every working list and both shared beans before any adapter or listener can touch
	 * them, then finds the views and wires listeners and adapters. The two popup layouts are
	 * inflated first and their lists set up afterwards. Network loading is left to onResume.
	 */
	@Override
	protected void init(View view) {
		isChinese = sessionManager.getLanguage().startsWith("zh");
		depthBean = new DepthBean();
		selectedCoin = new DepthBean();
		buyDepthData = new ArrayList<>();
		sellDepthData = new ArrayList<>();
		buyOrders = new ArrayList<>();
		sellOrders = new ArrayList<>();
		historyList = new ArrayList<>();
		pairList = new ArrayList<>();
		coinList = new ArrayList<>();
		allPairs = new ArrayList<>();
		depthOptions = new ArrayList<>();
		depthMapView = (DepthMapView) view.findViewById(R.id.depth_view);
		seekBar = (IndicatorSeekBar) view.findViewById(R.id.deal_seekbar);
		leftBtnLayout = (LinearLayout) view.findViewById(R.id.pop_left_btn);
		basePairView = (TextView) view.findViewById(R.id.deal_pair_head);
		quotePairView = (TextView) view.findViewById(R.id.deal_pair_end);
		depthPopLayout = (LinearLayout) view.findViewById(R.id.depth_pop);
		depthText = (TextView) view.findViewById(R.id.deal_depth);
		String depth = String.format(mActivity.getString(R.string.deal_depth), "1");
		depthText.setText(depth);
		buyListView = (ListView) view.findViewById(R.id.buy_listview);
		sellListView = (ListView) view.findViewById(R.id.sell_listview);
		buyTabView = (TextView) view.findViewById(R.id.deal_buy_btn);
		sellTabView = (TextView) view.findViewById(R.id.deal_sell_btn);
		priceEdit = (EditText) view.findViewById(R.id.deal_price);
		subLayout = (RelativeLayout) view.findViewById(R.id.deal_sub);
		addLayout = (RelativeLayout) view.findViewById(R.id.deal_add);
		rmbText = (TextView) view.findViewById(R.id.deal_rmb);
		amountEdit = (EditText) view.findViewById(R.id.deal_amount);
		dealCodeText = (TextView) view.findViewById(R.id.deal_code);
		availableText = (TextView) view.findViewById(R.id.deal_available);
		totalText = (TextView) view.findViewById(R.id.deal_total);
		latestPriceUsdText = (TextView) view.findViewById(R.id.current_price_usd);
		latestPriceCnyText = (TextView) view.findViewById(R.id.current_price_cny);
		moreLayout = (TextView) view.findViewById(R.id.deal_more);
		willAmountText = (TextView) view.findViewById(R.id.deal_will_amount);
		submitButton = (Button) view.findViewById(R.id.deal_btn);
		historyView = (TextView) view.findViewById(R.id.deal_history);
		entrustListView = (MyMarketDetailListView) view.findViewById(R.id.deal_entrust_listview);
		totalCodeText = (TextView) view.findViewById(R.id.deal_total_code);
		noRecordView = (TextView) view.findViewById(R.id.deal_no);
		marketIntoLayout = (RelativeLayout) view.findViewById(R.id.market_into);
		buySellView = view.findViewById(R.id.buy_sell_view);
		scrollView = (ObservableScrollView) view.findViewById(R.id.mscrollview);
		tronTipView = (TextView) view.findViewById(R.id.tron_tip);

		setListeners();
		initOrderLists();
		initEntrustList();
		pairPopView = getLayoutInflater().inflate(R.layout.deal_pop, null);
		pairListView = (ListView) pairPopView.findViewById(R.id.list_deal);
		codeListView = (ListView) pairPopView.findViewById(R.id.list_code_deal);
		pairSearchEdit = (LoginRegisterEditText) pairPopView.findViewById(R.id.pop_edit);
		willOpenText = (TextView) pairPopView.findViewById(R.id.will_open_tv);
		initPairPopups();

		depthPopView = getLayoutInflater().inflate(R.layout.deal_bottom_pop, null);
		depthListView = (ListView) depthPopView.findViewById(R.id.deal_bottom_listview);
		initDepthPopup();
		leftBtnLayout.setOnClickListener(this);
		depthPopLayout.setOnClickListener(this);
	}

	/**
	 * Handles the detail screen opened with request code 6. A returned pair that differs from the
	 * current one switches the screen to it, the same way a popup pick does. Result 66 then forces
	 * buy mode and 67 forces sell mode.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 6) {
			if (data != null) {
				String pair = data.getStringExtra("pair");
				isDefi = data.getBooleanExtra("isDefi", false);
				if (FormatUtils.isEmpty(pair)) {
				} else if (pair.equals(depthBean.getTradePair())) {
				} else {
					//币种已经改变，reset
					String[] split = splitPair(pair);
					// The returned pair must contain a slash, since index 1 is read.
					String left = split[0];
					String right = split[1];
					depthHandler.removeCallbacks(depthRunnable);
					basePairView.setText(left);
					dealCodeText.setText(left);
					quotePairView.setText(right);
					updateTronTip();
					//币种已经改变，重置币种，交易对,出价,数量， 重新刷新市场
					depthBean.setDealCode(left);
					depthBean.setCoinCode(right);
					depthBean.setTradePair(pair);
					needsPriceFill = true;
					priceEdit.setText("");
					amountEdit.setText("");
					updateSubmitButton();
					refreshMarket();
					refreshMyTrades();

					depthHandler.postDelayed(depthRunnable, refreshInterval);
				}
			}
			if (resultCode == 66) {
				if (!isBuyMode) {
					isBuyMode = true;
					updateSubmitButton();
					switchToBuyMode();
				}
			} else if (resultCode == 67) {
				if (isBuyMode) {
					isBuyMode = false;
					updateSubmitButton();
					switchToSellMode();
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The pair popup opens only after the quote code has been loaded into the header. The
		// depth popup has no such check.
		switch (view.getId()) {
			case R.id.pop_left_btn:
				if (ClickGuard.isClickAllowed()) {
					String coinCode = quotePairView.getText().toString();
					if (FormatUtils.isEmpty(coinCode)) {
						//数据没拿到不可以進入

					} else {
						// The header's quote code is copied into depthBean so showPairPopup
						// selects that coin when isDefi is false.
						depthBean.setCoinCode(coinCode);
						coinAdapter.setSelection(coinCode, isDefi);
						coinAdapter.notifyDataSetChanged();
						showPairPopup();
					}
				}
				break;
			case R.id.depth_pop:
				if (ClickGuard.isClickAllowed()) {
					showDepthPopup();
				}
				break;
			default:
				break;
		}
	}


	@Override
	public void onPause() {
		super.onPause();
		// The depth loop and the pair loop are stopped here.
		depthHandler.removeCallbacks(depthRunnable);
		priceHandler.removeCallbacks(priceRunnable);
	}

	/**
	 * Resets the form, so the price is refilled from the next latest price and the amount is
	 * cleared. The pair loop restarts if its popup is still showing. When coinList is empty this
	 * runs the first-time load. Otherwise it restarts the depth loop with an immediate refresh,
	 * and removeCallbacks before each postDelayed keeps a single queued runnable per loop.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((SwftActivity) mActivity).changeStatusState();
		needsPriceFill = true;
		priceEdit.setError(null);
		amountEdit.setText("");
		amountEdit.setError(null);
		updateSubmitButton();
		if (leftPopup != null && leftPopup.isShowing()) {
			priceHandler.removeCallbacks(priceRunnable);
			priceHandler.postDelayed(priceRunnable, refreshInterval);
		}
		if (coinList.isEmpty()) {
			loadTradeCodes();
		} else {
			depthHandler.removeCallbacks(depthRunnable);

			refreshMarket();
			refreshMyTrades();

			depthHandler.postDelayed(depthRunnable, refreshInterval);
		}
	}

	/**
	 * Layout inflated for this fragment, which holds every view that init looks up.
	 */
	@Override
	protected int setView() {
		return R.layout.layout_deal;
	}
}
