/*
 * Hosts two payment history pages, received and sent, under a PayTabLayout and keeps them in step
 * with the activity's lifecycle. The pages are built in the constructor and handed to the tab
 * layout through an adapter over the same array. A tab switch pauses the old page and resumes the
 * new one, while activity pause, resume and results reach only the page at the tab's current
 * index. On destroy every page is destroyed before the activity itself.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.widget.BasePage;
import com.cyrivo.client.android.widget.PayTabLayout;

public class PayHistoryActivity extends SwftBaseActivity {
	PayTabLayout tabLayout;
	/**
	 * Index 0 is the receive page and 1 the send page; tab positions index straight into this
	 * array.
	 */
	BasePage[] pages;
	public PayHistoryActivity(){
		pages=new BasePage[]{new PayReceivePage(this),new PaySendPage(this)};
	}

	@Override
	protected boolean needActionBar() {
		return false;
	}

	@Override
	protected ActivityDisposables getPresent() {
		return null;
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_pay_history;
	}

	@Override
	protected boolean initOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		tabLayout=(PayTabLayout)findViewById(R.id.pay_form);
		// Only the two pages involved in a switch are notified; the others keep their state.
		tabLayout.setOnPageChangeListener(new PayTabLayout.PageChangeListener() {
			@Override
			public void onPageChange(int oldPosition, int newPosition) {
				pages[oldPosition].onPause();
				pages[newPosition].onResume();
			}
		});
		tabLayout.setSwftPageAdapter(new PayTabLayout.SwftPageAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public BasePage getPage(int position) {
				return pages[position];
			}
		});
		tabLayout.setupViews();
		// Each page is initialized once, after the tab layout has set up its views.
		for(BasePage page:pages){
			page.init();
		}
		findViewById(R.id.pay_history_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go only to the visible page, so a page that starts another activity for a result
		// must still be selected when it returns.
		pages[tabLayout.getIndex()].onActivityResult(requestCode,resultCode,data);
	}

	@Override
	protected void onDestroy() {
		for(BasePage page:pages) {
			page.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		pages[tabLayout.getIndex()].onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		pages[tabLayout.getIndex()].onResume();
	}
}
