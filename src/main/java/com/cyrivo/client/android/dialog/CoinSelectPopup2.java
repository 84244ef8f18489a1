/*
 * Shows a coin picker popup with a search box, a row of 33 category tabs and a list backed by a
 * RedPacketCoinAdapter. The all tab shows the coinBeans list given to setup. Any other tab empties
 * the list, tags the shared CoinBean with that tab's code and loads a list through CoinListLoader;
 * if that tab is still selected when the list arrives, its coins become the rows. Each tab change
 * reapplies the text in searchEdit as the adapter filter. setup must run before createPopup, which
 * sizes the window from the screen width, and both must run before showBelowAnchor or
 * showCentered. Showing dims the activity to half alpha, and dismissing clears the search and
 * restores it.
 */
package com.cyrivo.client.android.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.RedPacketCoinAdapter;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.RedPacketCoinBean;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.CoinListLoader;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.view.SwftBaseActivity;
import com.cyrivo.client.android.widget.SanJiaoView;

import java.util.ArrayList;
import java.util.List;

public class CoinSelectPopup2
{
    private final AppSession settings = AppSession.getInstance();

    /**
     * Stays empty in this class; handing it to updateList blanks the rows while a tab's list is
     * loading.
     */
    private final ArrayList<RedPacketCoinBean> defaultCoins = new ArrayList<>();
    /**
     * Last list delivered for a non-all tab, written only by the load callback.
     */
    private ArrayList<RedPacketCoinBean> tabCoins;

    /**
     * Index-aligned with tabViews as filled in setup, with 33 entries each: tapping
     * tabViews.get(i) sends tabCodes[i] to loadTab, so index 8, etfTab, sends "ethf". Index 0 is
     * handled by the click listener without a load.
     */
    private final String[] tabCodes = {"all", "gamefi", "nft", "defi", "coinbase",
            "stable", "btc", "eth", "ethf", "ethw", "Optimism", "eos", "bsc", "etc", "heco", "tron",
            "oec", "bnb", "polygon", "arbitrum", "dot", "fantom",
            "klay", "avaxc", "avalanche", "solana", "terra", "xdc", "xrp", "Tt", "ksm", "iost", "truechain"};

    /**
     * Built in setup. selectTab keeps exactly one entry selected, and that selected state is what
     * loadTab and its callback check.
     */
    private List<ImageView> tabViews;

    private ImageView allTab;
    private ImageView gamefiTab;
    private ImageView nftTab;
    private ImageView defiTab;
    private ImageView cbTab;
    private ImageView stableTab;
    private ImageView btcTab;
    private ImageView ethTab;
    private ImageView etfTab;
    private ImageView ethwTab;
    private ImageView optimismTab;
    private ImageView eosTab;
    private ImageView bscTab;
    private ImageView etcTab;
    private ImageView hecoTab;
    private ImageView tronTab;
    private ImageView oecTab;
    private ImageView bnbTab;
    private ImageView polygonTab;
    private ImageView arbitrumTab;
    private ImageView dotTab;
    private ImageView fantomTab;
    private ImageView klayTab;
    private ImageView avaxcTab;
    private ImageView avalancheTab;
    private ImageView solanaTab;
    private ImageView terraTab;
    private ImageView xdcTab;
    private ImageView xrpTab;
    private ImageView ttTab;
    private ImageView ksmTab;
    private ImageView iostTab;
    private ImageView trueTab;

    private RedPacketCoinAdapter adapter;

    private final SwftBaseActivity activity;
    private CompatPopupWindow popupWindow;

    private final int offsetX;

    private final View anchorView;

    private ItemSelectedListener itemSelectedListener;

    private View contentView;

    private SanJiaoView arrowView;

    private ListView listView;

    private EditText searchEdit;


    public CoinSelectPopup2(SwftBaseActivity activity, View anchorView)
    {
        this.activity = activity;
        this.anchorView = anchorView;
        offsetX = AndroidUtils.getViewX(anchorView);
    }

    /**
     * Switches to tab i and fetches its coins. The early return keeps a repeated tap on the
     * current tab from emptying the list and reloading it.
     */
    private void loadTab(int i, CoinBean coinBean, String listJson, String code, String selectedCode) {
        //已选中的标签不再重复加载
        if (this.tabViews.get(i).isSelected()) {
            return;
        }

        selectTab(i);
        updateList(defaultCoins, selectedCode);
        // Mutates the CoinBean passed to setup. Every tab shares this one object, so afterwards it
        // carries the last requested tab code.
        coinBean.setCoinType(code);

        // Each request's callback captures its own tab index i, so the check below compares the
        // selection against the tab that started this request.
        CoinListLoader.loadRedPacketCoinList(activity, listJson, coinBean, true, new CoinListLoader.Callback<ArrayList<RedPacketCoinBean>>() {
            @Override
            public void callBack(ArrayList<RedPacketCoinBean> redPacketCoinBeans) {
                // Ignore results for a tab that is no longer selected.
                if (!tabViews.get(i).isSelected()) {
                    return;
                }
                tabCoins = redPacketCoinBeans;
                updateList(tabCoins, selectedCode);
                // updateList swaps in new data, so the current trimmed search text is applied
                // again to keep the rows matching the search box.
                adapter.getFilter().filter(searchEdit.getText().toString().trim());
            }
        });
    }

    private void selectTab(int index) {
        // An index outside 0 to size-1 leaves every tab unselected.
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(i == index);
        }
    }

    /**
     * Makes the arrow visible and, after the next layout, sets its left margin so its centre sits
     * under the given view's centre, shifted by offsetX. Requires setup to have found arrowView.
     */
    public void alignArrow(View view)
    {
        arrowView.setVisibility(View.VISIBLE);

        arrowView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // With getViewX 500 for view, width 120, offsetX 48 and arrow width 24, x = 500 +
                // 60 - 48 - 12 = 500.
                int x = AndroidUtils.getViewX(view) + (view.getWidth() / 2) - offsetX - arrowView.getWidth() / 2;

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(x, 0, 0, 0);
                arrowView.setLayoutParams(lp);
                // One-shot, because setLayoutParams triggers another layout pass that would call
                // this again.
                arrowView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public void createPopup() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Screen width minus offsetX twice: on a 1080 px wide display with offsetX 48, the popup
        // is 1080 - 96 = 984 px wide.
        int width = dm.widthPixels - 2 * offsetX;

        // The final true makes the popup focusable, so searchEdit can take keyboard input and an
        // outside touch dismisses the window.
        popupWindow = new CompatPopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss()
            {
                // Clearing the text fires the TextWatcher, which refilters the current list with
                // an empty string.
                searchEdit.setText("");
                // Undoes the 0.5 dim applied when showing.
                SecurityCheckDialog.setWindowAlpha(activity, 1f);
            }
        });
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * coinBeans feeds the all tab and the initial rows, while coinBean and listJson go to
     * CoinListLoader for every other tab. selectedCode is the highlighted code, and setup's
     * listeners reuse it for every later list change.
     */
    public void setup(ArrayList<RedPacketCoinBean> coinBeans,
                      CoinBean coinBean, String listJson, String selectedCode)
    {
        //选择货币页面
        LayoutInflater inflater = activity.getLayoutInflater();
        contentView = inflater.inflate(R.layout.home_select_code_pop_new, null);
        arrowView = contentView.findViewById(R.id.sanjiaoView);

        searchEdit = contentView.findViewById(R.id.home_coin_search);
        allTab = contentView.findViewById(R.id.all_tab);
        gamefiTab = contentView.findViewById(R.id.gamefi_tab);
        nftTab = contentView.findViewById(R.id.nft_tab);
        defiTab = contentView.findViewById(R.id.defi_tab);
        cbTab = contentView.findViewById(R.id.cb_tab);
        stableTab = contentView.findViewById(R.id.stable_tab);
        btcTab = contentView.findViewById(R.id.btc_tab);
        ethTab = contentView.findViewById(R.id.eth_tab);
        etfTab = contentView.findViewById(R.id.etf_tab);
        ethwTab = contentView.findViewById(R.id.ethw_tab);
        optimismTab = contentView.findViewById(R.id.optimism_tab);
        eosTab = contentView.findViewById(R.id.eos_tab);
        bscTab = contentView.findViewById(R.id.bsc_tab);
        etcTab = contentView.findViewById(R.id.etc_tab);
        hecoTab = contentView.findViewById(R.id.heco_tab);
        tronTab = contentView.findViewById(R.id.tron_tab);
        oecTab = contentView.findViewById(R.id.oec_tab);
        bnbTab = contentView.findViewById(R.id.bnb_tab);
        polygonTab = contentView.findViewById(R.id.polygon_tab);
        arbitrumTab = contentView.findViewById(R.id.arbitrum_tab);
        dotTab = contentView.findViewById(R.id.dot_tab);
        fantomTab = contentView.findViewById(R.id.fantom_tab);
        klayTab = contentView.findViewById(R.id.klay_tab);
        avaxcTab = contentView.findViewById(R.id.avaxc_tab);
        avalancheTab = contentView.findViewById(R.id.avalanche_tab);
        solanaTab = contentView.findViewById(R.id.solana_tab);
        terraTab = contentView.findViewById(R.id.terra_tab);
        xdcTab = contentView.findViewById(R.id.xdc_tab);
        xrpTab = contentView.findViewById(R.id.xrp_tab);
        ttTab = contentView.findViewById(R.id.tt_tab);
        ksmTab = contentView.findViewById(R.id.ksm_tab);
        iostTab = contentView.findViewById(R.id.iost_tab);
        trueTab = contentView.findViewById(R.id.true_tab);

        listView = contentView.findViewById(R.id.select_deposit_listview);

        // Chinese language settings get the _cn selector backgrounds for the all, dot and stable
        // tabs; other languages get the plain selectors.
        if (settings.getLanguage().startsWith("zh")) {
            allTab.setBackgroundResource(R.drawable.selector_tab_all_cn);
            dotTab.setBackgroundResource(R.drawable.selector_tab_dot_cn);
            stableTab.setBackgroundResource(R.drawable.selector_tab_stable_cn);
        } else {
            allTab.setBackgroundResource(R.drawable.selector_tab_all);
            dotTab.setBackgroundResource(R.drawable.selector_tab_dot);
            stableTab.setBackgroundResource(R.drawable.selector_tab_stable);
        }

        // The order here must match tabCodes, since one click position indexes both lists.
        tabViews = new ArrayList<>();
        tabViews.add(allTab);
        tabViews.add(gamefiTab);
        tabViews.add(nftTab);
        tabViews.add(defiTab);
        tabViews.add(cbTab);
        tabViews.add(stableTab);
        tabViews.add(btcTab);
        tabViews.add(ethTab);
        tabViews.add(etfTab);
        tabViews.add(ethwTab);
        tabViews.add(optimismTab);
        tabViews.add(eosTab);
        tabViews.add(bscTab);
        tabViews.add(etcTab);
        tabViews.add(hecoTab);
        tabViews.add(tronTab);
        tabViews.add(oecTab);
        tabViews.add(bnbTab);
        tabViews.add(polygonTab);
        tabViews.add(arbitrumTab);
        tabViews.add(dotTab);
        tabViews.add(fantomTab);
        tabViews.add(klayTab);
        tabViews.add(avaxcTab);
        tabViews.add(avalancheTab);
        tabViews.add(solanaTab);
        tabViews.add(terraTab);
        tabViews.add(xdcTab);
        tabViews.add(xrpTab);
        tabViews.add(ttTab);
        tabViews.add(ksmTab);
        tabViews.add(iostTab);
        tabViews.add(trueTab);

        // The all tab starts selected, matching the coinBeans rows the adapter is created with
        // below.
        selectTab(0);

        // Each listener captures position rather than the loop counter i, so every tab keeps its
        // own index.
        for (int i = 0; i < tabViews.size(); i++) {
            final int position = i;
            tabViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //防点击
                    if (!ClickGuard.isClickAllowed()) {
                        return;
                    }

                    // The all tab skips loadTab and its already-selected check. It re-marks
                    // itself, restores setup's coinBeans without a network call and reapplies the
                    // search text, so tapping it while it is selected still refreshes the rows.
                    if (position == 0) {
                        selectTab(0);
                        updateList(defaultCoins, selectedCode);
                        updateList(coinBeans, selectedCode);
                        adapter.getFilter().filter(searchEdit.getText().toString().trim());
                    } else {
                        loadTab(position, coinBean, listJson, tabCodes[position], selectedCode);
                    }
                }
            });
        }

        //货币数据
        adapter = new RedPacketCoinAdapter(coinBeans, activity);
        // Until this adapter exists, updateList and filterAdapter do nothing.
        adapter.setSelectedCode(selectedCode);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(adapterView, i);
                }

                // Dismissing runs the dismiss listener, so the search is cleared and alpha
                // restored after each pick.
                popupWindow.dismiss();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start,
                                          int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start,
                                      int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Each edit refilters whichever list the adapter currently holds, whether it came
                // from the all tab or a loaded tab.
                adapter.getFilter().filter(s);
            }
        });
    }

    /**
     * Updates only the highlight and redraws. The selectedCode captured by setup's listeners does
     * not change, so a later tab switch applies the code given to setup again.
     */
    public void filterAdapter(String selectedCode)
    {
        if (adapter != null) {
            adapter.setSelectedCode(selectedCode);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing before setup.
     */
    public void updateList(ArrayList<RedPacketCoinBean> coinBeans, String selectedCode)
    {
        if (adapter != null) {
            adapter.updateList(coinBeans, selectedCode);
        }
    }

    public void setItemSelectedListener(ItemSelectedListener listener)
    {
        this.itemSelectedListener = listener;
    }

    public void showBelowAnchor()
    {
        // Guarded so a second call while showing does not reapply the dim.
        if (!popupWindow.isShowing()) {
            SecurityCheckDialog.setWindowAlpha(activity,0.5f);

            // On API 24 exactly, offsetX is passed as the horizontal offset; other versions use
            // the default drop-down position.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                popupWindow.showAsDropDown(anchorView, offsetX, 0);
            }
            else {
                popupWindow.showAsDropDown(anchorView);
            }
        }
    }

    /**
     * Centres the popup in anchorView's window wherever the anchor sits, because with
     * showAtLocation anchorView only identifies the window.
     */
    public void showCentered()
    {
        if (!popupWindow.isShowing()) {
            SecurityCheckDialog.setWindowAlpha(activity,0.5f);
            popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        }
    }

    public interface ItemSelectedListener
    {
        void onItemSelected(AdapterView<?> adapterView, int position);
    }
}
