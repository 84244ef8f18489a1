/*
 * Lets the user type a coin symbol, posts it to the "v1/coin/findBySymbol" endpoint and lists the
 * coins that come back; tapping a row opens MarketWebActivity for that coin. The search button
 * runs validateData, which copies the typed text into the shared marketCoin request object, and
 * only then getData sends that object. getData clears the shared list, refills it from the
 * response's "data" array and calls initView, which creates the adapter on first use and otherwise
 * notifies it, so MyAdapter always reads the current list. Every response path, including
 * failures, calls initView, so a cleared list is redrawn as empty as well.
 */
package com.cyrivo.client.android.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.MarketCoin;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.JsonUtils;

import app.image.resource.ImageLoader;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * 搜索币列表
 */

public class QueryCoinActivity extends SwftBaseActivity {
    /**
     * Holds this activity so the anonymous listeners and callbacks below can pass it wherever a
     * Context or the activity is needed.
     */
    private SwftBaseActivity mActivity;
    private ListView listView;
    private EditText edt;
    /**
     * Results of the latest search; getData clears and refills it, and MyAdapter reads rows from
     * it by position.
     */
    private List<MarketCoin> list;
    /**
     * Stays null until initView first runs, then is reused for every later search.
     */
    private MyAdapter myAdapter;
    /**
     * Request body reused for every search: init sets its market type once to "cmc", and
     * validateData overwrites its symbol before each request.
     */
    private MarketCoin marketCoin;
    /**
     * Caches a row's child views in the row's tag so a recycled row can skip findViewById.
     */
    private class ViewHolder {
        ImageView codeImage;
        TextView code;//币符号
        TextView codeName;//币名称
        TextView money;
        TextView value;
        TextView rate;
    }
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
        return R.layout.activity_search;
    }
    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }
    @Override
    protected void init(Bundle savedInstanceState) {
        mActivity = this;
        AndroidUtils.setupStatusBar(this);
        // The list must exist before any search or adapter call reads it.
        list = new ArrayList<>();
        marketCoin = new MarketCoin();
        iCenter.getLanguage().startsWith("zh");
        marketCoin.setMarketType("cmc");
        edt = findViewById(R.id.query_edt);
        listView = findViewById(R.id.query_listview);
    
        findViewById(R.id.query_back).setOnClickListener(new View.OnClickListener() {//返回上级页面
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    
        //搜索
        findViewById(R.id.query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validateData both checks the field and stores its text in marketCoin, so getData
                // only runs with a non-empty symbol already set.
                if (!validateData()) {
    
                return;
                }
                getData();
            }
        });
    
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // ClickGuard drops rapid repeated taps so one tap starts at most one detail
                // screen.
                if(!ClickGuard.isClickAllowed())return;
            // The adapter is MyAdapter over list, so i indexes the latest search results.
            MarketCoin Coin = (MarketCoin) adapterView.getAdapter().getItem(i);
            if(Coin == null) return ;
            Intent intent;
            // When isMyToken() is true the page is keyed by tickerId, and a coin without one shows
            // a message instead of opening; otherwise slug is passed as "url" with no emptiness
            // check.
            if (iCenter.isMyToken()){
                if (FormatUtils.isEmpty(Coin.getTickerId())){
                    DialogHelper.showMessageDialog(mActivity, getResources().getString(R.string.coin_no_details));
                    return;
                }
                intent = new Intent(mActivity, MarketWebActivity.class);
                intent.putExtra("url", Coin.getTickerId());
            }else{
                intent = new Intent(mActivity, MarketWebActivity.class);
                intent.putExtra("url", Coin.getSlug());
            }
        
            // coinId and symbol are sent whichever branch built the intent.
            intent.putExtra("coinId", Coin.getCoinId());
            intent.putExtra("symbol", Coin.getSymbol());
            startActivity(intent);
            }
        });
    }
    
    
    
    //搜索
    private void getData() {
        // The wait dialog shown here is hidden in every branch of onSuccess and onFail below.
        showWaitDialog();
        // Clearing first keeps results of earlier searches from piling up in the list.
        list.clear();
        ApiCalls.postJson(iCenter.getUserAgent(), "v1/coin/findBySymbol", marketCoin, new JsonCallback<ResponseBody>(mActivity) {
        
            @Override
            protected void onSuccess(ResponseBody strData) {
                try {
                    // Reading the whole body with string() can throw IOException, which is handled
                    // by the catch below.
                    JsonNode jsonNode = JsonUtils.parseJsonNode(strData.string());
                    // A null or empty parse result takes the else branch and shows the
                    // access-denied toast.
                    if (jsonNode != null && jsonNode.size() != 0) {
                        String resultCode = jsonNode.get("resCode").getTextValue();
                        // Only resCode "800" leads to reading "data"; any other code shows an
                        // error dialog with the server's resMsg.
                        if ("800".equals(resultCode)) {
                            JsonNode dataNode = jsonNode.get("data");
                            if (dataNode != null && dataNode.size() != 0) {
                                // Each element of the "data" array becomes one MarketCoin; path()
                                // returns a missing node instead of null, so an absent field gives
                                // a null text value rather than an exception.
                                for (JsonNode item : dataNode) {
                                    MarketCoin Coin = new MarketCoin();
                                    Coin.setCoinId(item.path("coinId").getTextValue());
                                    Coin.setIncrese(item.path("increse").getTextValue());
                                    Coin.setLogo(item.path("logo").getTextValue());
                                    Coin.setName(item.path("name").getTextValue());
                                    Coin.setSymbol(item.path("symbol").getTextValue());
                                    Coin.setUsdPrice(item.path("usdPrice").getTextValue());
                                    Coin.setVolumeEx(item.path("volumeEx").getTextValue());
                                    // getValueAsText turns a numeric tickerId into a string; an
                                    // explicit JSON null is stored as null, which the item click
                                    // treats as having no details.
                                    Coin.setTickerId(item.path("tickerId").isNull() ? null : item.path("tickerId").getValueAsText());
                                    Coin.setSlug(item.path("slug").getTextValue());
                                    list.add(Coin);
                                }
                                initView();
                            } else {
                                // An empty or absent "data" still redraws the now cleared list
                                // before the no-results toast.
                                initView();
                                Toast.makeText(mActivity, getResources().getString(R.string.search_no_content), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            initView();
                            DialogHelper.showErrorCodeDialog(mActivity, resultCode, jsonNode.get("resMsg").getTextValue());
                        }
                        hideWaitDialog();
                    } else {
                        initView();
                        hideWaitDialog();
                        DialogHelper.showAccessDeniedToast(mActivity);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    initView();
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                }
            }
        
        
            @Override
            protected void onFail(RequestError.ErrorInfo error) {
                // A failed request also redraws, so the list cleared in getData shows as empty.
                initView();
                hideWaitDialog();
                DialogHelper.showAccessDeniedToast(mActivity);
            }
        });
    }
    
    
    
    //填充数据
    private void initView() {
        // Setting a new adapter already draws its rows, so notifyDataSetChanged is only needed on
        // later calls.
        if (myAdapter == null) {
            myAdapter = new MyAdapter(mActivity);
            listView.setAdapter(myAdapter);
        } else {
            myAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Clears any earlier error, stores the raw text as the search symbol, and if
     * FormatUtils.isEmpty rejects it, marks the field as required, focuses it and returns false so
     * no request is sent.
     */
    private boolean validateData() {
        edt.setError(null);
        marketCoin.setSymbol(edt.getText().toString());
        if (FormatUtils.isEmpty(marketCoin.getSymbol())) {
            edt.setError(getString(R.string.error_field_required));
            edt.requestFocus();
            return false;
        }
        return true;
    }
    
    
    /**
     * Reads the outer list directly, so new data shows up only after notifyDataSetChanged or
     * setAdapter.
     */
    private class MyAdapter extends BaseAdapter {
        private final Context context;
        public MyAdapter(Context context) {
            this.context = context;
        }
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public Object getItem(int position) {
            return list.get(position);
        }
        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, since the rows carry no other stable key.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated and its ViewHolder built only when there is no recycled view to
            // reuse.
            if (convertView == null){
                convertView = View.inflate(mActivity, R.layout.layout_market_fav_page_item, null);
                viewHolder = new ViewHolder();
                viewHolder.codeImage = convertView.findViewById(R.id.fav_item_code_img);
                viewHolder.code = convertView.findViewById(R.id.fav_item_code);
                viewHolder.codeName = convertView.findViewById(R.id.fav_item_code_name);
                viewHolder.money = convertView.findViewById(R.id.fav_item_money);
                viewHolder.value = convertView.findViewById(R.id.fav_item_value);
                viewHolder.rate = convertView.findViewById(R.id.fav_item_rate);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
        
            MarketCoin coin = list.get(position);
            viewHolder.code.setText(coin.getSymbol());
            viewHolder.codeName.setText(coin.getName());
            viewHolder.money.setText("$" + coin.getUsdPrice());
            // An empty volume shows the not-available text; otherwise label, blank and formatted
            // amount are joined, with the formatting chosen by whether the language starts with
            // "zh".
            if (FormatUtils.isEmpty(coin.getVolumeEx())){
                viewHolder.value.setText(context.getResources().getText(R.string.not_available));
            }else{
                viewHolder.value.setText(mActivity.getString(R.string.market_volume_24h) + mActivity.getString(R.string.blank) +
                        FormatUtils.formatCurrency(mActivity, coin.getVolumeEx(),iCenter.getLanguage().startsWith("zh")));
            }
        
            // The increase text is parsed as a double, and an empty value counts as 0. For example
            // "3" gives "+3.0%" on green, "-2.5" gives "-2.5%" on red, and an empty value gives
            // "0.0%" on green.
            double rateStr = FormatUtils.isEmpty(coin.getIncrese()) ? 0 : Double.parseDouble(coin.getIncrese());
            if (rateStr > 0) {
                viewHolder.rate.setText("+"+rateStr+"%");
                viewHolder.rate.setBackgroundResource(R.drawable.market_shape_green_up_bg);
            } else if (rateStr < 0){
                viewHolder.rate.setText(rateStr+"%");
                viewHolder.rate.setBackgroundResource(R.drawable.market_shape_red_down_bg);
            }else{
                viewHolder.rate.setText(rateStr+"%");
                viewHolder.rate.setBackgroundResource(R.drawable.market_shape_green_up_bg);
            }
        
            // The logo is only requested when its URL is non-empty, and the loading icon is shown
            // until the image arrives.
            if (!FormatUtils.isEmpty(coin.getLogo())){
                ImageLoader.with(mActivity).load(coin.getLogo())
                        .placeholder(getResources().getDrawable(R.drawable.icon_loading))
                        .into(viewHolder.codeImage);
            }
            return convertView;
        }
    }
}
