/*
 * Shows the latest trades for one trading pair in a list and refreshes them every TIME
 * milliseconds while the fragment is resumed. init registers the fragment's view with the hosting
 * pager, takes the pair symbol from the host activity and labels the price and amount columns with
 * the two halves of the symbol. onResume starts the polling chain, and onPause and onDestroy
 * remove it. reFreshFragment switches to a new symbol and restarts the chain. Each poll posts the
 * pair bean to market/history/trade and refills the shared history list in place for the already
 * attached adapter.
 */
package com.cyrivo.client.android.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.TradeHistoryAdapter2;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.DepthBean;
import com.cyrivo.client.android.bean.DepthHistorybean;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.view.TradePairCoinDetail;
import com.cyrivo.client.android.widget.MyMarketDetailListView;
import com.cyrivo.client.android.widget.ViewPagerForScrollView;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * The pager is passed through the constructor and kept for init, which registers this fragment's
 * root view as the pager's view for position 1.
 */
@SuppressLint("ValidFragment")
public class PairTradeFragment extends BaseFragment2 {
    private DepthBean pairBean;
    private TradeHistoryAdapter2 historyAdapter;
    private List<CoinBean> historyList;
    private final AppSession dataManager = AppSession.getInstance();
    private TextView priceText,amountText;
    private MyMarketDetailListView listView;
    private final ViewPagerForScrollView viewPager;
    /**
     * Poll interval in milliseconds; 2000 gives one request every two seconds while resumed.
     */
    private final int TIME=2000;
    private final Handler handler = new Handler();
    // Polls the trade history every TIME milliseconds while the fragment is visible.
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            loadTradeHistory();
            // The task reposts itself after every run, whatever the request outcome, so the chain
            // keeps going until removeCallbacks cancels it.
            handler.postDelayed(runnable, TIME);
        }
    };
    public PairTradeFragment(ViewPagerForScrollView viewPager) {
        this.viewPager = viewPager;
    }
    @Override
    protected int setView() {
        return R.layout.pair_trade_fragment;
    }

    @Override
    protected void init(View view) {
        viewPager.setViewForPosition(view, 1);
        priceText = view.findViewById(R.id.pair_trade_price);
        amountText = view.findViewById(R.id.pair_trade_amount);
        listView = view.findViewById(R.id.pair_trade_listview);
        historyList = new ArrayList<>();
        pairBean=new DepthBean();
        // The host activity must be a TradePairCoinDetail, because the initial symbol is read from
        // its symbol field.
        pairBean.setSymbol(((TradePairCoinDetail)mActivity).symbol);
        // The session fills the request bean once here. Later polls reuse the same bean, with only
        // the symbol changed by reFreshFragment.
        dataManager.fillUserBean(mActivity, pairBean);
        if (historyAdapter == null) {
            historyAdapter = new TradeHistoryAdapter2(historyList, mActivity);
            listView.setAdapter(historyAdapter);
        }
        // A non-empty symbol must contain "/". For "BTC/USDT", "BTC" goes into the amount label
        // and "USDT" into the price label.
        if (!FormatUtils.isEmpty(pairBean.getSymbol())) {
            amountText.setText(String.format(mActivity.getString(R.string.pair_coin_amount), pairBean.getSymbol().split("/")[0]));
            priceText.setText(String.format(mActivity.getString(R.string.pair_coin_price), pairBean.getSymbol().split("/")[1]));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pending callbacks are removed before reposting so repeated resumes never run two polling
        // chains at once.
        handler.removeCallbacks(runnable);
        // The first load runs at once; the next one comes TIME milliseconds later.
        loadTradeHistory();
        handler.postDelayed(runnable, TIME);
    }

    @Override
    public void getResumeData() {

    }
    @Override
    public void reFreshFragment(String symbol) {
        // Polling stops first so no request for the old symbol is scheduled while the labels and
        // bean switch to the new symbol.
        handler.removeCallbacks(runnable);
        pairBean.setSymbol(symbol);
        if (!FormatUtils.isEmpty(pairBean.getSymbol())) {
            amountText.setText(String.format(mActivity.getString(R.string.pair_coin_amount), pairBean.getSymbol().split("/")[0]));
            priceText.setText(String.format(mActivity.getString(R.string.pair_coin_price), pairBean.getSymbol().split("/")[1]));
        }
        loadTradeHistory();
        handler.postDelayed(runnable, TIME);

    }
    private void loadTradeHistory() {
        ApiCalls.postJson(dataManager.getUserAgent(), "market/history/trade", pairBean, new JsonCallback<ResponseBody>(mActivity) {
            @Override
            protected void onSuccess(ResponseBody result) {
                try {
                    // ResponseBody.string() may throw IOException, which is caught below and only
                    // printed, so that poll leaves the list unchanged.
                    JsonNode jsonNode = JsonUtils.parseJsonNode(result.string());
                    if (jsonNode != null && jsonNode.size() != 0) {
                        String resCode = jsonNode.get("resCode").getTextValue();
                        if ("800".equals(resCode)) {
                            JsonNode infos = jsonNode.get("data");
                            if (infos != null && infos.size() != 0) {
                                // The list is cleared only when data has entries, so an empty
                                // response keeps the last trades on screen.
                                historyList.clear();
                                for (JsonNode info : infos) {
                                    DepthHistorybean bean = new DepthHistorybean();
                                    // "ts" is in seconds
                                    bean.setCreateTime(FormatUtils.formatTime(info.get("ts").getValueAsLong()* 1000L, 3));
                                    bean.setPrice(info.get("price").getValueAsText());
                                    bean.setAmount(info.get("amount").getValueAsText());
                                    // The trade direction is stored as the bean's type.
                                    bean.setType(info.get("direction").getValueAsText());
                                    historyList.add(bean);
                                }
                                if (historyAdapter !=null){
                                    historyAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFail(RequestError.ErrorInfo error) {

            }
        });
    }

}
