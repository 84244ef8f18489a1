/*
 * Renders mnemonic word chips for backup verification, colouring each one by its selected flag,
 * and lets callers toggle that flag by position. setSelection and setUnselected both return false
 * when the toggle would change nothing. Otherwise they flip the flag, shuffle the backing list in
 * place and redraw every row, so any position a caller held before the call may now point at a
 * different word.
 */
package com.cyrivo.client.android.wallet.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.wallet.domain.VerifyMnemonicWordTag;

import java.util.Collections;
import java.util.List;

public class VerifyBackupMnemonicWordsAdapter extends BaseQuickAdapter<VerifyMnemonicWordTag, BaseViewHolder> {


    public VerifyBackupMnemonicWordsAdapter(int layoutResId, List<VerifyMnemonicWordTag> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VerifyMnemonicWordTag item) {
        // Selected chips use the search_ico_upload_token background with white text, and
        // unselected chips use the divider background colour; the word text is set the same way in
        // both branches.
        if (item.isSelected()) {
            helper.setBackgroundColor(R.id.lly_tag, getContext().getResources().getColor(R.color.search_ico_upload_token));
            helper.setTextColor(R.id.tv_mnemonic_word, getContext().getResources().getColor(R.color.white));
        } else {
            helper.setBackgroundColor(R.id.lly_tag, getContext().getResources().getColor(R.color.item_divider_bg_color));
            helper.setTextColor(R.id.tv_mnemonic_word, getContext().getResources().getColor(R.color.discovery_application_text_color));
        }
        helper.setText(R.id.tv_mnemonic_word, item.getMnemonicWord());
    }

    public boolean setSelection(int position) {
        // List.get throws IndexOutOfBoundsException for a position outside the data list, so
        // callers must pass a currently valid index.
        VerifyMnemonicWordTag verifyMnemonicWordTag = getData().get(position);
        if (verifyMnemonicWordTag.isSelected()) {
            return false;
        }
        verifyMnemonicWordTag.setSelected(true);
        // Shuffling reorders the adapter's own data list rather than a copy, so every chip can
        // move after each accepted tap, and notifyDataSetChanged rebinds all rows.
        Collections.shuffle(getData());
        notifyDataSetChanged();
        return true;
    }

    public boolean setUnselected(int position) {
        VerifyMnemonicWordTag verifyMnemonicWordTag = getData().get(position);
        if (!verifyMnemonicWordTag.isSelected()) {
            return false;
        }
        verifyMnemonicWordTag.setSelected(false);
        Collections.shuffle(getData());
        notifyDataSetChanged();
        return true;
    }
}
