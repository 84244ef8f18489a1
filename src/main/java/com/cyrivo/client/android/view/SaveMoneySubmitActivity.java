/*
 * Shows the result screen for a submitted one-click exchange order and keeps it in step with the
 * server. When the "exchang" extra is empty, init queries the order state at once and then every
 * five seconds through handler and runnable. Each successful reply fills orderBean, and isSucceed
 * redraws the screen from its detailState; completed, refund-done and timeout states stop the
 * polling. When "exchang" is set, the screen is drawn once from intent extras and no polling runs.
 * The coin codes and amounts saved at completion feed the repeat-exchange request, and share asks
 * the server for a link to pass to the share sheet.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import data.analytics.sdk.Analytics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.OrderBean;
import com.cyrivo.client.android.dialog.SwftDialog;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.share.ShareHelper2;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;

import org.codehaus.jackson.JsonNode;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveMoneySubmitActivity extends SwftBaseActivity {

	/**
	 * Set to this in init, so the anonymous listeners and AsyncTasks have a Context without
	 * qualifying the outer class.
	 */
	private SaveMoneySubmitActivity mActivity;

	private RelativeLayout back;
	private TextView tvTitle;
	private TextView tvContent;
	private LinearLayout but_linear;
	private Button goWallet;
	private Button goContent;
	private ImageView gifBig;
	private ImageView ivBig;
	private ImageView ivSmall;
	private LinearLayout shareOrder;
	private LinearLayout comeAgain;

	/**
	 * The deposit and receive codes and amounts below are null until isSucceed reaches a completed
	 * state or init reads them from the "dcode", "damt", "rcode" and "ramt" extras;
	 * getComeAgainData sends them back to the server.
	 */
	private String depositCoinCode;
	private String depositAmount;
	private String receiveCoinCode;
	private String receiveAmount;
	/**
	 * Comes from the order's receiveSwftAmt or the "fee" extra, and is forwarded as the "fee"
	 * extra to AdvancedStartActivity.
	 */
	private String ifee;

	private Button returnHome;

	private Button return_content;
	/**
	 * Holds the latest polled order; getOrderData overwrites six of its fields on each successful
	 * reply before isSucceed reads them.
	 */
	private OrderBean orderBean;

	// 查询订单信息
	private OrderBean queryOrderBean;
	private RequestManager mGlide;
	private String orderId;
	/**
	 * Five seconds, in milliseconds, between order-state queries.
	 */
	private final int INTERVAL_TIME = 5 * 1000;
	private final Handler handler = new Handler();
	/**
	 * Each run starts one query and reschedules itself, so polling repeats until removeCallbacks
	 * is called; a new query does not wait for the previous reply.
	 */
	private final Runnable runnable = new Runnable() {
		@Override
		public void run() {
			getOrderData(queryOrderBean);
			handler.postDelayed(this, INTERVAL_TIME);
		}
	};

	/**
	 * When null or empty, the screen polls; "rp" shows refund done, "tm" shows timeout, and any
	 * other value shows the completed screen from extras.
	 */
	private String exchang;
	/**
	 * When non-empty, this coin code replaces the order's receive coin for the wallet button.
	 */
	private String exchagecode;
	/**
	 * True once isSucceed reaches completed, refund-done or timeout; return_content uses it to
	 * choose the "isJump" extra.
	 */
	private boolean complate;

	/**
	 * Asks the server whether the saved pair and amounts can be exchanged again, with a wait
	 * dialog shown until the reply arrives.
	 */
	private void getComeAgainData() {
		final OrderBean orderBean = new OrderBean();
		orderBean.setDepositCoinCode(depositCoinCode);
		orderBean.setReceiveCoinCode(receiveCoinCode);
		orderBean.setDepositCoinAmt(depositAmount);
		orderBean.setReceiveCoinAmt(receiveAmount);
		iCenter.fillUserBean(mActivity, orderBean);
		showWaitDialog();

		new AsyncTask<Void, Void, JsonNode>() {
			@Override
			protected JsonNode doInBackground(Void... params) {
				return WebServicesHelper.getInstance().judgeSimpleExchange(orderBean);
			}

			@Override
			protected void onPostExecute(JsonNode result) {
				// A null or empty reply only shows the access-denied toast; the wait dialog is
				// hidden after every branch.
				if (result != null && result.size() != 0) {
					String errCode = result.get("resCode").getTextValue();
					// On resCode "800", opens AdvancedStartActivity prefilled with the same pair,
					// amounts, price and fee, and closes this screen.
					if (errCode.equals("800")) {
						Intent intent = new Intent(mActivity, AdvancedStartActivity.class);
						intent.putExtra("dcode", depositCoinCode);
						intent.putExtra("rcode", receiveCoinCode);
						intent.putExtra("damt", depositAmount);
						intent.putExtra("ramt", receiveAmount);
						// Both amounts must be numeric strings, because Double.parseDouble throws
						// otherwise. Example: receiveAmount "2" and depositAmount "0.5" give a price
						// of 4 before formatting.
						intent.putExtra("price", FormatUtils.formatDecimal6(Double.parseDouble(receiveAmount) / Double.parseDouble(depositAmount)));
						intent.putExtra("fee", ifee);
						intent.putExtra("limit", false);
						intent.putExtra("changeType", "simple");
						startActivity(intent);
						finish();
					} else if (errCode.equals("217")) {
						SwftDialog.DialogButton left = new SwftDialog.DialogButton(mActivity).setText(mActivity.getResources().getString(R.string.swft_cancel));
						SwftDialog.DialogButton right = new SwftDialog.DialogButton(mActivity).setText(mActivity.getResources().getString(R.string.charge)).setClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mActivity, SaveMoneyActivity.class);
								intent.putExtra("code", depositCoinCode);
								startActivity(intent);
							}
						});
						new SwftDialog.DialogBuilder(mActivity).setButtons(new SwftDialog.DialogButton[]{left, right})
								.setMessage(mActivity.getResources().getString(R.string.res_code217)).setTitle(mActivity.getResources().getString(R.string.result_hint_dialog_title)).create().show();
					} else {
						DialogHelper.showErrorCodeDialog(mActivity, errCode, result.get("resMsg").getTextValue());
					}
				} else {
					DialogHelper.showAccessDeniedToast(mActivity);
				}
				hideWaitDialog();
			}
		}.execute();

	}

	/**
	 * Sends the query in the background. On resCode "800", it copies the reply's data into
	 * orderBean and redraws. Other codes show an error dialog, and a null or empty reply is
	 * ignored; in both cases any scheduled runnable still fires again.
	 */
	private void getOrderData(OrderBean orderMsg) {
		new AsyncTask<Void, Void, JsonNode>() {
			@Override
			protected JsonNode doInBackground(Void... params) {
				return WebServicesHelper.getInstance().queryOrderState(orderMsg);
			}

			@Override
			protected void onPostExecute(JsonNode result) {
				if (result != null && result.size() != 0) {
					String errCode = result.get("resCode").getTextValue();
					if ("800".equals(errCode)) {
						JsonNode data = result.get("data");
						orderBean.setDetailState(data.get("detailState").getTextValue());
						orderBean.setReceiveCoinCode(data.get("receiveCoinCode").getTextValue());
						orderBean.setDepositCoinCode(data.get("depositCoinCode").getTextValue());
						orderBean.setDepositCoinAmt(data.get("depositCoinAmt").getTextValue());
						orderBean.setReceiveCoinAmt(data.get("receiveCoinAmt").getTextValue());
						orderBean.setReceiveSwftAmt(data.get("receiveSwftAmt").getTextValue());
						isSucceed();
					} else {
						DialogHelper.showErrorCodeDialog(mActivity, errCode, result.get("resMsg").getTextValue());
					}
				}
			}

		}.execute();

	}

	/**
	 * Must run before anything touches the view fields, because isSucceed and the branches in init
	 * use them directly.
	 */
	private void initView() {
		back = (RelativeLayout) findViewById(R.id.back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvContent = (TextView) findViewById(R.id.tv_content);
		but_linear = (LinearLayout) findViewById(R.id.but_linear);
		goWallet = (Button) findViewById(R.id.go_wallet);
		goContent = (Button) findViewById(R.id.go_content);
		gifBig = (ImageView) findViewById(R.id.gif_big);
		ivBig = (ImageView) findViewById(R.id.iv_big);
		ivSmall = (ImageView) findViewById(R.id.iv_small);

		comeAgain = (LinearLayout) findViewById(R.id.come_again);
		returnHome = (Button) findViewById(R.id.return_home);
		return_content = (Button) findViewById(R.id.return_content);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ClickGuard gates each navigation button, so a rejected tap does nothing.
				if (!ClickGuard.isClickAllowed()) {
					return;
				} else {
					finish();
				}
			}
		});

		returnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ClickGuard.isClickAllowed()) {
					return;
				} else {
					finish();
				}
			}
		});
		// Stops polling before leaving, then opens ExchangeActivity for this order.
		return_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ClickGuard.isClickAllowed()) {
					return;
				} else {
					handler.removeCallbacks(runnable);
					Intent i = new Intent(mActivity, ExchangeActivity.class);
					i.putExtra("orderId", orderId);
					// "isJump" is true only in polling mode while the order is not yet in a
					// completed, refund-done or timeout state; otherwise "needVoice" is also sent
					// as false.
					if (FormatUtils.isEmpty(exchang) && !complate) {
						i.putExtra("isJump", true);
					} else {
						i.putExtra("isJump", false);
						i.putExtra("needVoice", false);
					}
					startActivity(i);
					finish();
				}
			}
		});
		goWallet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ClickGuard.isClickAllowed()) {
					return;
				} else {
					// The wallet opens on exchagecode when it is given, else on the receive coin
					// from the last polled order.
					if (FormatUtils.isEmpty(exchagecode)) {
						Intent intent = new Intent(mActivity, ChargeWithdrawalsActivity.class);
						intent.putExtra("code", orderBean.getReceiveCoinCode());
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent(mActivity, ChargeWithdrawalsActivity.class);
						intent.putExtra("code", exchagecode);
						startActivity(intent);
						finish();
					}
				}
			}
		});

		goContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ClickGuard.isClickAllowed()) {
					return;
				} else {
					Intent intent = new Intent(mActivity, HistoryActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});

		comeAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getComeAgainData();
			}
		});

		shareOrder = findViewById(R.id.share_order);
		shareOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
	}

	/**
	 * 判断是否交易成功
	 */
	private void isSucceed() {
		// Completed or partially completed: shows success, stops polling, plays the completion
		// sound if voice is on, and saves the amounts for a repeat exchange.
		if (orderBean.getDetailState().equals("receive_complete") || orderBean.getDetailState().equals("partial_complete")) {// 已完成
			returnHome.setVisibility(View.GONE);
			ivBig.setVisibility(View.VISIBLE);
			ivSmall.setVisibility(View.GONE);
			gifBig.setVisibility(View.GONE);
			ivBig.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.limit_success_img));
			tvTitle.setText(getResources().getString(R.string.transaction_request_submission_02));
			tvContent.setVisibility(View.GONE);
			but_linear.setVisibility(View.VISIBLE);
			comeAgain.setVisibility(View.VISIBLE);
			complate = true;
			handler.removeCallbacks(runnable);

			if (iCenter.isVoice())
				AndroidUtils.playSound(mActivity, R.raw.complete);
			depositCoinCode = orderBean.getDepositCoinCode();
			depositAmount = orderBean.getDepositCoinAmt();
			receiveCoinCode = orderBean.getReceiveCoinCode();
			receiveAmount = orderBean.getReceiveCoinAmt();
			ifee = orderBean.getReceiveSwftAmt();
			shareOrder.setVisibility(View.VISIBLE);
			// A JSONException from put is ignored, and the event is still tracked with whatever
			// keys were added.
			JSONObject jo = new JSONObject();
			String userNo = FormatUtils.getMaskedAccount();
			try {
				jo.put("Tx Success", "一键兑换「交易完成」提示出现");
				jo.put("userNo", userNo);
				jo.put("sourceType", "ANDROID");

			} catch (JSONException e) {
			}
			Analytics.getInstance().track("One Click Tx", jo);

		} else if (orderBean.getDetailState().equals("wait_refund_send") || orderBean.getDetailState().equals("wait_refund_confirm")) {// 退款中
			returnHome.setVisibility(View.GONE);
			ivBig.setVisibility(View.GONE);
			gifBig.setVisibility(View.VISIBLE);
			ivSmall.setVisibility(View.GONE);
			tvTitle.setText(getResources().getString(R.string.order_state_refunding));
			tvContent.setVisibility(View.GONE);
			complate = false;
			shareOrder.setVisibility(View.GONE);
		} else if (orderBean.getDetailState().equals("refund_complete")) { // 退款完成
			returnHome.setVisibility(View.GONE);
			ivBig.setVisibility(View.VISIBLE);
			gifBig.setVisibility(View.GONE);
			ivSmall.setVisibility(View.GONE);
			ivBig.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.limit_success_img));
			tvTitle.setText(getResources().getString(R.string.order_state_refund_done));
			tvContent.setVisibility(View.GONE);
			complate = true;
			shareOrder.setVisibility(View.GONE);
			handler.removeCallbacks(runnable);
		} else if (orderBean.getDetailState().equals("timeout")) {// 已超时
			returnHome.setVisibility(View.GONE);
			ivBig.setVisibility(View.VISIBLE);
			gifBig.setVisibility(View.GONE);
			ivSmall.setVisibility(View.VISIBLE);
			ivBig.setBackgroundResource(R.drawable.complete_oval);
			ivSmall.setBackgroundResource(R.drawable.wallet_exchange_timeout);
			tvTitle.setText(getResources().getString(R.string.order_timeout));
			tvContent.setVisibility(View.GONE);
			complate = true;
			shareOrder.setVisibility(View.GONE);
			handler.removeCallbacks(runnable);
		} else {
			complate = false;
			returnHome.setVisibility(View.VISIBLE);
			gifBig.setVisibility(View.VISIBLE);
			ivBig.setVisibility(View.GONE);
			ivSmall.setVisibility(View.GONE);
			tvTitle.setText(getResources().getString(R.string.trading_start_tittle));
			tvContent.setVisibility(View.VISIBLE);
			tvContent.setText(getResources().getString(R.string.trading_start_content));
			shareOrder.setVisibility(View.GONE);
		}
	}

	/**
	 * Requests a share link for this order as a "simple" exchange; the user bean is filled on the
	 * background thread.
	 */
	private void share() {
		showWaitDialog();
		new AsyncTask<Void, Void, JsonNode>() {
			@Override
			protected JsonNode doInBackground(Void... voids) {
				OrderBean bean = new OrderBean();
				bean.setOrderId(orderId);
				bean.setChangeType("simple");
				iCenter.fillUserBean(mActivity, bean);
				return WebServicesHelper.getInstance().shareOrder(bean);
			}

			@Override
			protected void onPostExecute(JsonNode result) {
				if (result == null || result.size() == 0) {
					hideWaitDialog();
					DialogHelper.showAccessDeniedToast(mActivity);
					return;
				}
				String errCode = result.get("resCode").getTextValue();
				if ("800".equals(errCode)) {
					String url = result.get("data").getTextValue();
					hideWaitDialog();
					// An empty URL ends silently. Otherwise a language parameter is appended, for
					// example language "zh-TW" gives "&lan=zh-CN" and "en-US" gives "&lan=en".
					if (!FormatUtils.isEmpty(url)) {
						if (iCenter.getLanguage().startsWith("zh")) {
							url = url + "&lan=zh-CN";
						} else {
							url = url + "&lan=en";
						}
						ShareHelper2.getInstance().shareText(mActivity, mActivity.getString(R.string.share_order_tittle), mActivity.getString(R.string.share_order_content), url);
					}
				} else {
					hideWaitDialog();
					DialogHelper.showErrorCodeDialog(mActivity, errCode, result.get("resMsg").getTextValue());
				}
			}
		}.execute();
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_save_money_submit;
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

	/**
	 * The order matters: the beans exist and the extras are read before initView, and the views
	 * are bound before Glide and the branches below use them.
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		this.mActivity = this;
		orderBean = new OrderBean();
		queryOrderBean = new OrderBean();
		JSONObject jo = new JSONObject();
		String userNo = FormatUtils.getMaskedAccount();
		try {
			jo.put("Order Submitted", "用户进入一键兑换的「xxx正在帮您寻找最优价格」页");
			jo.put("userNo", userNo);
			jo.put("sourceType", "ANDROID");

		} catch (JSONException e) {
		}
		Analytics.getInstance().track("One Click Tx", jo);
		Intent i = getIntent();
		orderId = i.getStringExtra("orderId");
		exchang = getIntent().getStringExtra("exchang");
		exchagecode = getIntent().getStringExtra("exchagecode");
		initView();
		Glide.with(mActivity).asGif().load(R.drawable.limit_underway_img).into(gifBig);
		// queryOrderBean is filled once here and reused by every poll.
		if (!FormatUtils.isEmpty(orderId)) {
			queryOrderBean.setOrderId(orderId);
			iCenter.fillUserBean(mActivity, queryOrderBean);
		}
		if (FormatUtils.isEmpty(exchang)) {
			if (mActivity != null && !mActivity.isFinishing()) {
				gifBig.setVisibility(View.VISIBLE);
				ivBig.setVisibility(View.GONE);
				ivSmall.setVisibility(View.GONE);
			}
			// The first query runs at once; the runnable first fires five seconds later and then
			// every five seconds.
			getOrderData(queryOrderBean);
			handler.postDelayed(runnable, INTERVAL_TIME);

		} else {
			// Extras mode never starts polling and complate stays false, but a non-empty exchang
			// still gives "isJump" false.
			returnHome.setVisibility(View.GONE);
			ivBig.setVisibility(View.VISIBLE);
			gifBig.setVisibility(View.GONE);
			if (exchang.equals("rp")) {
				shareOrder.setVisibility(View.GONE);
				ivBig.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.limit_success_img));
				tvTitle.setText(getResources().getString(R.string.order_state_refund_done));
				tvContent.setVisibility(View.GONE);
			} else if (exchang.equals("tm")) {
				shareOrder.setVisibility(View.GONE);
				ivBig.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.complete_oval));
				ivSmall.setBackgroundResource(R.drawable.wallet_exchange_timeout);
				tvTitle.setText(getResources().getString(R.string.order_timeout));
				tvContent.setVisibility(View.GONE);
			} else {
				// Completed screen built from extras, so the repeat-exchange fields come from the
				// intent instead of a polled order.
				gifBig.setVisibility(View.GONE);
				ivBig.setVisibility(View.VISIBLE);
				ivSmall.setVisibility(View.GONE);
				depositCoinCode = i.getStringExtra("dcode");
				depositAmount = i.getStringExtra("damt");
				receiveCoinCode = i.getStringExtra("rcode");
				receiveAmount = i.getStringExtra("ramt");
				ifee = i.getStringExtra("fee");
				ivBig.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.limit_success_img));
				tvTitle.setText(mActivity.getResources().getString(R.string.transaction_request_submission_02));
				tvContent.setVisibility(View.GONE);
				but_linear.setVisibility(View.VISIBLE);
				comeAgain.setVisibility(View.VISIBLE);
				shareOrder.setVisibility(View.VISIBLE);
				JSONObject js = new JSONObject();
				try {
					js.put("Tx Success", "一键兑换「交易完成」提示出现");
					js.put("userNo", userNo);
					js.put("sourceType", "ANDROID");

				} catch (JSONException e) {
				}
				Analytics.getInstance().track("One Click Tx", js);

			}
		}

	}

	@Override
	protected void onDestroy() {
		// Removes any pending poll, so no new query is posted after the activity is destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

}
