/*
 * Puts the views of an inflated private-key import layout into fields of an
 * ImportPrivateKeyFragment. The constructor finds each view by id, casts it and stores it on the
 * fragment. Only the agreement text and the load-wallet button get click listeners, and both
 * forward to the fragment's onClick. unbind may run once; it nulls the fields and removes those
 * two listeners.
 */
package com.cyrivo.client.android.wallet.ui.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;

public class ImportPrivateKeyFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind; the null check there uses it to reject a second call.
     */
    private ImportPrivateKeyFragment target;
    /**
     * Held only so unbind can detach the listener it set.
     */
    private View viewBtnLoadWallet;
    private View viewTvAgreement;

    public ImportPrivateKeyFragment_ViewBinding(final ImportPrivateKeyFragment target, View source) {
        this.target = target;
        // Throws if et_private_key is absent from source or is not an EditText.
        target.etPrivateKey = Utils.findRequiredViewAsType(source, R.id.et_private_key, "field 'etPrivateKey'", EditText.class);
        target.etWalletPwd = Utils.findRequiredViewAsType(source, R.id.et_wallet_pwd, "field 'etWalletPwd'", EditText.class);
        target.etWalletPwdAgain = Utils.findRequiredViewAsType(source, R.id.et_wallet_pwd_again, "field 'etWalletPwdAgain'", EditText.class);
        target.etWalletPwdReminderInfo = Utils.findRequiredViewAsType(source, R.id.et_wallet_pwd_reminder_info, "field 'etWalletPwdReminderInfo'", EditText.class);
        target.cbAgreement = Utils.findRequiredViewAsType(source, R.id.cb_agreement, "field 'cbAgreement'", CheckBox.class);
        // The view is looked up once, then cast for the field, and the same object gets the
        // listener.
        View view = Utils.findRequiredView(source, R.id.tv_agreement, "field 'tvAgreement' and method 'onClick'");
        target.tvAgreement = Utils.castView(view, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
        this.viewTvAgreement = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                // Both listeners share target.onClick; the fragment tells them apart by the view's
                // id.
                target.onClick(v);
            }
        });
        target.llyWalletAgreement = Utils.findRequiredViewAsType(source, R.id.lly_wallet_agreement, "field 'llyWalletAgreement'", LinearLayout.class);
        View view2 = Utils.findRequiredView(source, R.id.btn_load_wallet, "field 'btnLoadWallet' and method 'onClick'");
        target.btnLoadWallet = Utils.castView(view2, R.id.btn_load_wallet, "field 'btnLoadWallet'", TextView.class);
        this.viewBtnLoadWallet = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // btnHelp is bound as a field only; no click listener is set on it here.
        target.btnHelp = Utils.findRequiredViewAsType(source, R.id.btn_help, "field 'btnHelp'", TextView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        ImportPrivateKeyFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind call throw instead of nulling fields twice.
        this.target = null;
        target.etPrivateKey = null;
        target.etWalletPwd = null;
        target.etWalletPwdAgain = null;
        target.etWalletPwdReminderInfo = null;
        target.cbAgreement = null;
        target.tvAgreement = null;
        target.llyWalletAgreement = null;
        target.btnLoadWallet = null;
        target.btnHelp = null;
        // The listeners hold target, so removing them breaks the link from the views back to the
        // fragment.
        this.viewTvAgreement.setOnClickListener(null);
        this.viewTvAgreement = null;
        this.viewBtnLoadWallet.setOnClickListener(null);
        this.viewBtnLoadWallet = null;
    }
}
