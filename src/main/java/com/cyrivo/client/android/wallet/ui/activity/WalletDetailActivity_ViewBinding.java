/*
 * Looks up the views of a wallet detail screen by resource id and stores them in fields of the
 * given WalletDetailActivity. It also routes clicks on six of those views to the activity's single
 * onClick(View) method through debouncing listeners. The constructor must run after the activity's
 * layout is in place, because every lookup is required and fails if an id is missing from the view
 * tree. unbind() reverses the work: it nulls the activity's view fields, removes the six listeners
 * and drops its own references, and it may be called only once.
 */
package com.cyrivo.client.android.wallet.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class WalletDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(). A null value marks the bindings as already released, so a second
   * unbind() throws.
   */
  private WalletDetailActivity target;

  /**
   * Kept so unbind() can remove this view's click listener; the five View fields below serve the
   * same purpose for their views.
   */
  private View rlBtnView;

  private View rlModifyPwdView;

  private View rlDerivePrivateKeyView;

  private View rlDeriveKeystoreView;

  private View btnDeleteWalletView;

  private View btnMnemonicBackupView;

  public WalletDetailActivity_ViewBinding(WalletDetailActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public WalletDetailActivity_ViewBinding(final WalletDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has a different type; the
    // quoted text names the field in that error message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.llyBack = Utils.findRequiredViewAsType(source, R.id.lly_back, "field 'llyBack'", LinearLayout.class);
    target.ivBtn = Utils.findRequiredViewAsType(source, R.id.iv_btn, "field 'ivBtn'", TextView.class);
    target.detailCode = Utils.findRequiredViewAsType(source, R.id.detail_code, "field 'detailCode'", TextView.class);
    // The view is fetched untyped first so the same instance can be cast into the field, saved for
    // unbind, and given a listener.
    view = Utils.findRequiredView(source, R.id.rl_btn, "field 'rlBtn' and method 'onClick'");
    target.rlBtn = Utils.castView(view, R.id.rl_btn, "field 'rlBtn'", LinearLayout.class);
    rlBtnView = view;
    // The debouncing listener ignores repeat clicks that arrive in quick succession, so a fast
    // double tap runs onClick once. All six clickable views share target.onClick, which has to
    // tell them apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.civWallet = Utils.findRequiredViewAsType(source, R.id.civ_wallet, "field 'civWallet'", CircleImageView.class);
    target.tvEthBalance = Utils.findRequiredViewAsType(source, R.id.tv_eth_balance, "field 'tvEthBalance'", TextView.class);
    target.llyWalletProperty = Utils.findRequiredViewAsType(source, R.id.lly_wallet_property, "field 'llyWalletProperty'", LinearLayout.class);
    target.tvWalletAddress = Utils.findRequiredViewAsType(source, R.id.tv_wallet_address, "field 'tvWalletAddress'", TextView.class);
    target.etWalletName = Utils.findRequiredViewAsType(source, R.id.et_wallet_name, "field 'etWalletName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.rl_modify_pwd, "field 'rlModifyPwd' and method 'onClick'");
    target.rlModifyPwd = Utils.castView(view, R.id.rl_modify_pwd, "field 'rlModifyPwd'", RelativeLayout.class);
    rlModifyPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_derive_private_key, "field 'rlDerivePrivateKey' and method 'onClick'");
    target.rlDerivePrivateKey = Utils.castView(view, R.id.rl_derive_private_key, "field 'rlDerivePrivateKey'", RelativeLayout.class);
    rlDerivePrivateKeyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_derive_keystore, "field 'rlDeriveKeystore' and method 'onClick'");
    target.rlDeriveKeystore = Utils.castView(view, R.id.rl_derive_keystore, "field 'rlDeriveKeystore'", RelativeLayout.class);
    rlDeriveKeystoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete_wallet, "field 'btnDeleteWallet' and method 'onClick'");
    target.btnDeleteWallet = Utils.castView(view, R.id.btn_delete_wallet, "field 'btnDeleteWallet'", TextView.class);
    btnDeleteWalletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_mnemonic_backup, "field 'btnMnemonicBackup' and method 'onClick'");
    target.btnMnemonicBackup = Utils.castView(view, R.id.btn_mnemonic_backup, "field 'btnMnemonicBackup'", TextView.class);
    btnMnemonicBackupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared before the activity's views are released.
    WalletDetailActivity target = this.target;
    // Guards against a second call, whose already-nulled view fields would otherwise cause a
    // NullPointerException further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields stops it from holding views of a layout that has been torn
    // down.
    target.tvTitle = null;
    target.llyBack = null;
    target.ivBtn = null;
    target.detailCode = null;
    target.rlBtn = null;
    target.rlTitle = null;
    target.civWallet = null;
    target.tvEthBalance = null;
    target.llyWalletProperty = null;
    target.tvWalletAddress = null;
    target.etWalletName = null;
    target.rlModifyPwd = null;
    target.rlDerivePrivateKey = null;
    target.rlDeriveKeystore = null;
    target.btnDeleteWallet = null;
    target.btnMnemonicBackup = null;

    // Removing each listener drops the listener's reference back to the activity, so the view no
    // longer keeps the activity reachable.
    rlBtnView.setOnClickListener(null);
    rlBtnView = null;
    rlModifyPwdView.setOnClickListener(null);
    rlModifyPwdView = null;
    rlDerivePrivateKeyView.setOnClickListener(null);
    rlDerivePrivateKeyView = null;
    rlDeriveKeystoreView.setOnClickListener(null);
    rlDeriveKeystoreView = null;
    btnDeleteWalletView.setOnClickListener(null);
    btnDeleteWalletView = null;
    btnMnemonicBackupView.setOnClickListener(null);
    btnMnemonicBackupView = null;
  }
}
