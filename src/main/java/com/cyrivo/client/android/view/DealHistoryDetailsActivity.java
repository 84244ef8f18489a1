/*
 * Shows one order's details from the Intent extras that DealHistoryActivity sets. The trade pair
 * "A/B" is split into two symbols, which then label the amounts and fill the formatted captions.
 * The order side decides which symbol the fee is shown in. A partially canceled order also shows
 * its returned amount, worked out by decimal subtraction.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.DecimalMath;
import com.cyrivo.client.android.util.FormatUtils;

/**
 * 委托详情
 */
public class DealHistoryDetailsActivity extends SwftBaseActivity {

	/**
	 * Views ending in T are captions set from string resources; their partners hold the values.
	 */
	private TextView buy, sell, pair, state, time, averagePirce, averagePirceT, feeT, trueFee,
			trueFeeT, back, backT, amountT;
	private TextView totalT, total, priceT, price, amount, averageNumber, averageNumberT, fee;
	private LinearLayout backCodeLinear;
	private DealHistoryDetailsActivity activity;

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_deal_history_details;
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
		initView();
	}

	private void initView() {
		activity = this;
		ImageView close = (ImageView) findViewById(R.id.deal_history_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.buy = (TextView) findViewById(R.id.entrust_buy);
		this.sell = (TextView) findViewById(R.id.entrust_sell);
		this.pair = (TextView) findViewById(R.id.entrust_pair);
		this.state = (TextView) findViewById(R.id.entrust_state);
		this.totalT = (TextView) findViewById(R.id.entrust_total_t);
		this.total = (TextView) findViewById(R.id.entrust_total);
		this.amountT = (TextView) findViewById(R.id.entrust_true_trade_t);
		this.amount = (TextView) findViewById(R.id.entrust_true_trade);
		this.priceT = (TextView) findViewById(R.id.entrust_price_t);
		this.price = (TextView) findViewById(R.id.entrust_price);
		this.time = (TextView) findViewById(R.id.deal_time);
		this.averagePirceT = (TextView) findViewById(R.id.entrust_average_price_t);
		this.averagePirce = (TextView) findViewById(R.id.entrust_average_price);
		this.averageNumberT = (TextView) findViewById(R.id.entrust_average_amount_t);
		this.averageNumber = (TextView) findViewById(R.id.entrust_average_amount);
		this.feeT = (TextView) findViewById(R.id.entrust_fee_t);
		this.fee = (TextView) findViewById(R.id.entrust_fee);
		this.trueFeeT = (TextView) findViewById(R.id.entrust_true_trade_fee_t);
		this.trueFee = (TextView) findViewById(R.id.entrust_true_trade_fee);
		this.backCodeLinear = (LinearLayout) findViewById(R.id.back_code_linear);
		this.backT = (TextView) findViewById(R.id.entrust_back_t);
		this.back = (TextView) findViewById(R.id.entrust_back);

		// Each extra not set by the caller comes back as null.
		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		String pair = intent.getStringExtra("tradpair");
		String time = intent.getStringExtra("time");
		intent.getStringExtra("price");
		String totalAmt = intent.getStringExtra("totalAmt");
		String averagePrice = intent.getStringExtra("averagePrice");
		String successAmt = intent.getStringExtra("successAmt");
		String status = intent.getStringExtra("status");
		String fee = intent.getStringExtra("fee");
		String totalSuccessTradeAmt = intent.getStringExtra("totalSuccessTradeAmt");
		String totalTradeAmt = intent.getStringExtra("totalTradeAmt");

		this.pair.setText(pair);
		// Converts the time string to the time zone of the user's region from iCenter.
		this.time.setText(FormatUtils.convertTimeZone(time, iCenter.getRegion()));
		// For example, "ETH/BTC" gives pairs[0] "ETH" and pairs[1] "BTC". A pair without "/" gives
		// one element, and pairs[1] then throws ArrayIndexOutOfBoundsException.
		String[] pairs = pair.split("/");

		totalT.setText(String.format(activity.getString(R.string.deal_history_edtrust_sum2), pairs[1]));
		priceT.setText(activity.getString(R.string.deal_history_edtrust_average_t));
		amountT.setText(activity.getString(R.string.deal_history_trading_volume));

		averagePirceT.setText(String.format(activity.getString(R.string.deal_history_edtrust_average), pairs[1]));
		averageNumberT.setText(String.format(activity.getString(R.string.deal_history_edtrust_sum), pairs[0]));
		feeT.setText(String.format(activity.getString(R.string.deal_history_edtrust_fee), pairs[0]));
		total.setText(totalSuccessTradeAmt);

		// The price row shows the average fill price, not the "price" extra, followed by the
		// second symbol.
		this.price.setText(averagePrice + activity.getString(R.string.blank) + pairs[1]);
		this.amount.setText(successAmt + activity.getString(R.string.blank) + pairs[0]);
		this.averagePirce.setText(averagePrice);
		this.averageNumber.setText(successAmt);
		this.fee.setText(fee);
		trueFeeT.setText(activity.getString(R.string.home_swft));
		// A buy shows the fee in the first symbol, and any other type in the second; for "ETH/BTC"
		// the fee is in ETH for a buy and in BTC otherwise.
		if (type.equals("buy")) {
			buy.setVisibility(View.VISIBLE);
			sell.setVisibility(View.GONE);
			trueFee.setText(fee + activity.getString(R.string.blank) + pairs[0]);
			feeT.setText(String.format(activity.getString(R.string.deal_history_edtrust_fee), pairs[0]));
		} else {
			buy.setVisibility(View.GONE);
			sell.setVisibility(View.VISIBLE);
			trueFee.setText(fee + activity.getString(R.string.blank) + pairs[1]);
			feeT.setText(String.format(activity.getString(R.string.deal_history_edtrust_fee), pairs[1]));
		}
		// Any status other than these two leaves the state text as the layout sets it.
		if (status.equals("filled")) {
			state.setText(activity.getString(R.string.deal_filled));

		} else if (status.equals("partial_canceled")) {
			state.setText(activity.getString(R.string.deal_portial_filled));
			// The returned-amount row is made visible only for partial_canceled.
			backCodeLinear.setVisibility(View.VISIBLE);
			backT.setText(activity.getString(R.string.limit_order_canceled));
			if (type.equals("buy")) {
				// For a buy, the returned part is the trade total not filled (totalTradeAmt minus
				// totalSuccessTradeAmt), shown in the second symbol with scale 6.
				String s = DecimalMath.subtractToPlain(totalTradeAmt, totalSuccessTradeAmt, 6);
				back.setText(s + activity.getString(R.string.blank) + pairs[1]);
			} else {
				// For a sell, the returned part is the amount not filled (totalAmt minus
				// successAmt), shown in the first symbol with scale 6.
				String s = DecimalMath.subtractToPlain(totalAmt, successAmt, 6);
				back.setText(s + activity.getString(R.string.blank) + pairs[0]);
			}
		}
	}
}
