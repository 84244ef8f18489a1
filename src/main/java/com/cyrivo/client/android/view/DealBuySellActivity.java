/*
 * Shows buy and sell depth fragments as two pages of a ViewPager, each with a matching tab, plus a
 * close button that finishes the screen.
 */
package com.cyrivo.client.android.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.fragment.BaseFragment2;
import com.cyrivo.client.android.fragment.BuyDepthFragment;
import com.cyrivo.client.android.fragment.SellDepthFragment;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.widget.DealPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DealBuySellActivity extends SwftBaseActivity {

    private DealBuySellActivity mActivity;
    private ImageView dealBuySellClose;
    private TabLayout dealBuySellTab;
    private ViewPager viewPager;
    private DealPagerAdapter myPagerAdapter;

    @Override
    protected int getContentViewResId() {
	return R.layout.activity_deal_buy_sell;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
	mActivity = this;
	initView();
    }

    private void initView() {
	dealBuySellClose = (ImageView) findViewById(R.id.deal_buy_sell_close);
	dealBuySellClose.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		finish();
	    }
	});
	dealBuySellTab = (TabLayout) findViewById(R.id.deal_buy_sell_tab);
	viewPager = (ViewPager) findViewById(R.id.deal_buy_sell_pager);

	// The title order must match fragmentList: index 0 is buy and index 1 is sell.
	List<String> titles = new ArrayList<>();
	titles.add(mActivity.getResources().getString(R.string.deal_buy_tv));
	titles.add(mActivity.getResources().getString(R.string.deal_sell_tv));

	List<BaseFragment2> fragmentList = new ArrayList<>();
	fragmentList.add(new BuyDepthFragment());
	fragmentList.add(new SellDepthFragment());

	// Unselected tabs are gray and the selected tab is navi_blue.
	dealBuySellTab.setTabTextColors(
	    ContextCompat.getColor(mActivity, R.color.gray), ContextCompat.getColor(mActivity, R.color.navi_blue));

	// The adapter takes the child fragment manager of this activity along with the two parallel
	// lists.
	myPagerAdapter = new DealPagerAdapter(getSupportFragmentManager(),
	    fragmentList, titles);
	viewPager.setAdapter(myPagerAdapter);
	// setupWithViewPager builds the tabs from the adapter's page titles and keeps the selected tab
	// and the visible page in sync.
	dealBuySellTab.setupWithViewPager(viewPager);
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
	return false;
    }

    @Override
    protected ActivityDisposables getPresent() {
	return null;
    }

    @Override
    protected boolean needActionBar() {
	return false;
    }
}
