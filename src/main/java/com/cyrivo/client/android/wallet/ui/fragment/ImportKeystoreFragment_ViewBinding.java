/*
 * Binds the import form's keystore and password inputs, its agreement checkbox and its load button
 * onto ImportKeystoreFragment. Taps on btn_load_wallet and tv_agreement both go to the fragment's
 * single onClick(View), which receives the tapped view. Both click views are held in fields so
 * that unbind can remove their debouncing listeners after nulling the fragment's fields; unbind on
 * an already cleared binding throws.
 */
package com.cyrivo.client.android.wallet.ui.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;

public class ImportKeystoreFragment_ViewBinding implements Unbinder {
  private ImportKeystoreFragment target;

  private View btnLoadWalletView;
  private View tvAgreementView;

  public ImportKeystoreFragment_ViewBinding(final ImportKeystoreFragment target, View source) {
    this.target = target;

    View view;
    target.etKeystore = Utils.findRequiredViewAsType(source, R.id.et_keystore, "field 'etKeystore'", EditText.class);
    target.etWalletPwd = Utils.findRequiredViewAsType(source, R.id.et_wallet_pwd, "field 'etWalletPwd'", EditText.class);
    target.cbAgreement = Utils.findRequiredViewAsType(source, R.id.cb_agreement, "field 'cbAgreement'", CheckBox.class);
    // The same view object serves as the btnLoadWallet field, after castView checks that it is a
    // TextView, and as the click source.
    view = Utils.findRequiredView(source, R.id.btn_load_wallet, "field 'btnLoadWallet' and method 'onClick'");
    target.btnLoadWallet = Utils.castView(view, R.id.btn_load_wallet, "field 'btnLoadWallet'", TextView.class);
    btnLoadWalletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // tv_agreement has no field on the fragment and is bound only for its click, so this reference
    // is the only handle unbind has to detach its listener.
    view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'onClick'");
    tvAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ImportKeystoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etKeystore = null;
    target.etWalletPwd = null;
    target.cbAgreement = null;
    target.btnLoadWallet = null;

    // The listeners are detached only after the fragment fields are nulled, because the local
    // target keeps the fragment reachable until the method ends.
    btnLoadWalletView.setOnClickListener(null);
    btnLoadWalletView = null;
    tvAgreementView.setOnClickListener(null);
    tvAgreementView = null;
  }
}
