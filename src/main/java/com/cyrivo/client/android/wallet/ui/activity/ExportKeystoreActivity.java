package com.cyrivo.client.android.wallet.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.wallet.base.BaseActivity;
import com.cyrivo.client.android.wallet.ui.fragment.ExportKeystoreQRCodeFragment;
import com.cyrivo.client.android.wallet.ui.fragment.ExportKeystoreStringFragment;
import com.shizhefei.view.indicator.ScrollIndicatorView;

/**
 * Shows the keystore JSON of the "keystore" extra as text and as a QR code, one page each.
 */
public class ExportKeystoreActivity extends BaseActivity {

    private static final int TAB_PADDING = 24;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.indicator_view)
    ScrollIndicatorView indicatorView;
    @BindView(R.id.vp_load_wallet)
    ViewPager vpLoadWallet;

    @Override
    protected int getContentViewResId() {
        return R.layout.wallet_activity_export_keystore;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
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
    public void initToolBar() {
        tvTitle.setText(R.string.wallet_export_keystore_title);
    }

    @Override
    public void initDatas() {
    }

    @Override
    public void configViews() {
        Fragment[] fragments = {new ExportKeystoreStringFragment(), new ExportKeystoreQRCodeFragment()};
        vpLoadWallet.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        // One tab per page inside the indicator strip; tapping a tab shows its page.
        LinearLayout tabs = new LinearLayout(this);
        int[] titles = {R.string.wallet_keystore_text, R.string.wallet_keystore_qrcode};
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(this);
            tab.setText(titles[i]);
            tab.setPadding(TAB_PADDING, TAB_PADDING, TAB_PADDING, TAB_PADDING);
            int page = i;
            tab.setOnClickListener(v -> vpLoadWallet.setCurrentItem(page));
            tabs.addView(tab);
        }
        indicatorView.addView(tabs);
    }

    public String getKeystore() {
        return getIntent().getStringExtra("keystore");
    }
}
