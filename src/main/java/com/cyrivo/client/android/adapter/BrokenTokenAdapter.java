/*
 * Shows selectable tokens in a BaseQuickAdapter list. convert writes the coin code, the available
 * amount and the estimated SWFTC amount, and marks the check image selected from isChecked. The
 * list and the context are both supplied through setTokens.
 */
package com.cyrivo.client.android.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.BrokenBean;
import com.cyrivo.client.android.util.ImageLoader;

import java.util.List;

public class BrokenTokenAdapter extends BaseQuickAdapter<BrokenBean, BaseViewHolder> {

    /**
     * Set only by setTokens and read by convert. setTokens must therefore run before any row is
     * bound.
     */
    private Context context;
    public BrokenTokenAdapter(int layoutResId, List<BrokenBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, BrokenBean item) {
        holder.setText(R.id.token_name, item.getCoinCode());
        holder.setText(R.id.token_num, item.getAvailableAmt());
        holder.setText(R.id.token_swftc, context.getResources().getString(R.string.broken_swap_about) + item.getSwftAmt() + context.getResources().getString(R.string.blank) + "SWFTC");
        // The check image's selected state mirrors the item's checked flag on every bind, so
        // recycled rows never keep another token's selection.
        holder.getView(R.id.check_img).setSelected(item.isChecked());
        ImageLoader.loadLogo(context, (ImageView) holder.getView(R.id.token_img), item.getCoinCode());
    }

    public void setTokens(Context context, List<BrokenBean> newData){
        this.context = context;
        // Stores the context first, because setNewInstance swaps in the new list, after which rows
        // may be bound.
        setNewInstance(newData);
    }
}
