/*
 * Shows the coin-search layout. init stores the activity and the "dex" int extra, then makes the
 * query_back view close the screen.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;

public class SearchCoinActivity extends SwftBaseActivity {


	private SwftBaseActivity activity;

	private int dex;

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_search_coin;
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
		activity = this;
		Intent i = getIntent();
		// Defaults to 0 when the extra is absent.
		dex = i.getIntExtra("dex", 0);

		findViewById(R.id.query_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
