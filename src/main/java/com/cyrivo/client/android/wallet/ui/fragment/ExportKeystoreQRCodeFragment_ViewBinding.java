/*
 * Binds the fragment's ivKeystore field to the iv_keystore ImageView under the source view and
 * clears it on unbind. The constructor's lookup fails at bind time when that view is missing or is
 * not an ImageView, and unbind may run only once.
 */
package com.cyrivo.client.android.wallet.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;

public class ExportKeystoreQRCodeFragment_ViewBinding implements Unbinder {
  private ExportKeystoreQRCodeFragment target;

  public ExportKeystoreQRCodeFragment_ViewBinding(ExportKeystoreQRCodeFragment target,
      View source) {
    this.target = target;

    target.ivKeystore = Utils.findRequiredViewAsType(source, R.id.iv_keystore, "field 'ivKeystore'", ImageView.class);
  }

  @Override
  public void unbind() {
    ExportKeystoreQRCodeFragment target = this.target;
    // A second unbind finds target already nulled and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivKeystore = null;
  }
}
