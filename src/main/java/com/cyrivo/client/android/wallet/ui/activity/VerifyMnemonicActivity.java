package com.cyrivo.client.android.wallet.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.wallet.base.BaseActivity;
import com.cyrivo.client.android.wallet.domain.ETHWallet;
import com.cyrivo.client.android.wallet.domain.VerifyMnemonicWordTag;
import com.cyrivo.client.android.wallet.ui.adapter.VerifyBackupMnemonicWordsAdapter;
import com.cyrivo.client.android.wallet.ui.adapter.VerifyBackupSelectedMnemonicWordsAdapter;
import com.cyrivo.client.android.wallet.utils.ToastUtils;
import com.cyrivo.client.android.wallet.utils.WalletDaoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Verifies the backup of the mnemonic of the wallet given by the "walletId" extra: the user taps
 * the shuffled words in their order (a picked word tapped again is put back); the right order
 * marks the wallet backed up.
 */
public class VerifyMnemonicActivity extends BaseActivity {

    private ETHWallet wallet;
    private final List<String> picked = new ArrayList<>();
    private List<String> mnemonic;

    @Override
    protected int getContentViewResId() {
        return R.layout.wallet_activity_verify_mnemonic;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    public void initToolBar() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.wallet_verify_mnemonic_title);
    }

    @Override
    public void initDatas() {
        wallet = WalletDaoUtils.getWallet(getIntent().getLongExtra("walletId", -1));
        if (wallet == null || TextUtils.isEmpty(wallet.getMnemonic())) {
            finish();
            return;
        }
        mnemonic = Arrays.asList(wallet.getMnemonic().trim().split("\\s+"));
        List<VerifyMnemonicWordTag> tags = new ArrayList<>();
        for (String word : mnemonic) {
            tags.add(new VerifyMnemonicWordTag(word));
        }
        Collections.shuffle(tags);
        VerifyBackupMnemonicWordsAdapter words = new VerifyBackupMnemonicWordsAdapter(R.layout.wallet_item_mnemonic_word, tags);
        VerifyBackupSelectedMnemonicWordsAdapter selected = new VerifyBackupSelectedMnemonicWordsAdapter(R.layout.wallet_item_mnemonic_selected_word, picked);
        words.setOnItemClickListener((adapter, view, position) -> {
            String word = tags.get(position).getMnemonicWord();
            if (words.setSelection(position)) {
                picked.add(word);
                selected.notifyDataSetChanged();
            }
        });
        selected.setOnItemClickListener((adapter, view, position) -> {
            String word = picked.remove(position);
            for (int i = 0; i < tags.size(); i++) {
                if (tags.get(i).isSelected() && tags.get(i).getMnemonicWord().equals(word)) {
                    words.setUnselected(i);
                    break;
                }
            }
            selected.notifyDataSetChanged();
        });
        setUp(R.id.rv_mnemonic, words);
        setUp(R.id.rv_selected, selected);
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            if (!picked.equals(mnemonic)) {
                ToastUtils.showToast(R.string.wallet_verify_mnemonic_wrong);
                return;
            }
            WalletDaoUtils.setIsBackup(wallet.getId());
            ToastUtils.showToast(R.string.wallet_verify_mnemonic_done);
            setResult(RESULT_OK);
            finish();
        });
    }

    private void setUp(int id, RecyclerView.Adapter<?> adapter) {
        RecyclerView view = findViewById(id);
        view.setLayoutManager(new GridLayoutManager(this, 3));
        view.setAdapter(adapter);
    }

    @Override
    public void configViews() {
    }
}
