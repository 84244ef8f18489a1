/*
 * Connects a CreateWalletActivity to its laid-out views. The constructor looks up each required
 * view by id, stores eight of them in the activity's fields, and sends clicks on four views to the
 * activity's single onClick(View) through debouncing listeners. The four clickable views are also
 * kept in fields here, so unbind can detach their listeners even though only the create button is
 * stored on the activity. unbind must run after construction and only once; a second call throws
 * IllegalStateException.
 */
package com.cyrivo.client.android.wallet.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;

public class CreateWalletActivity_ViewBinding implements Unbinder {
  private CreateWalletActivity target;

  private View viewBtnCreateWallet;

  private View viewTvAgreement;

  private View viewLlyWalletAgreement;

  private View viewBtnInputWallet;

  public CreateWalletActivity_ViewBinding(CreateWalletActivity target) {
    // Uses the window's decor view as the search root, so ids are found anywhere in the activity
    // window; the content view must already be set, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public CreateWalletActivity_ViewBinding(final CreateWalletActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etWalletName = Utils.findRequiredViewAsType(source, R.id.et_wallet_name, "field 'etWalletName'", EditText.class);
    target.etWalletPwd = Utils.findRequiredViewAsType(source, R.id.et_wallet_pwd, "field 'etWalletPwd'", EditText.class);
    target.etWalletPwdAgain = Utils.findRequiredViewAsType(source, R.id.et_wallet_pwd_again, "field 'etWalletPwdAgain'", EditText.class);
    target.etWalletPwdReminderInfo = Utils.findRequiredViewAsType(source, R.id.et_wallet_pwd_reminder_info, "field 'etWalletPwdReminderInfo'", EditText.class);
    target.cbAgreement = Utils.findRequiredViewAsType(source, R.id.cb_agreement, "field 'cbAgreement'", CheckBox.class);
    target.commonToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'commonToolbar'", Toolbar.class);
    // One lookup serves both the field and the click listener, and the description names both, so
    // a missing id reports everything that depended on it.
    view = Utils.findRequiredView(source, R.id.btn_create_wallet, "field 'btnCreateWallet' and method 'onClick'");
    target.btnCreateWallet = Utils.castView(view, R.id.btn_create_wallet, "field 'btnCreateWallet'", TextView.class);
    viewBtnCreateWallet = view;
    // The debouncing listener ignores further clicks until the main thread has run its re-enabling
    // post, so a fast double tap on create runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These three views get a listener only and no activity field, so this binding holds the only
    // reference needed to detach them later.
    view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'onClick'");
    viewTvAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lly_wallet_agreement, "method 'onClick'");
    viewLlyWalletAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_input_wallet, "method 'onClick'");
    viewBtnInputWallet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CreateWalletActivity target = this.target;
    // target is cleared right after this check, so any repeat call fails here instead of touching
    // views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.etWalletName = null;
    target.etWalletPwd = null;
    target.etWalletPwdAgain = null;
    target.etWalletPwdReminderInfo = null;
    target.cbAgreement = null;
    target.commonToolbar = null;
    target.btnCreateWallet = null;

    // Each anonymous listener holds the activity, so leaving it on a view would keep the activity
    // reachable after unbind.
    viewBtnCreateWallet.setOnClickListener(null);
    viewBtnCreateWallet = null;
    viewTvAgreement.setOnClickListener(null);
    viewTvAgreement = null;
    viewLlyWalletAgreement.setOnClickListener(null);
    viewLlyWalletAgreement = null;
    viewBtnInputWallet.setOnClickListener(null);
    viewBtnInputWallet = null;
  }
}
