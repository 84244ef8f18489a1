/*
 * Runs the app's main screen as a bottom tab bar in which each tab loads a fragment class. There
 * are four tabs, or five when the session allows the trade tab. init builds the TabItem list first
 * and then the tab host from it. The tab-change listener recolors each TabItem by matching the tab
 * tag against its title. Shared session values in iCenter choose the tab shown on start and on
 * resume, decide whether a rating dialog appears, and mark the screen as running until it is
 * destroyed.
 */
package com.cyrivo.client.android.view;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.dialog.AuthDialogs;
import com.cyrivo.client.android.fragment.HomeFragment;
import com.cyrivo.client.android.fragment.MarketTabFragment;
import com.cyrivo.client.android.fragment.SupportFragment;
import com.cyrivo.client.android.fragment.TradeFragment;
import com.cyrivo.client.android.fragment.WalletFragment;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.widget.MyFragmentTabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * swft首页
 */
public class SwftActivity extends SwftBaseActivity {
    /**
     * Set to this activity in init and used as the Context by the nested TabItem class and the tab
     * listener.
     */
    private SwftBaseActivity holder;
    private MyFragmentTabHost fragmentTabHost;
    /**
     * Tab definitions in display order, so list index i is also tab-host index i.
     */
    private List<TabItem> mTableItemList;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime = 0;

    /**
     * True when the activity was recreated from saved state; subclasses of the screen can read or
     * reset it through the accessors below.
     */
    private boolean saveState;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_swft;
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return new ActivityDisposables(this);
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate because the base onCreate ends by calling init, so the flag is
        // already correct while init runs.
        saveState = savedInstanceState != null;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        holder = this;
        iCenter.setRunning(true);
        homeLinear = findViewById(R.id.home_linear);
        initTabData();
        initTabHost();
        // The rating prompt is considered only when the stored language does not start with "zh",
        // for example "en".
        if (!iCenter.getLanguage().startsWith("zh")) {
            long currenTime = System.currentTimeMillis();
            // 15 * 24 * 60 * 60 * 1000 = 1,296,000,000 ms, which still fits in an int. Once the
            // prompt shows, the stored time resets to now, so the next prompt waits another 15
            // days.
            if (currenTime - iCenter.getAssessTime() > 15 * 24 * 60 * 60 * 1000) {
                // 如果少于15天，则不弹出评价框
                AuthDialogs.showAssessDialog(holder, false);
                iCenter.setAssessTime(currenTime);
            }
        }
    }

    private void initTabData() {
        mTableItemList = new ArrayList<>();
        mTableItemList.add(new TabItem(R.drawable.exchange_grey, R.drawable.exchange_blue, R.string.home_swap_name, HomeFragment.class));
        mTableItemList.add(new TabItem(R.drawable.wallet_grey, R.drawable.wallet_blue, R.string.title_section_wallet, WalletFragment.class));
        // With trade present the tabs are home, wallet, trade, market, support (indices 0 to 4).
        // Without it, market is index 2 and support index 3. changeStatusState and onResume rely
        // on these indices.
        if (iCenter.isShowTrade()) {
            mTableItemList.add(new TabItem(R.drawable.deal_icon_grey, R.drawable.deal_icon_blue, R.string.deal_fragment, TradeFragment.class));
        }
        mTableItemList.add(new TabItem(R.drawable.market_grey, R.drawable.market_blue, R.string.title_section_market, MarketTabFragment.class));
        mTableItemList.add(new TabItem(R.drawable.profile_grey, R.drawable.profile_blue, R.string.title_section_help, SupportFragment.class));
    }

    private void initTabHost() {
        fragmentTabHost = findViewById(android.R.id.tabhost);
        // setup must run before any addTab call, and the tab fragments are placed in the standard
        // tabcontent container.
        fragmentTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        TabWidget tabWidget = fragmentTabHost.getTabWidget();
        tabWidget.setDividerDrawable(null);
        for (int i = 0; i < mTableItemList.size(); i++) {
            TabItem tabItem = mTableItemList.get(i);
            // The localized title doubles as the tab tag that onTabChanged compares, so two tabs
            // with the same title would both show as checked.
            TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(tabItem.getTitleString()).setIndicator(tabItem.getView());
            fragmentTabHost.addTab(tabSpec, tabItem.getFragmentClass(), null);
            // Child i of the widget is the indicator just added for item i.
            fragmentTabHost.getTabWidget().getChildAt(i).setBackgroundColor(ContextCompat.getColor(holder, R.color.white));
        }
        fragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // The first tab change sets the activity's reLoad flag; nothing in this class
                // clears it again.
                if (!holder.getReLoad()) {
                    holder.setReLoad(true);
                }
                for (int i = 0; i < mTableItemList.size(); i++) {
                    TabItem tabItem = mTableItemList.get(i);
                    tabItem.setChecked(tabId.equals(tabItem.getTitleString()));
                }
            }
        });
        // The refresh flag is consumed once: it opens the last tab, then is cleared.
        if (iCenter.isRefreshApp()) {
            // 直接切换到最后一个（个人信息）页面
            fragmentTabHost.setCurrentTab(mTableItemList.size() - 1);
            iCenter.setRefreshApp(false);
        } else {
            // The first addTab already made tab 0 current, so this call does not fire the change
            // listener, and tab 0 is checked by hand. The other branch really switches tabs, so
            // the listener checks the last item.
            fragmentTabHost.setCurrentTab(0);
            mTableItemList.get(0).setChecked(true);
        }
    }

    public boolean getSaveState() {
        return saveState;
    }

    public void setSaveState(boolean save) {
        saveState = save;
    }

    /**
     * One tab: its grey and blue icon ids, title resource and fragment class, plus an indicator
     * view built on demand. As an inner class it uses the activity's getString, inflater and
     * holder.
     */
    class TabItem {

        private final int imageNormal;

        private final int imagePress;

        private final int title;

        /**
         * Localized title, resolved on first use and cached.
         */
        private String titleString;

        public View view;

        public ImageView imageView;

        public TextView textView;

        public Class<? extends Fragment> fragmentClass;

        public TabItem(int imageNormal, int imagePress, int title, Class<? extends Fragment> fragmentClass) {
            this.imageNormal = imageNormal;
            this.imagePress = imagePress;
            this.title = title;
            this.fragmentClass = fragmentClass;
        }

        public Class<? extends Fragment> getFragmentClass() {
            return fragmentClass;
        }

        public int getImageNormal() {
            return imageNormal;
        }

        public int getImagePress() {
            return imagePress;
        }

        public int getTitle() {
            return title;
        }

        public String getTitleString() {
            // A title id of 0 means an untitled tab: its tag is empty and its label is hidden.
            if (title == 0) {
                return "";
            }
            if (TextUtils.isEmpty(titleString)) {
                titleString = getString(title);
            }
            return titleString;
        }

        public View getView() {
            if (view == null) {
                // Inflated only on the first call. imageView and textView stay null until then,
                // which is why setChecked checks them.
                view = getLayoutInflater().inflate(R.layout.view_tab_indicator, null);
                imageView = view.findViewById(R.id.tab_iv_image);
                textView = view.findViewById(R.id.tab_tv_text);
                if (title == 0) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(getTitleString());
                }
                imageView.setImageResource(imageNormal);
            }
            return view;
        }

        /**
         * Checked shows the pressed icon and navi_blue text; unchecked shows the normal icon and
         * fontGrey text. The label is left alone on untitled tabs.
         */
        public void setChecked(boolean checked) {
            if (imageView != null) {
                imageView.setImageResource(checked ? imagePress : imageNormal);
            }
            if (textView != null && title != 0) {
                textView.setTextColor(ContextCompat.getColor(checked ? holder : holder, checked ? R.color.navi_blue : R.color.fontGrey));
            }
        }
    }

    /**
     * 根据当前所在的Tab切换状态栏颜色
     */
    public void changeStatusState() {
        // The light-status-bar flag exists from API 23. With five tabs, index 2 is trade and index
        // 3 is market; with four, index 2 is market. So the market tab always gets the white bar,
        // and so does the trade tab when it is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 第3个Tab，或共5个Tab时的第4个Tab，状态栏设置为白色
            if (fragmentTabHost.getCurrentTab() == 2 || (mTableItemList.size() == 5 && fragmentTabHost.getCurrentTab() == 3)) {
                homeLinear.setBackgroundResource(R.color.white);
                // Dark status-bar icons on the white background.
                holder.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {//其他都为蓝色
                homeLinear.setBackgroundResource(R.color.color_blue);
                // Clearing all flags restores light status-bar icons on the blue background.
                holder.getWindow().getDecorView().setSystemUiVisibility(0);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 按待跳转标记切换Tab，处理后重置标记
        if (iCenter.getGoTradeCoin() == 2) {
            // A value of 2 asks for the trade tab, which is index 2 only when five tabs exist;
            // otherwise home opens. A value of 0 asks for home. Any other value returns early and
            // leaves the flag as it is.
            if (mTableItemList.size() == 5) {
                fragmentTabHost.setCurrentTab(2);
            } else {
                fragmentTabHost.setCurrentTab(0);
            }
        } else if (iCenter.getGoTradeCoin() == 0) {
            fragmentTabHost.setCurrentTab(0);
        } else {
            return;
        }
        // Reset to 100, which matches neither branch, so later resumes do not switch tabs again
        // until the flag is set anew.
        iCenter.setGoTradeCoin(100);
    }

    /**
     * Root layout recolored by changeStatusState. It is assigned in init, so changeStatusState
     * depends on init having run.
     */
    private LinearLayout homeLinear;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the running flag that init set, before the base class tears down.
        iCenter.setRunning(false);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Example: a press at t=10,000 shows the toast and records the time. A press at 11,500
        // (1,500 ms later) finishes the activity. A press at 12,500 would show the toast again.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(holder, holder.getResources().getString(R.string.swft_exit),
                Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            this.finish();
        }
    }
}
