/*
 * Backs a ListView of market ranking rows with a plain BaseAdapter over a list of MarketCoin.
 * updateCoins replaces the list and notifies the view. getView recycles rows through a
 * MarketRankHolder kept as the tag. It fills the symbol, the USD price, the percentage change with
 * a colored background, the volume and the logo. Any missing value is shown as the not_available
 * string. The volume format depends on whether the session language starts with "zh".
 */
package com.cyrivo.client.android.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.MarketCoin;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.FormatUtils;
import app.image.resource.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MarketRankAdapter extends BaseAdapter {
    /**
     * The list is swapped, not edited, by updateCoins. getCount and getItem read it directly.
     */
    List<MarketCoin> coins;
    Activity activity;
    private final AppSession config = AppSession.getInstance();

    public MarketRankAdapter(Activity activity, List<MarketCoin> coins) {
        this.activity = activity;
       this.coins = coins;
    }

    public void updateCoins(ArrayList<MarketCoin> coins){
        // Cloning gives the adapter its own ArrayList, so later adds or removes on the caller's
        // list cannot change the count between notifications. The clone is shallow, so the
        // MarketCoin objects themselves are still shared.
        this.coins = (List<MarketCoin>) coins.clone();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return coins.size();
    }

    @Override
    public Object getItem(int position) {
        return coins.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow a coin when the list is reordered by
        // updateCoins.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MarketRankHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.layout_market_rank_left_item, null);
            holder = new MarketRankHolder();
            holder.logoView = (ImageView) convertView.findViewById(R.id.code_Imgae);
            holder.symbolView = (TextView) convertView.findViewById(R.id.code_name1);
            holder.priceView = (TextView) convertView.findViewById(R.id.rank_item_code_name);
            holder.rateView = (TextView) convertView.findViewById(R.id.rank_item_rate);
            // The background is captured from the freshly inflated view before any
            // setBackgroundResource call. A row with no change value can then get its original
            // look back after reuse.
            holder.rateDefaultBackground = holder.rateView.getBackground();
            holder.volumeView = (TextView) convertView.findViewById(R.id.rank_item_code_vol);
            convertView.setTag(holder);
        } else {
            holder = (MarketRankHolder) convertView.getTag();
        }
        if (coins.size() != 0) {
            MarketCoin coin = coins.get(position);
            holder.symbolView.setText(coin.getSymbol());
            String price = coin.getUsdPrice();
            // A price that is present is shown as "$" followed by formatScale4's result. An empty
            // one falls back to not_available.
            if(!FormatUtils.isEmpty(price)){
                price = "$" + FormatUtils.formatScale4(price);
                holder.priceView.setText(price);
            }else{
                holder.priceView.setText(activity.getResources().getText(R.string.not_available));
            }
            String increse = coin.getIncrese();
            if (FormatUtils.isEmpty(increse)) {
                holder.rateView.setText(activity.getResources().getText(R.string.not_available));
                // A recycled row may still carry the green or red background, so the saved default
                // is restored.
                holder.rateView.setBackgroundDrawable(holder.rateDefaultBackground);
            } else {
                // The change string must parse as a float, or NumberFormatException is thrown. For
                // example, "3.456" becomes "3.46" and shows "+3.46%" on green, while "-1.2" shows
                // "-1.20%" on red. Zero shows "0.00%" with no sign, still on the green background.
                float percent = Float.parseFloat(increse);
                increse = String.format("%.2f", percent);
                if(percent > 0){
                    holder.rateView.setText("+" + increse + "%");
                    holder.rateView.setBackgroundResource(R.drawable.market_shape_green_up_bg);
                }else if(percent < 0){
                    holder.rateView.setText(increse + "%");
                    holder.rateView.setBackgroundResource(R.drawable.market_shape_red_down_bg);
                }else{
                    holder.rateView.setText(increse + "%");
                    holder.rateView.setBackgroundResource(R.drawable.market_shape_green_up_bg);
                }
            }

            if(FormatUtils.isEmpty(coin.getVolumeEx())){
                holder.volumeView.setText(activity.getResources().getText(R.string.not_available));
            }else {
                // The third argument is true when the session language starts with "zh". This lets
                // formatCurrency pick its format by language.
                String volume = FormatUtils.formatCurrency(activity, coin.getVolumeEx(), config.getLanguage().startsWith("zh"));
                holder.volumeView.setText(volume);
            }

            if(!FormatUtils.isEmpty(coin.getLogo())){
                // The logo URL is loaded with the loading icon used both while waiting and on
                // error. A missing URL shows that icon directly, so a recycled row never keeps
                // another coin's logo.
                ImageLoader.with(activity).load(coin.getLogo()).placeholder(activity.getResources().getDrawable(R.drawable.icon_loading)).error(activity.getResources().getDrawable(R.drawable.icon_loading)).into(holder.logoView);
            }else{
                holder.logoView.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_loading));
            }
        }else{
            return null;
        }
        return convertView;
    }

    class MarketRankHolder {

        /**
         * 交易币图片
         */
        ImageView logoView;
        /**
         * 交易币名称
         */
        TextView symbolView;
        /**
         * 交易币价格
         */
        TextView priceView;

        /**
         * 增长百分比
         */
        TextView rateView;

        /**
         * The rate view's background as inflated, kept to undo the colored backgrounds.
         */
        Drawable rateDefaultBackground;

        /**
         * 交易量
         */
        TextView volumeView;
    }

}
