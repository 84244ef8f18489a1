/*
 * Shows a choice screen with three tappable areas. The back area closes the screen, own_linear
 * opens OTCPromiseOwnHistoryActivity, and user_linear opens OTCPromiseHistoryActivity. init only
 * binds the views, stores the activity and styles the status bar, so all behaviour lives in
 * onViewClicked. Like its sibling screens, it turns off the action bar and options menu through
 * the SwftBaseActivity hooks.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;

public class OTCPromiseTypeActivity extends SwftBaseActivity {
    @BindView(R.id.type_back)
    RelativeLayout typeBack;
    @BindView(R.id.own_linear)
    LinearLayout ownLinear;
    @BindView(R.id.user_linear)
    LinearLayout userLinear;
    /**
     * Set in init and used as the Context for the Intents in onViewClicked.
     */
    private SwftBaseActivity activity;

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_promise_otc_type;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return new ActivityDisposables(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Views must be bound before any click can reach onViewClicked, because the listeners are
        // attached during this call.
        ButterKnife.bind(this);
        activity = this;
        AndroidUtils.setupStatusBar(OTCPromiseTypeActivity.this);
    }

    @OnClick({R.id.own_linear, R.id.type_back, R.id.user_linear})
    public void onViewClicked(View view) {
        // The Intent is declared once so that both navigation cases can share it; each case builds
        // a new one before use.
        Intent intent;
        switch (view.getId()) {
            case R.id.own_linear:
                // Both navigation rows are gated by ClickGuard.isClickAllowed so a repeated tap does not
                // open a second copy of the target screen.
                if (ClickGuard.isClickAllowed()) {
                    intent = new Intent(activity, OTCPromiseOwnHistoryActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.type_back:
                // Going back only finishes this screen and carries no result to the caller.
                finish();
                break;
            case R.id.user_linear:
                if (ClickGuard.isClickAllowed()) {
                    intent = new Intent(activity, OTCPromiseHistoryActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }
}
