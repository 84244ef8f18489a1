/*
 * Hosts three market pages as child fragments under tab headers and switches between them by
 * hiding the current page and showing the chosen one. Tapping a tab records its index in
 * selectedTab, enlarges and darkens its label while shrinking and greying the other two, then
 * showSelectedTab maps the index to a page. During init it also asks the server for the market API
 * URL and stores it in the session, and the search bar opens the coin query screen.
 */
package com.cyrivo.client.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.view.QueryCoinActivity;
import com.cyrivo.client.android.view.SwftActivity;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

public class MarketTabFragment extends BaseFragment2 {

	private TextView favTab;
	private TextView platformTab;
	private TextView allTab;
	private RelativeLayout searchLayout;
	private TextView marketName;

	private final AppSession session = AppSession.getInstance();
	private FragmentManager fragmentManager;
	/**
	 * The three pages are created once in init and reused; switchFragment adds each to the
	 * container only on its first show.
	 */
	private MarketFragment favoriteFragment;
	private MarketFragment3 allFragment;
	private MarketFragment2 platformFragment;
	/**
	 * Starts as a blank Fragment that matches no tab, so the first showSelectedTab always performs
	 * a switch.
	 */
	private Fragment currentFragment;
	/**
	 * 0 favorites, 1 platform, 2 all; starting at 0 makes the favorites page the one shown first.
	 */
	private int selectedTab = 0;

	@Override
	protected int setView() {
		return R.layout.layout_market_new;
	}

	@Override
	protected void init(View view) {
		fragmentManager = getChildFragmentManager();
		currentFragment = new Fragment();
		favTab = view.findViewById(R.id.fav_tab);
		platformTab = view.findViewById(R.id.platform_tab);
		allTab = view.findViewById(R.id.all_tab);
		searchLayout = view.findViewById(R.id.market_search);
		marketName = view.findViewById(R.id.market_name);
		session.setMyToken(false);
		marketName.setText(String.format(mActivity.getResources().getString(R.string.market_source), "CoinMarketCap"));
		loadApiUrl();
		favoriteFragment = new MarketFragment();
		allFragment = new MarketFragment3();
		platformFragment = new MarketFragment2();
		searchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, QueryCoinActivity.class));
			}
		});
		favTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on the already selected tab are ignored; otherwise the chosen label becomes
				// 21sp black and the other two 15sp grey before the page switch.
				if (selectedTab != 0) {
					selectedTab = 0;
					favTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
					favTab.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
					platformTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					platformTab.setTextColor(ContextCompat.getColor(mActivity, R.color.market_grey));
					allTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					allTab.setTextColor(ContextCompat.getColor(mActivity, R.color.market_grey));
					showSelectedTab();
				}
			}
		});
		platformTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedTab != 1) {
					selectedTab = 1;
					favTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					favTab.setTextColor(ContextCompat.getColor(mActivity, R.color.market_grey));
					platformTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
					platformTab.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
					allTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					allTab.setTextColor(ContextCompat.getColor(mActivity, R.color.market_grey));
					showSelectedTab();
				}
			}
		});
		allTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedTab != 2) {
					selectedTab = 2;
					favTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					favTab.setTextColor(ContextCompat.getColor(mActivity, R.color.market_grey));
					platformTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					platformTab.setTextColor(ContextCompat.getColor(mActivity, R.color.market_grey));
					allTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
					allTab.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
					showSelectedTab();
				}
			}
		});
		AndroidUtils.dropRestoredPages(fragmentManager);
		showSelectedTab();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * The host activity must be a SwftActivity; the cast throws otherwise.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((SwftActivity) mActivity).changeStatusState();
	}

	@Override
	public void getResumeData() {

	}

	/**
	 * Requests v1/coin/apiType and, on resCode "800", stores data.apiUrl in the session through
	 * setMarket. A transport failure, an empty reply or an error reading the body shows an
	 * access-denied toast; any other resCode shows a dialog with that code and resMsg.
	 */
	private void loadApiUrl() {
		final Map<String, Object> params = new HashMap<>();
		boolean isChinese = session.getLanguage().startsWith("zh");
		if (isChinese) {
			params.put("marketType", "cmc");
		} else {
			params.put("marketType", "cmc");
		}
		ApiCalls.getWithQuery(session.getUserAgent(), "v1/coin/apiType", params, new JsonCallback<ResponseBody>(mActivity) {
			@Override
			protected void onFail(RequestError.ErrorInfo errorInfo) {
				DialogHelper.showAccessDeniedToast(mActivity);
			}

			@Override
			protected void onSuccess(ResponseBody bean) {
				try {
                    // bean.string() reads the whole response body, which is where the caught
                    // IOException can come from.
                    JsonNode resultNode = JsonUtils.parseJsonNode(bean.string());
                    if (resultNode == null || resultNode.size() == 0) {
						DialogHelper.showAccessDeniedToast(mActivity);
					} else {
                        String errorCode = resultNode.get("resCode").getTextValue();
                        if ("800".equals(errorCode)) {
                            JsonNode dataNode = resultNode.get("data");
                            session.setMarket(dataNode.get("apiUrl").getTextValue());
                        } else {
                            DialogHelper.showErrorCodeDialog(mActivity, errorCode,
                                    resultNode.get("resMsg").getTextValue());
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    DialogHelper.showAccessDeniedToast(mActivity);
                }
			}
		});
	}

	/**
	 * Hides the current page, adds the target to R.id.market_fragment if it was never added, then
	 * shows it and commits, all in one transaction. currentFragment is updated before the commit,
	 * so a repeated call with the same target returns early.
	 */
	private void switchFragment(Fragment targetFragment) {
		if (currentFragment == targetFragment) {
			return;
		}

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.hide(currentFragment);
		currentFragment = targetFragment;
		if (!targetFragment.isAdded()) {
			transaction.add(R.id.market_fragment, targetFragment);
		}
		transaction.show(targetFragment).commit();
	}

	/**
	 * An index outside 0 to 2 leaves the visible page unchanged.
	 */
	private void showSelectedTab() {
		BaseFragment2 fragment;
		if (selectedTab == 0) {
			fragment = favoriteFragment;
		} else if (selectedTab == 1) {
			fragment = platformFragment;
		} else if (selectedTab == 2) {
			fragment = allFragment;
		} else {
			return;
		}
		switchFragment(fragment);
	}
}
