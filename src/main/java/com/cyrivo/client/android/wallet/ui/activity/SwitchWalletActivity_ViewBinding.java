/*
 * Looks up the title TextView and the wallet ListView inside a root view and stores them in the
 * activity's fields, then clears those fields on unbind. The one-argument constructor uses the
 * window's decor view as that root.
 */
package com.cyrivo.client.android.wallet.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;

public class SwitchWalletActivity_ViewBinding implements Unbinder {
  private SwitchWalletActivity target;

  public SwitchWalletActivity_ViewBinding(SwitchWalletActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SwitchWalletActivity_ViewBinding(SwitchWalletActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.lvWallet = Utils.findRequiredViewAsType(source, R.id.lv_wallet, "field 'lvWallet'", ListView.class);
  }

  @Override
  public void unbind() {
    SwitchWalletActivity target = this.target;
    // Once target has been cleared, a second unbind call throws here, so each binding can be
    // unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.lvWallet = null;
  }
}
