package com.cyrivo.client.android.wallet.ui.adapter;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.wallet.entity.Token;

import java.util.ArrayList;
import java.util.List;

/**
 * Coin rows of the wallet home: symbol, name and balance.
 */
public class TokensAdapter extends BaseQuickAdapter<Token, BaseViewHolder> {

    public TokensAdapter(int layoutResId, List<Token> data) {
        super(layoutResId, data);
    }

    /** Shows the list again; activity is null once the screen is gone, and then nothing happens. */
    public void setTokens(Activity activity, List<Token> tokens) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        setList(new ArrayList<>(tokens));
    }

    @Override
    protected void convert(BaseViewHolder helper, Token token) {
        helper.setText(R.id.tv_symbol, token.tokenInfo.symbol);
        helper.setText(R.id.tv_name, token.tokenInfo.name);
        helper.setText(R.id.tv_balance, token.balance);
    }
}
