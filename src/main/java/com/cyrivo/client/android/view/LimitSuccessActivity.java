/*
 * Confirmation screen with two exits. The back button simply closes it. The other button opens
 * HistoryActivity with the boolean extra limit set to true and then closes this screen, so going
 * back from history does not return here.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;

public class LimitSuccessActivity extends SwftBaseActivity {

    private LimitSuccessActivity mActivity;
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
        return R.layout.activity_limit;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mActivity = this;
        findViewById(R.id.limit_s_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the history button, back does not go through ClickGuard.
                finish();
            }
        });

        findViewById(R.id.limit_return_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickGuard.isClickAllowed()){
                    Intent intent = new Intent(mActivity, HistoryActivity.class);
                    intent.putExtra("limit",true);
                    startActivity(intent);
                    // Finishing after startActivity removes this screen from the back stack.
                    finish();
                }

            }
        });
    }
}
