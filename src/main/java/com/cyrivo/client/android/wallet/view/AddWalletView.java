package com.cyrivo.client.android.wallet.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.cyrivo.client.android.R;

/**
 * Holds the given layout with its "create wallet" and "import wallet" buttons.
 */
public class AddWalletView extends LinearLayout {

    private OnNewWalletClickListener onNewWalletClickListener;
    private OnImportWalletClickListener onImportWalletClickListener;

    public AddWalletView(Context context, int layoutResId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResId, this, true);
        findViewById(R.id.btn_create_wallet).setOnClickListener(v -> {
            if (onNewWalletClickListener != null) {
                onNewWalletClickListener.onNewWallet(v);
            }
        });
        findViewById(R.id.btn_input_wallet).setOnClickListener(v -> {
            if (onImportWalletClickListener != null) {
                onImportWalletClickListener.onImportWallet(v);
            }
        });
    }

    public void setOnNewWalletClickListener(OnNewWalletClickListener listener) {
        this.onNewWalletClickListener = listener;
    }

    public void setOnImportWalletClickListener(OnImportWalletClickListener listener) {
        this.onImportWalletClickListener = listener;
    }

    public interface OnNewWalletClickListener {
        void onNewWallet(android.view.View view);
    }

    public interface OnImportWalletClickListener {
        void onImportWallet(android.view.View view);
    }
}
