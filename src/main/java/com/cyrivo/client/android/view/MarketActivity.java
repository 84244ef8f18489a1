/*
 * Market screen with three tabs (all, favorites and platform), each backed by one fragment created
 * in init and switched by hiding and showing it inside R.id.market_fragment. init also sets the
 * my-token flag on iCenter. When the cached coin id list was never fetched or is older than a day,
 * init fetches it on a background thread and saves its data node to a file. A tap on a tab button
 * recolors the three titles so the chosen one is white and the others robot_blue, swaps the icons,
 * and then shows that tab's fragment.
 */
package com.cyrivo.client.android.view;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.MarketCoin;
import com.cyrivo.client.android.fragment.MarketListFragment;
import com.cyrivo.client.android.fragment.MarketPlatformFragment;
import com.cyrivo.client.android.fragment.MarketTabFragment;
import com.cyrivo.client.android.fragment.RankListFragment;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.cache.CoinCacheStore;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.DialogHelper;

import org.codehaus.jackson.JsonNode;

public class MarketActivity extends SwftBaseActivity implements View.OnClickListener {

    private SwftBaseActivity mActivity;
    private RelativeLayout butAll;
    private ImageView allIcon;
    private TextView allTitle;

    private RelativeLayout butFavorites;
    private ImageView favoritesIcon;
    private TextView favoritesTitle;

    private RelativeLayout butPlatform;
    private ImageView platformIcon;
    private TextView platformTitle;

    /**
     * Each of these three fragments is created once per init and then reused, so switching tabs
     * keeps their state instead of rebuilding them.
     */
    private MarketListFragment favoriteFragment;
    private RankListFragment ranklistFragment;
    private MarketPlatformFragment marketPlatformFragment;

    private int tabIndex = 0;
    private FragmentManager manager;
    /**
     * Starts as a bare placeholder Fragment that is never added, so the first showFragment call
     * always finds it different from the tab fragment and runs its transaction.
     */
    private Fragment currentFragment;
    /**
     * Filled with user data on the background thread in setCoinIdTxt and sent as the request for
     * coin ids.
     */
    private MarketCoin marketCoin;

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.layout_market_text;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mActivity = this;

        isMyToken();

        // Created before isRefreshCoinID because the background task that call may start reads
        // this object.
        marketCoin = new MarketCoin();

        isRefreshCoinID();

        manager = getSupportFragmentManager();
        AndroidUtils.dropRestoredPages(manager);
        currentFragment = new Fragment();

        butAll = (RelativeLayout) findViewById(R.id.but_all);
        allIcon = (ImageView) findViewById(R.id.all_icon);
        allTitle = (TextView) findViewById(R.id.all_title);

        butFavorites = (RelativeLayout) findViewById(R.id.but_favorites);
        favoritesIcon = (ImageView) findViewById(R.id.favorites_icon);
        favoritesTitle = (TextView) findViewById(R.id.favorites_title);

        butPlatform = (RelativeLayout) findViewById(R.id.but_platform);
        platformIcon = (ImageView) findViewById(R.id.platform_icon);
        platformTitle = (TextView) findViewById(R.id.platform_title);

        butAll.setOnClickListener(this);
        butFavorites.setOnClickListener(this);
        butPlatform.setOnClickListener(this);

        favoriteFragment = new MarketListFragment();
        ranklistFragment = new RankListFragment();
        marketPlatformFragment = new MarketPlatformFragment();
        Fragment fragment = null;
        // tabIndex is still 0 at this point, so the first fragment shown is favoriteFragment.
        switch (tabIndex) {
            case 0:
            case 1:
                fragment = favoriteFragment;
                break;
            case 2:
                fragment = marketPlatformFragment;
                break;
            case 3:
                fragment = ranklistFragment;
                break;
            default:
                return;
        }
        showFragment(fragment);
    }

    @SuppressLint("StaticFieldLeak")
    private void isMyToken() {
        iCenter.setMyToken(true);
    }

    // 从未获取或超过一天时刷新coinid
    private void isRefreshCoinID() {
        Long timeSt = iCenter.getMarketTime();
        // 24 * 60 * 60 * 1000 is 86,400,000 ms. A stored time 90,000,000 ms in the past passes the
        // check and starts a fetch, and one 3,600,000 ms old does not.
        if (timeSt == 0 || System.currentTimeMillis() - timeSt > (24 * 60 * 60 * 1000)) {
            setCoinIdTxt();
        }
    }

    private void setCoinIdTxt() {
        // doInBackground fills the user data and makes the network call off the main thread.
        // onPostExecute then handles the result on the main thread, where toasts and dialogs can
        // be shown.
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                iCenter.fillUserBean(mActivity, marketCoin);
                WebServicesHelper webServicesHelper = WebServicesHelper.getInstance();
                return webServicesHelper.getCoinId(marketCoin);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                // A null result or one with no fields shows the access-denied toast and saves
                // nothing.
                if (result == null || result.size() == 0) {
                    DialogHelper.showAccessDeniedToast(mActivity);
                    return;
                }

                String errorCode = result.get("resCode").getTextValue();
                // Only resCode 800 counts as success. Its data node is written to
                // MarketCoinID.txt, and when data is absent nothing is written.
                if ("800".equals(errorCode)) {
                    JsonNode nodData = result.get("data");
                    if (nodData != null) {
                        CoinCacheStore.save(mActivity, "MarketCoinID.txt", nodData);
                    }
                } else {
                    // Any other resCode is shown to the user together with the resMsg text from
                    // the same response.
                    DialogHelper.showErrorCodeDialog(mActivity, errorCode, result.get("resMsg").getTextValue());
                }
            }
        }.execute();
    }

    private void showFragment(Fragment fragment) {
        // Showing the fragment that is already current does nothing, so repeated taps on the same
        // tab commit no transaction.
        if (currentFragment != fragment) {
            FragmentTransaction transaction = manager.beginTransaction();
            // The previous fragment is hidden before currentFragment moves to the new one.
            transaction.hide(currentFragment);
            currentFragment = fragment;
            // add is called only for a fragment not yet added, so each instance goes through add at
            // most once and is reused afterwards.
            if (!fragment.isAdded()) {
                transaction.add(R.id.market_fragment, fragment);
            }
            transaction.show(fragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch sets its own tab's title to white and its icon to the selected drawable, and
        // sets the other two titles to robot_blue. It then shows that tab's fragment: but_all
        // shows ranklistFragment, but_favorites shows favoriteFragment and but_platform shows
        // marketPlatformFragment.
        int i = v.getId();
        if (i == R.id.but_all) {
            tabIndex = 3;
            allIcon.setBackgroundResource(R.drawable.all_white);
            allTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.white));

            favoritesIcon.setBackgroundResource(R.drawable.favorites);
            favoritesTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.robot_blue));

            platformIcon.setBackgroundResource(R.drawable.plantblue);
            platformTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.robot_blue));

            showFragment(ranklistFragment);
        } else if (i == R.id.but_favorites) {
            tabIndex = 2;
            allIcon.setBackgroundResource(R.drawable.all);
            allTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.robot_blue));

            favoritesIcon.setBackgroundResource(R.drawable.favorites_white);
            favoritesTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.white));

            platformIcon.setBackgroundResource(R.drawable.plantblue);
            platformTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.robot_blue));

            showFragment(favoriteFragment);

        } else if (i == R.id.but_platform) {
            tabIndex = 1;
            allIcon.setBackgroundResource(R.drawable.all);
            allTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.robot_blue));

            favoritesIcon.setBackgroundResource(R.drawable.favorites);
            favoritesTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.robot_blue));

            platformIcon.setBackgroundResource(R.drawable.plant);
            platformTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.white));

            showFragment(marketPlatformFragment);

        }
    }
}
