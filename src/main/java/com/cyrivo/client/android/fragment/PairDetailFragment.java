/*
 * Shows the introduction of the base coin of the current trade pair: name, issue date, amounts,
 * price, description and three links. init builds coinBean from the host activity's pair, the
 * session and the app language, wires the link taps and requests market/coinIntroduce. A "800"
 * response stores its fields on coinBean and showCoinInfo copies them to the text views. Link taps
 * read their URLs from coinBean when tapped, so they do nothing until a response has filled them.
 * reFreshFragment switches the coin code and requests again.
 */
package com.cyrivo.client.android.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.DepthBean;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.view.TradePairCoinDetail;
import com.cyrivo.client.android.widget.ViewPagerForScrollView;

import okhttp3.ResponseBody;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;

@SuppressLint("ValidFragment")
public class PairDetailFragment extends BaseFragment2 {
    private final AppSession settings = AppSession.getInstance();
    private TextView nameText;
    private TextView timeText;
    private TextView totalText;
    private TextView amountText;
    private TextView priceText;
    private TextView whitePaperText;
    private TextView webText;
    private TextView chainText;
    /**
     * Pager passed to the constructor; init registers this page at position 2.
     */
    private final ViewPagerForScrollView pagerView;
    private TextView introText;
    /**
     * Serves as both the request body and the store for the response fields that the link
     * listeners and showCoinInfo read.
     */
    private DepthBean coinBean;

    public PairDetailFragment(ViewPagerForScrollView scrollView) {
        super();
        pagerView = scrollView;
    }

    @Override
    protected int setView() {
        return R.layout.pair_detail_fragment;
    }

    @Override
    protected void init(View view) {
        pagerView.setViewForPosition(view, 2);
        nameText = (TextView) view.findViewById(R.id.mc_coin);
        timeText = (TextView) view.findViewById(R.id.mc_time);
        totalText = (TextView) view.findViewById(R.id.mc_total);
        amountText = (TextView) view.findViewById(R.id.mc_amount);
        priceText = (TextView) view.findViewById(R.id.mc_price);
        whitePaperText = (TextView) view.findViewById(R.id.mc_book);
        webText = (TextView) view.findViewById(R.id.mc_web);
        chainText = (TextView) view.findViewById(R.id.mc_chain);
        introText = (TextView) view.findViewById(R.id.mc_detail);
        coinBean = new DepthBean();
        // The coin code is the part of the host activity's pair before "/", for example "ETH/BTC"
        // gives "ETH"; the host must be TradePairCoinDetail.
        coinBean.setCoinCode(((TradePairCoinDetail) mActivity).symbol.split("/")[0]);
        settings.fillUserBean(mActivity, coinBean);
        // Any language starting with "zh", such as "zh-CN", requests "cn"; every other language
        // requests "en".
        coinBean.setLanguage(settings.getLanguage().startsWith("zh") ? "cn" : "en");
        // The link views are tappable from the start; while FormatUtils.isEmpty reports the URL
        // empty, a tap is ignored.
        whitePaperText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                if (FormatUtils.isEmpty(coinBean.getWhitePaper())) {
                    return;
                }
                // The URL opens in whatever app handles ACTION_VIEW; if none does,
                // ActivityNotFoundException is caught and only printed, with nothing shown to the
                // user.
                Intent wp = new Intent(Intent.ACTION_VIEW, Uri.parse(coinBean.getWhitePaper()));
                try {
                    startActivity(wp);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        webText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                if (FormatUtils.isEmpty(coinBean.getWebSite())) {
                    return;
                }
                Intent wp = new Intent(Intent.ACTION_VIEW, Uri.parse(coinBean.getWebSite()));
                try {
                    startActivity(wp);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        chainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                if (FormatUtils.isEmpty(coinBean.getBlockExplore())) {
                    return;
                }
                Intent wp = new Intent(Intent.ACTION_VIEW, Uri.parse(coinBean.getBlockExplore()));
                try {
                    startActivity(wp);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        // The introduction is requested once here and again only through reFreshFragment.
        requestCoinIntro();
    }

    /**
     * 申请币种介绍
     */
    private void requestCoinIntro() {
        ApiCalls.postJson(settings.getUserAgent(), "market/coinIntroduce", coinBean, new JsonCallback<ResponseBody>(mActivity) {
            @Override
            protected void onSuccess(ResponseBody responseBody) {
                try {
                    JsonNode msg = JsonUtils.parseJsonNode(responseBody.string());
                    // An empty body, a code other than "800", empty data or a failed call (onFail
                    // does nothing) leaves the previous text on screen.
                    if (null == msg || 0 == msg.size()) {
                        return;
                    }
                    String resCode = msg.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        // msg is reused to point at the data object.
                        msg = msg.get("data");
                        if (null != msg && 0 != msg.size()) {
                            // getTextValue yields null for any field that is not a JSON string, so
                            // a numeric value would show as empty text.
                            coinBean.setIssueDate(msg.get("issueDate").getTextValue());
                            coinBean.setTokenAmount(msg.get("tokenAmount").getTextValue());
                            coinBean.setTotalAmount(msg.get("totalAmount").getTextValue());
                            coinBean.setTokenPrice(msg.get("tokenPrice").getTextValue());
                            coinBean.setWhitePaper(msg.get("whitePaper").getTextValue());
                            coinBean.setWebSite(msg.get("webSite").getTextValue());
                            coinBean.setBlockExplore(msg.get("blockExplore").getTextValue());
                            coinBean.setIntroduce(msg.get("introduce").getTextValue());
                            coinBean.setCoinName(msg.get("coinName").getTextValue());
                            // The views update only after every field has been stored.
                            showCoinInfo();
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

    /**
     * 显示币种信息
     */
    private void showCoinInfo() {
        // The link views display the raw URLs that their tap handlers open.
        nameText.setText(coinBean.getCoinName());
        timeText.setText(coinBean.getIssueDate());
        totalText.setText(coinBean.getTokenAmount());
        amountText.setText(coinBean.getTotalAmount());
        priceText.setText(coinBean.getTokenPrice());
        whitePaperText.setText(coinBean.getWhitePaper());
        webText.setText(coinBean.getWebSite());
        chainText.setText(coinBean.getBlockExplore());
        introText.setText(coinBean.getIntroduce());
    }

    @Override
    public void getResumeData() {

    }

    @Override
    public void reFreshFragment(String symbol) {
        // Only the coin code changes; the user and language fields set in init are kept, and the
        // old text stays until the new response arrives. A symbol without "/" is used whole as the
        // code.
        coinBean.setCoinCode(symbol.split("/")[0]);
        requestCoinIntro();
    }
}
