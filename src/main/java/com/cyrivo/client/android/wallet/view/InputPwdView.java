package com.cyrivo.client.android.wallet.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyrivo.client.android.R;

/**
 * Asks for the wallet password; the confirm button hands the typed text to the callback.
 */
public class InputPwdView extends LinearLayout {

    public InputPwdView(Context context, CallBack callBack) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.wallet_view_input_pwd, this, true);
        EditText etPwd = findViewById(R.id.et_wallet_pwd);
        findViewById(R.id.btn_confirm).setOnClickListener(v -> callBack.callBack(etPwd.getText().toString()));
    }

    public interface CallBack {
        void callBack(String pwd);
    }
}
