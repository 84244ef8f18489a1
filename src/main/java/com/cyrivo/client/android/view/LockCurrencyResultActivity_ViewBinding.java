/*
 * Binds LockCurrencyResultActivity's four annotated fields to views under a root view. Clicks on
 * the back and detail views go to target.onViewClicked through debouncing listeners. unbind may
 * run only once: it clears the four fields and then removes both listeners.
 */
package com.cyrivo.client.android.view;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;

public class LockCurrencyResultActivity_ViewBinding implements Unbinder {
  private LockCurrencyResultActivity target;

  private View boundCoinBackView;

  private View boundDetailView;

  public LockCurrencyResultActivity_ViewBinding(LockCurrencyResultActivity target) {
    // Searches from the window's decor view, so both clickable ids and the two text ids must be in
    // the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  public LockCurrencyResultActivity_ViewBinding(final LockCurrencyResultActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong class makes findRequiredView or castView throw, quoting
    // the description string, so binding fails here instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.lock_coin_back, "field 'lockCoinBack' and method 'onViewClicked'");
    target.lockCoinBack = Utils.castView(view, R.id.lock_coin_back, "field 'lockCoinBack'", RelativeLayout.class);
    boundCoinBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The two text views are display-only, so they get no listener and no bound field.
    target.lockAmount = Utils.findRequiredViewAsType(source, R.id.lock_amount, "field 'lockAmount'", TextView.class);
    target.lockCode = Utils.findRequiredViewAsType(source, R.id.lock_code, "field 'lockCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lock_detail, "field 'lockDetail' and method 'onViewClicked'");
    target.lockDetail = Utils.castView(view, R.id.lock_detail, "field 'lockDetail'", Button.class);
    boundDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    LockCurrencyResultActivity target = this.target;
    // Throws on the second call, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lockCoinBack = null;
    target.lockAmount = null;
    target.lockCode = null;
    target.lockDetail = null;

    boundCoinBackView.setOnClickListener(null);
    boundCoinBackView = null;
    boundDetailView.setOnClickListener(null);
    boundDetailView = null;
  }
}
