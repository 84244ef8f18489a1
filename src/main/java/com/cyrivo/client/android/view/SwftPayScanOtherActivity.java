/*
 * Displays the text passed in the launching intent's "result" extra in a single TextView, once
 * during init; the screen has no action bar, options menu or further controls.
 */
package com.cyrivo.client.android.view;

import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;

public class SwftPayScanOtherActivity extends SwftBaseActivity {

	private TextView result;

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_swft_pay_scan_other;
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
	protected ActivityDisposables getPresent() {
		return null;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		result = (TextView) findViewById(R.id.scan_other_result);
		result.setText(getIntent().getStringExtra("result"));
	}


}
