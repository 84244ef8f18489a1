/*
 * Verification screen with two tabs: the first shows gcodeView and the second shows codeView. The
 * tab listener stores the selected position in selectedTab and calls switchView. switchView
 * toggles which of the two views is visible and clears the code entered in otcVerifyView. The back
 * button closes the activity.
 */
package com.cyrivo.client.android.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.widget.VerifyCodeView;

public class OTCVerifyActivity extends SwftBaseActivity {
    @BindView(R.id.verify_back)
    RelativeLayout verifyBack;
    @BindView(R.id.otc_tab)
    TabLayout otcTab;
    @BindView(R.id.gcode_view)
    LinearLayout gcodeView;
    @BindView(R.id.verify_btn)
    Button verifyBtn;
    @BindView(R.id.code_view)
    LinearLayout codeView;
    @BindView(R.id.verify_code_but)
    Button verifyCodeBut;
    @BindView(R.id.otc_verify_view)
    VerifyCodeView otcVerifyView;

    private SwftBaseActivity activity;
    /**
     * Defaults to 0, which matches the first tab added in init.
     */
    private int selectedTab;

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
        return R.layout.activity_otc_verify;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return new ActivityDisposables(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        activity = this;
        AndroidUtils.setupStatusBar(this);
        // The first color is used for unselected tab text and the second for the selected tab.
        otcTab.setTabTextColors(ContextCompat.getColor(activity, R.color.otc_dark_grey), ContextCompat.getColor(activity, R.color.otc_black));
        // The order in which the tabs are added fixes their positions: 0 for this tab and 1 for
        // the next, which is the value switchView tests.
        otcTab.addTab(otcTab.newTab().setText(activity.getString(R.string.verify_gcode_otc)));
        otcTab.addTab(otcTab.newTab().setText(activity.getString(R.string.verify_code_otc)));
        // The listener is registered after both tabs exist; the first tab is selected
        // automatically when added to an empty TabLayout, so that initial selection does not reach
        // switchView and the starting visibility comes from the layout.
        otcTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // selectedTab drives switchView and holds what tab.getPosition() returns for the
                // selected tab.
                selectedTab = tab.getPosition();
                switchView();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        otcVerifyView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {

            }

            @Override
            public void invalidContent() {

            }
        });
    }

    private void switchView() {
        // Only selectedTab 0 shows gcodeView, and any other value shows codeView.
        if (selectedTab == 0) {
            gcodeView.setVisibility(View.VISIBLE);
            codeView.setVisibility(View.GONE);
        } else {
            gcodeView.setVisibility(View.GONE);
            codeView.setVisibility(View.VISIBLE);
        }
        // Clearing on every switch keeps code typed under one tab from carrying over to the other.
        otcVerifyView.clearContent();
    }

    @OnClick({R.id.verify_back, R.id.verify_btn, R.id.verify_code_but})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.verify_back:
                // Back closes the screen without any result being set.
                finish();
                break;
            case R.id.verify_btn:
                break;
            case R.id.verify_code_but:
                break;
            default:
                break;
        }
    }
}
