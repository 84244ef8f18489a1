/*
 * Puts the views of an inflated mnemonic-import layout into fields of an ImportMnemonicFragment
 * and sends three views' clicks to its onClick. The constructor looks up each view by id, casts it
 * to the field's type and stores it on the fragment. For each clickable view it also keeps its own
 * reference, so unbind can remove that listener later. unbind may run once per instance, after the
 * constructor; it clears every fragment field and listener it set.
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

public class ImportMnemonicFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value here marks the bindings as already cleared.
     */
    private ImportMnemonicFragment target;
    /**
     * The standard-menu view has no field on the fragment, so this is the only reference unbind
     * can use to detach its listener.
     */
    private View viewLlyStandardMenu;
    private View viewBtnLoadWallet;
    private View viewTvAgreement;

    public ImportMnemonicFragment_ViewBinding(final ImportMnemonicFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing from source or the view is not an
        // EditText; the quoted text names the field in that error.
        target.etMnemonic = Utils.findRequiredViewAsType(source, R.id.et_mnemonic, "field 'etMnemonic'", EditText.class);
        target.etStandard = Utils.findRequiredViewAsType(source, R.id.et_standard, "field 'etStandard'", EditText.class);
        target.etWalletPwd = Utils.findRequiredViewAsType(source, R.id.et_wallet_pwd, "field 'etWalletPwd'", EditText.class);
        target.etWalletPwdAgain = Utils.findRequiredViewAsType(source, R.id.et_wallet_pwd_again, "field 'etWalletPwdAgain'", EditText.class);
        target.etWalletPwdReminderInfo = Utils.findRequiredViewAsType(source, R.id.et_wallet_pwd_reminder_info, "field 'etWalletPwdReminderInfo'", EditText.class);
        target.cbAgreement = Utils.findRequiredViewAsType(source, R.id.cb_agreement, "field 'cbAgreement'", CheckBox.class);
        // The view is looked up once and then cast, so the field and the click listener refer to
        // the same object.
        View view = Utils.findRequiredView(source, R.id.tv_agreement, "field 'tvAgreement' and method 'onClick'");
        target.tvAgreement = Utils.castView(view, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
        this.viewTvAgreement = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                // All three listeners call the same target.onClick, so the fragment must tell the
                // sources apart by v's id.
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
        // Kept as a plain View with no cast, so any view type under this id is accepted.
        target.line = Utils.findRequiredView(source, R.id.et_standard_line, "field 'line'");
        target.etStandardView = Utils.findRequiredViewAsType(source, R.id.et_standard_view, "field 'etStandardView'", LinearLayout.class);
        // Bound only for its click handler; there is no matching fragment field.
        View view3 = Utils.findRequiredView(source, R.id.lly_standard_menu, "method 'onClick'");
        this.viewLlyStandardMenu = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        ImportMnemonicFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is nulled before any field is cleared, so a second call reaches the throw above.
        this.target = null;
        target.etMnemonic = null;
        target.etStandard = null;
        target.etWalletPwd = null;
        target.etWalletPwdAgain = null;
        target.etWalletPwdReminderInfo = null;
        target.cbAgreement = null;
        target.tvAgreement = null;
        target.llyWalletAgreement = null;
        target.btnLoadWallet = null;
        target.line = null;
        target.etStandardView = null;
        // The anonymous listeners capture target, so detaching them stops the views from keeping
        // the fragment reachable after unbind.
        this.viewTvAgreement.setOnClickListener(null);
        this.viewTvAgreement = null;
        this.viewBtnLoadWallet.setOnClickListener(null);
        this.viewBtnLoadWallet = null;
        this.viewLlyStandardMenu.setOnClickListener(null);
        this.viewLlyStandardMenu = null;
    }
}
