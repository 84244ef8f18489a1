/*
 * Shows a user's group-purchase coin assets. initView wires the close button and builds two or
 * three tabbed fragments on a ViewPager, then getData fetches asset totals on a background
 * AsyncTask. The response fills the header views and stores the per-tab amounts in the shared
 * groupBean. initTabContent reads those amounts to fill the summary row for the current tab, and
 * it is reached both on tab selection and after data arrives.
 */
package com.cyrivo.client.android.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.GroupBean;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.fragment.AccountGroupFinanceFragment;
import com.cyrivo.client.android.fragment.AccountGroupFragment;
import com.cyrivo.client.android.fragment.AccountGroupInterestFragment;
import com.cyrivo.client.android.fragment.BaseFragment2;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.widget.DealPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * 用途：拼团币种详情
 */
public class GroupCoinActivity extends SwftBaseActivity {

    /**
     * Self reference used as the Context for resources, colors and dialogs, including inside the
     * anonymous listeners and the AsyncTask callbacks.
     */
    private GroupCoinActivity mActivity;

    /**
     * total, coin and money form the header. The tab* views make up the summary row that
     * initTabContent rewrites for each tab.
     */
    private TextView total, coin, money, tabName, tabAsset, tabCoin, tabGotAsset, tabGotCoin;

    private RelativeLayout dealBuySellClose;

    /**
     * Holds the request fields filled by iCenter.fillUserBean. After a successful fetch it also
     * holds the finance, purchase and profit amounts that initTabContent displays. It is created
     * once in initView.
     */
    private GroupBean groupBean;

    /**
     * Row holding the earned-amount pair, made visible only for the first tab.
     */
    private LinearLayout gotlinear;

    private TabLayout dealBuySellTab;

    private ViewPager viewPager;

    private DealPagerAdapter myPagerAdapter;

    /**
     * Container for the amount value; it is hidden together with tabName for any tab past the
     * second.
     */
    private LinearLayout tabNameValue;

    /**
     * mActivity must be set before initView, since initView and the callbacks it registers read
     * it.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        mActivity = this;
        initView();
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
    protected int getContentViewResId() {
        return R.layout.activity_group_coin;
    }

    /**
     * Every view is looked up before getData starts, because onPostExecute writes to total, money,
     * coin and the tab views.
     */
    private void initView() {
        groupBean = new GroupBean();
        dealBuySellClose = (RelativeLayout) findViewById(R.id.group_close);

        dealBuySellClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dealBuySellTab = (TabLayout) findViewById(R.id.group_tab);
        viewPager = (ViewPager) findViewById(R.id.group_pager);

        total = (TextView) findViewById(R.id.group_assets);
        coin = (TextView) findViewById(R.id.group_coin);
        money = (TextView) findViewById(R.id.group_money);

        tabName = (TextView) findViewById(R.id.group_tab_name);
        tabAsset = (TextView) findViewById(R.id.group_tab_asset);
        tabCoin = (TextView) findViewById(R.id.group_tab_coin);
        tabGotAsset = (TextView) findViewById(R.id.group_tab_got_asset);
        tabGotCoin = (TextView) findViewById(R.id.group_tab_got_coin);
        gotlinear = (LinearLayout) findViewById(R.id.group_tab_got_linear);
        tabNameValue = (LinearLayout) findViewById(R.id.group_tab_name_value);

        // Titles and fragments are kept in two parallel lists that the adapter pairs by index, so
        // each add to one list needs a matching add to the other.
        List<String> mStrings = new ArrayList<>();
        List<BaseFragment2> mFragments = new ArrayList<>();
        mStrings.add(mActivity.getResources().getString(R.string.group_manage_account));
        mFragments.add(new AccountGroupFinanceFragment());
        mStrings.add(mActivity.getResources().getString(R.string.group_group_account));
        mFragments.add(new AccountGroupFragment());

        // The third, profit tab is added only when the app language starts with "zh". Other
        // languages get two tabs, so initTabContent never sees position 2 for them.
        if (iCenter.getLanguage().startsWith("zh")) {
            mStrings.add(mActivity.getResources().getString(R.string.group_profit_account));
            mFragments.add(new AccountGroupInterestFragment());
        }

        dealBuySellTab.setTabTextColors(ContextCompat.getColor(mActivity, R.color.group_grey), ContextCompat.getColor(mActivity, R.color.group_blue));
        myPagerAdapter = new DealPagerAdapter(getSupportFragmentManager(), mFragments, mStrings);

        viewPager.setAdapter(myPagerAdapter);
        // setupWithViewPager creates one tab per adapter page and takes the tab titles from the
        // adapter.
        dealBuySellTab.setupWithViewPager(viewPager);

        // Only selection updates the summary; unselect and reselect do nothing.
        dealBuySellTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                initTabContent(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        getData();
    }

    private void getData() {
        // Fills groupBean's request fields before the task starts, since doInBackground reads it
        // off the main thread.
        iCenter.fillUserBean(mActivity, groupBean);

        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... integers) {
                return WebServicesHelper.getInstance().queryGroupCoinAssets(groupBean);
            }

            @Override
            protected void onPostExecute(JsonNode node) {
                // A null or empty response shows an access-denied toast and changes nothing on
                // screen.
                if (node == null || node.size() == 0) {
                    DialogHelper.showAccessDeniedToast(mActivity);
                } else {
                    String resCode = node.get("resCode").getTextValue();
                    // Only resCode "800" takes the success path; any other code shows the code and
                    // resMsg in an error dialog.
                    if ("800".equals(resCode)) {
                        JsonNode data = node.get("data");
                        // Empty data leaves groupBean's amounts unset, so the tab summary keeps
                        // showing "0".
                        if (data == null || data.size() == 0) return;

                        total.setText(data.get("swftTotalcAmt").getValueAsText());
                        money.setText("≈" + data.get("usdcAmt").getValueAsText() + " USDC");
                        coin.setText("SWFTC");
                        groupBean.setFinanceAmt(data.get("financeAmt").getValueAsText());
                        groupBean.setFinanceLastProfit(data.get("financeLastProfit").getValueAsText());
                        groupBean.setPurchaseAmt(data.get("purchaseAmt").getValueAsText());
                        groupBean.setCurrentTotalProfit(data.get("currentTotalProfit").getValueAsText());

                        // The selected tab is redrawn here because it gets no selection event
                        // when the amounts arrive.
                        initTabContent(viewPager.getCurrentItem());
                    } else {
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, node.get("resMsg").getTextValue());
                    }
                }
            }
        }.execute();
    }

    /**
     * Position 0 shows the finance amount plus the earned-profit row, and 1 shows the purchase
     * amount alone. Any other position hides the whole summary. Example: before data arrives,
     * getFinanceAmt is empty, so tab 0 shows "0" and "0".
     */
    private void initTabContent(int position) {
        // Visibility is reset first because the last branch hides these views; switching from the
        // third tab back to 0 or 1 must show them again.
        tabName.setVisibility(View.VISIBLE);
        tabNameValue.setVisibility(View.VISIBLE);
        if (position == 0) {
            tabName.setText(mActivity.getString(R.string.group_manage_account_asset));

            gotlinear.setVisibility(View.VISIBLE);
            // An empty amount is displayed as "0" rather than left blank.
            tabAsset.setText(FormatUtils.isEmpty(groupBean.getFinanceAmt()) ? "0" : groupBean.getFinanceAmt());
            tabCoin.setText("SWFTC");
            tabGotAsset.setText(FormatUtils.isEmpty(groupBean.getCurrentTotalProfit()) ? "0" : groupBean.getCurrentTotalProfit());
            tabGotCoin.setText("SWFTC");
        } else if (position == 1) {
            tabName.setText(mActivity.getString(R.string.group_group_account_asset));

            gotlinear.setVisibility(View.GONE);
            tabAsset.setText(FormatUtils.isEmpty(groupBean.getPurchaseAmt()) ? "0" : groupBean.getPurchaseAmt());
            tabCoin.setText("SWFTC");
        } else {
            tabName.setVisibility(View.GONE);
            tabNameValue.setVisibility(View.GONE);
            gotlinear.setVisibility(View.GONE);
        }
    }

}
