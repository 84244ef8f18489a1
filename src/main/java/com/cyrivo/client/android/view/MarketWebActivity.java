/*
 * Shows one coin's market page in a WebView and lets a logged-in user add or remove that coin from
 * a favourites list through a star button. init runs initView, which builds marketCoin from the
 * user bean and the launching Intent and starts loading the page, then getData, which asks the
 * server for the coin's select flag and colours the star. handleFavCoin reads that same flag to
 * choose between the add and delete calls and flips it after a success, so marketCoin's select
 * value is the state both tasks share. The WebView is paused, resumed and destroyed along with the
 * activity.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.MarketCoin;
import com.cyrivo.client.android.dialog.AuthDialogs;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.widget.CustomWebView;

import org.codehaus.jackson.JsonNode;

public class MarketWebActivity extends SwftBaseActivity implements View.OnClickListener {
	/**
	 * Set to this in init before any other step; the async callbacks and listeners use it as their
	 * Context.
	 */
	private MarketWebActivity activity;
	/**
	 * Request bean for this coin; a select flag of "0" paints the star blue and makes the next tap
	 * call addUserCoin, while any other value paints it white and makes the tap call
	 * deleteUserCoin.
	 */
	private MarketCoin marketCoin;
	private RelativeLayout marketBack;
	private TextView marketTitle;
	private RelativeLayout coinAddOrDel;
	private ImageView coinAddOrDelImg;
	/**
	 * Taken from the Intent's symbol extra, shown as the title and sent as the coin code when
	 * adding or deleting.
	 */
	private String symbol;

	private ProgressBar webProgressbar;
	/*
	 * 加载Html文件和URL
	 */
	private CustomWebView webView;

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Fetches the coin detail off the UI thread, then stores the returned select value and paints
	 * the star. A null or empty response shows the access-denied toast, resCode "800" is the only
	 * success path, and any other code shows an error dialog with resMsg. A success whose data is
	 * missing or empty leaves the flag and the star as they were.
	 */
	private void getData() {
		new AsyncTask<Void, Void, JsonNode>() {
			@Override
			protected JsonNode doInBackground(Void... arg0) {
				return WebServicesHelper.getInstance().getCoinDetail(marketCoin);
			}

			@Override
			protected void onPostExecute(JsonNode response) {
				if (null == response || response.size() == 0) {
					DialogHelper.showAccessDeniedToast(activity);
					return;
				}
				String resCode = response.get("resCode").getTextValue();
				if ("800".equals(resCode)) {
					JsonNode data = response.get("data");
					if (null == data || data.size() == 0)
						return;
					// getValueAsText returns text for any value node, so a numeric select of 0
					// still becomes the string "0" that the comparisons below expect.
					marketCoin.setSelect(data.get("select").getValueAsText());
					if (marketCoin.getSelect().equals("0")) {
						coinAddOrDelImg.setBackgroundResource(R.drawable.star_bule);
					} else {
						coinAddOrDelImg.setBackgroundResource(R.drawable.star_white);
					}
				} else {
					String resMsg = response.get("resMsg").getTextValue();
					DialogHelper.showErrorCodeDialog(activity, resCode, resMsg);
				}
			}
		}.execute();
	}

	/**
	 * Sends a fresh bean carrying only the coin id, symbol, market type and the user fields, and
	 * picks add or delete from the current select flag.
	 */
	private void handleFavCoin() {
		new AsyncTask<Void, Void, JsonNode>() {
			@Override
			protected JsonNode doInBackground(Void... arg0) {
				MarketCoin marketCoinTemp = new MarketCoin();
				marketCoinTemp.setCoinId(marketCoin.getCoinId());
				marketCoinTemp.setCoinCode(symbol);
				marketCoinTemp.setMarketType(marketCoin.getMarketType());
				iCenter.fillUserBean(activity, marketCoinTemp);
				// The choice is read from the same flag that onPostExecute flips, and that flip
				// happens only after a success response, so a failed request leaves the next tap
				// on the same branch.
				if (marketCoin.getSelect().equals("0")) {
					return WebServicesHelper.getInstance().addUserCoin(marketCoinTemp);
				}
				return WebServicesHelper.getInstance().deleteUserCoin(marketCoinTemp);
			}

			@Override
			protected void onPostExecute(JsonNode response) {
				if (null == response || response.size() == 0) {
					DialogHelper.showAccessDeniedToast(activity);
					return;
				}
				String resCode = response.get("resCode").getTextValue();
				if ("800".equals(resCode)) {
					// Example: flag "0", addUserCoin returns "800", flag becomes "1", star turns
					// white and the add toast shows; the next tap then takes the delete branch.
					if (marketCoin.getSelect().equals("0")) {
						marketCoin.setSelect("1");
						coinAddOrDelImg.setBackgroundResource(R.drawable.star_white);
						Toast.makeText(activity, getString(R.string.add_coin_success), Toast.LENGTH_SHORT).show();
					} else {
						marketCoin.setSelect("0");
						coinAddOrDelImg.setBackgroundResource(R.drawable.star_bule);
						Toast.makeText(activity, getString(R.string.del_coin_success), Toast.LENGTH_SHORT).show();
					}
				} else {
					String resMsg = response.get("resMsg").getTextValue();
					DialogHelper.showErrorCodeDialog(activity, resCode, resMsg);
				}
			}
		}.execute();
	}

	/**
	 * Must run before getData and before any click, because it creates marketCoin and looks up
	 * coinAddOrDelImg, which both tasks use.
	 */
	private void initView() {
		marketCoin = new MarketCoin();
		iCenter.fillUserBean(activity, marketCoin);
		iCenter.getLanguage().startsWith("zh");
		// The market type is always "cmc" on this screen.
		marketCoin.setMarketType("cmc");
		marketBack = (RelativeLayout) this.findViewById(R.id.market_back);
		marketTitle = (TextView) this.findViewById(R.id.market_title);
		coinAddOrDel = (RelativeLayout) this.findViewById(R.id.coin_add_or_del);
		coinAddOrDelImg = (ImageView) this.findViewById(R.id.coin_add_or_del_img);
		marketBack.setOnClickListener(this);
		coinAddOrDel.setOnClickListener(this);

		webProgressbar = (ProgressBar) this.findViewById(R.id.web_progressbar);
		webView = (CustomWebView) this.findViewById(R.id.web_view);
		Intent intent = getIntent();
		marketCoin.setCoinId(intent.getStringExtra("coinId"));
		// The Intent's url extra is a suffix appended to iCenter.getMarketUrl(), not a full
		// address.
		String url = iCenter.getMarketUrl() + intent.getStringExtra("url");
		symbol = intent.getStringExtra("symbol");
		marketTitle.setText(symbol);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportMultipleWindows(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSaveFormData(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		// Mixed-content mode exists only from API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= 21) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Each error reported through this callback shows a result dialog; the page is not
				// retried.
				AuthDialogs.showResDialog(activity, R.string.result_hint_dialog_title, R.string.fail_load_url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded inside this same WebView, and returning true stops the
				// system from opening it elsewhere.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides at 100 and shows again with the new value for any lower progress,
				// so a later navigation brings it back.
				if (newProgress == 100) {
					webProgressbar.setVisibility(View.GONE);
				} else {
					webProgressbar.setVisibility(View.VISIBLE);
					webProgressbar.setProgress(newProgress);
				}
			}
		});
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// Back walks the WebView history first; only when there is no earlier page
					// does this return false and leave Back to the activity.
					if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
						webView.goBack();
						return true;
					}
				}
				return false;
			}
		});
		webView.loadUrl(url);
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_market_coin_details;
	}

	@Override
	protected ActivityDisposables getPresent() {
		return null;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// activity must be assigned before initView and getData, which hand it to the user bean
		// and to dialogs.
		activity = this;
		initView();
		getData();
	}

	@Override
	protected boolean initOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	protected boolean needActionBar() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.market_back:
			if (ClickGuard.isClickAllowed()) {
				finish();
			}
			break;
		case R.id.coin_add_or_del:
			if (ClickGuard.isClickAllowed()) {
				// Logged-out users get the login dialog and no request is sent.
				if (iCenter.isLoggedIn()) {
					if (FormatUtils.isEmpty(marketCoin.getSelect()))
						return;
					handleFavCoin();
				} else {
					DialogHelper.showLoginDialog(activity);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// The view is hidden and then destroyed before super.onDestroy; any Throwable from the
		// WebView is swallowed so the activity teardown still runs.
		if (webView != null) {
			try {
				webView.setVisibility(View.GONE);
				webView.destroy();
			} catch (Throwable e) {

			}
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (webView != null) {
			try {
				// Pauses the WebView's extra processing, such as JavaScript, while the activity is
				// in the background; onResume undoes this.
				webView.onPause();
			} catch (Throwable e) {

			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (webView != null) {
			try {
				webView.onResume();
			} catch (Throwable e) {

			}
		}
	}
}
