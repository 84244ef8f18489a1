/*
 * Shows each selected mnemonic word string in tv_mnemonic_selected_word, one row per list entry,
 * with no selection state of its own; the order and contents come entirely from the list the
 * caller passes in.
 */
package com.cyrivo.client.android.wallet.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cyrivo.client.android.R;

import java.util.List;

public class VerifyBackupSelectedMnemonicWordsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public VerifyBackupSelectedMnemonicWordsAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_mnemonic_selected_word, item);
    }
}
