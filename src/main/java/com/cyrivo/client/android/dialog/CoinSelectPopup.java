/*
 * Shows a drop-down popup under an anchor view, where the user picks a coin from a searchable list
 * narrowed by a row of category tabs. Calls must go in order: setupViews inflates the layout,
 * wires the tabs, list and search box, and creates the adapter; createPopup then wraps that
 * content in the window; show displays it, and alignArrow positions the pointer under a given
 * anchor. The All tab shows the list passed to setupViews. Every other tab asks the server for
 * coins of its type through CoinListLoader and drops answers that arrive after another tab was
 * chosen. Picking a row reports it to the listener and closes the popup, and closing clears the
 * search text and undims the activity window.
 */
package com.cyrivo.client.android.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.CoinSelectAdapter;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.CoinListLoader;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.view.SwftBaseActivity;
import com.cyrivo.client.android.widget.SanJiaoView;

import java.util.ArrayList;
import java.util.List;

public class CoinSelectPopup {

    private final SwftBaseActivity activity;
    private View contentView;
    private CompatPopupWindow popup;


    private final View anchorView;
    /**
     * Captured once at construction from the anchor view. createPopup, alignArrow and show all
     * reuse this value, so a later move of the anchor is not picked up.
     */
    private final int anchorX;
    private SanJiaoView arrow;
    private EditText searchInput;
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
    private ListView listView;
    private CoinSelectAdapter adapter;
    private CoinSelectListener listener;

    public CoinSelectPopup(SwftBaseActivity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
        anchorX = AndroidUtils.getViewX(anchorView);
    }

    public interface CoinSelectListener {
        void onItemSelected(AdapterView<?> parent, int position);
    }

    private final AppSession localeManager = AppSession.getInstance();

    /**
     * No code in this class adds to this list; it is what the adapter receives while a type
     * request is pending.
     */
    private final ArrayList<CoinBean> allCoins = new ArrayList<>();
    /**
     * Holds the latest list received for a type tab and is replaced on each accepted response.
     */
    private ArrayList<CoinBean> remoteCoins;

    /**
     * Index i names the coin type sent for tabViews entry i. Both hold 33 entries in the same
     * order, so tab 8 (etfTab) sends "ethf". Index 0 is never sent, because the All tab skips the
     * request.
     */
    private final String[] coinTypes = {
            "all", "gamefi", "nft", "defi", "coinbase",
            "stable", "btc", "eth", "ethf", "ethw", "Optimism",
            "eos", "bsc", "etc",
            "heco", "tron", "oec", "bnb", "polygon", "arbitrum", "dot", "fantom",
            "klay", "avaxc", "avalanche", "solana","terra","xdc","xrp","Tt","ksm","iost","truechain"
    };
    /**
     * Null until setupViews runs; setSelectedTab and loadCoinsByType both index into it.
     */
    private List<ImageView> tabViews;

    private void loadCoinsByType(final int position, CoinBean bean, String type, final String selectedCode) {
        // Returns early when this tab is already selected, so repeated taps do not fire the
        // request again.
        if (tabViews.get(position).isSelected()) {
            return;
        }
        // Marks the tab and swaps the previous tab's data for allCoins while the request runs.
        setSelectedTab(position);
        updateAdapter(allCoins, selectedCode);
        // The same bean is reused for every tab, so its coin type is overwritten on each tab
        // change.
        bean.setCoinType(type);
        CoinListLoader.loadCoinList(activity, "api/v1/queryCoinListByType", bean, true, new CoinListLoader.Callback<ArrayList<CoinBean>>() {
            @Override
            public void callBack(ArrayList<CoinBean> data) {
                // A slower response can arrive after the user has switched tabs. If this tab is no
                // longer selected, the data is discarded instead of replacing the newer tab's
                // list.
                if (!tabViews.get(position).isSelected()) {
                    return;
                }
                CoinSelectPopup.this.remoteCoins = data;
                updateAdapter(remoteCoins, selectedCode);
                // The new data arrives unfiltered, so the current search text is applied again,
                // trimmed.
                adapter.getFilter().filter(searchInput.getText().toString().trim());
            }
        });
    }

    /**
     * Leaves exactly the tab at position selected; an out-of-range position deselects all of them.
     */
    private void setSelectedTab(final int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(i == position);
        }
    }

    /**
     * Must run after setupViews, because contentView is read here and would otherwise be null.
     */
    public void createPopup() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Example: on a 1080 px screen with anchorX 40, the width is 1080 - 80 = 1000 px, leaving
        // a margin of anchorX on each side.
        final int width = dm.widthPixels - anchorX * 2;
        popup = new CompatPopupWindow(contentView, width, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // Sets a fully transparent background; on older platform versions a PopupWindow needs a
        // background drawable for outside touches to dismiss it.
        ColorDrawable cd = new ColorDrawable(0x00000000);
        popup.setBackgroundDrawable(cd);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(R.style.PopupAnimation);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the text fires afterTextChanged, which refilters with an empty string,
                // so the next show starts unfiltered.
                searchInput.setText("");
                // Undoes the 0.5 dim applied in show.
                SecurityCheckDialog.setWindowAlpha(activity,1.0f);
            }
        });
    }

    /**
     * Does nothing before createPopup, while popup is still null.
     */
    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * Must run before createPopup and show. The list backs the All tab, the bean is reused for
     * every type request, and selectedCode is passed to the adapter with each data change.
     */
    public void setupViews(final ArrayList<CoinBean> list, final CoinBean bean, final String selectedCode) {
        contentView = activity.getLayoutInflater().inflate(R.layout.home_select_code_pop_new, null);

        arrow = contentView.findViewById(R.id.sanjiaoView);
        searchInput = contentView.findViewById(R.id.home_coin_search);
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

        // For a language starting with "zh", three tabs get alternate backgrounds; every other
        // language uses the default set.
        if (localeManager.getLanguage().startsWith("zh")) {
            allTab.setBackgroundResource(R.drawable.selector_tab_all_cn);
            dotTab.setBackgroundResource(R.drawable.selector_tab_dot_cn);
            stableTab.setBackgroundResource(R.drawable.selector_tab_stable_cn);
        } else {
            allTab.setBackgroundResource(R.drawable.selector_tab_all);
            dotTab.setBackgroundResource(R.drawable.selector_tab_dot);
            stableTab.setBackgroundResource(R.drawable.selector_tab_stable);
        }

        // This order must match coinTypes, because a tab's index picks its type string.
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

        // The All tab starts selected, matching the list passed in.
        setSelectedTab(0);

        for (int index = 0; index < tabViews.size(); index++) {
            final int tabIndex = index;
            tabViews.get(index).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps that the guard rejects are ignored.
                    if (ClickGuard.isClickAllowed()){
                        // The All tab never calls the server and, unlike the other tabs, reruns
                        // even when already selected. It puts back the list passed in and
                        // reapplies the trimmed search text.
                        if (tabIndex == 0) {
                            setSelectedTab(0);
                            updateAdapter(allCoins, selectedCode);
                            updateAdapter(list, selectedCode);
                            adapter.getFilter().filter(searchInput.getText().toString().trim());
                        } else {
                            loadCoinsByType(tabIndex, bean, coinTypes[tabIndex], selectedCode);
                        }
                    }
                }
            });
        }

        adapter = new CoinSelectAdapter(list, activity);
        adapter.setSelectedCode(selectedCode);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemSelected(parent, position);
                }
                // Dismisses after every pick, with or without a listener; this needs createPopup
                // to have run.
                popup.dismiss();
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the tab handlers, this passes the raw text without trimming.
                adapter.getFilter().filter(s);


            }
        });
    }

    /**
     * Does nothing until setupViews has created the adapter.
     */
    public void updateAdapter(ArrayList<CoinBean> list, String selectedCode) {
        if (adapter != null) {
            adapter.updateData(list, selectedCode);
        }
    }

    public void setOnItemSelectedListener(CoinSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Waits for layout so that arrow.getWidth() is measured. The margin is the anchor centre minus
     * anchorX minus half the arrow width. For example, an anchor at 300 that is 100 wide has its
     * centre at 350; with anchorX 40 and an arrow 30 wide, the margin is 350 - 40 - 15 = 295.
     */
    public void alignArrow(final View anchor) {
        arrow.setVisibility(View.VISIBLE);
        arrow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int anchorCenterX = AndroidUtils.getViewX(anchor) + anchor.getWidth() / 2;
                lp.setMargins(anchorCenterX - anchorX - arrow.getWidth() / 2, 0, 0, 0);
                arrow.setLayoutParams(lp);
                // Removed after the first pass, because setLayoutParams triggers another layout
                // that would otherwise call this again.
                arrow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Requires createPopup to have run, since popup is null before it.
     */
    public void show() {
        if (!popup.isShowing()) {

            // Dims the activity to half opacity; onDismiss restores full opacity.
            SecurityCheckDialog.setWindowAlpha(activity,0.5f);

            // On API 24 only, the anchorX offset is passed explicitly; other levels use the
            // default drop-down position.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                popup.showAsDropDown(anchorView, anchorX, 0);
            } else {
                popup.showAsDropDown(anchorView);
            }
        }
    }
}
