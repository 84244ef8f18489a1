/*
 * Wires the fragment's tvKeystore and btnCopy fields to views under the source root and routes
 * taps on btn_copy to the fragment's copyText through a debouncing listener. The button view is
 * kept in btnCopyView so that unbind can detach that listener after nulling the fragment's fields;
 * a second unbind throws because target is already null.
 */
package com.cyrivo.client.android.wallet.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;

public class ExportKeystoreStringFragment_ViewBinding implements Unbinder {
  private ExportKeystoreStringFragment target;

  private View btnCopyView;

  public ExportKeystoreStringFragment_ViewBinding(final ExportKeystoreStringFragment target,
      View source) {
    this.target = target;

    View view;
    target.tvKeystore = Utils.findRequiredViewAsType(source, R.id.tv_keystore, "field 'tvKeystore'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_copy, "field 'btnCopy' and method 'copyText'");
    target.btnCopy = Utils.castView(view, R.id.btn_copy, "field 'btnCopy'", TextView.class);
    // A separate reference is kept because target.btnCopy is cleared in unbind before the listener
    // is removed.
    btnCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.copyText();
      }
    });
  }

  @Override
  public void unbind() {
    ExportKeystoreStringFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvKeystore = null;
    target.btnCopy = null;

    // Removing the listener drops the anonymous class's reference to the fragment, so the button
    // can no longer call copyText on an unbound fragment.
    btnCopyView.setOnClickListener(null);
    btnCopyView = null;
  }
}
