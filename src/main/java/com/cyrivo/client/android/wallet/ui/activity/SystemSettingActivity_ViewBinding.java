/*
 * Binds SystemSettingActivity's title field and puts a click listener on each of the four setting
 * rows. Every listener forwards to the activity's single onClick, which routes by view id. Each
 * row view is kept in its own field so that unbind can detach its listener and drop the reference.
 * unbind also clears the title field and can run only once.
 */
package com.cyrivo.client.android.wallet.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;

public class SystemSettingActivity_ViewBinding implements Unbinder {
  private SystemSettingActivity target;

  /**
   * This field and the next three exist only so unbind can remove the row listeners; the activity
   * has no fields for these rows.
   */
  private View rlLanguageView;

  private View rlCurrencyView;

  private View rlNetView;

  private View rlGestureView;

  public SystemSettingActivity_ViewBinding(SystemSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SystemSettingActivity_ViewBinding(final SystemSettingActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    View view;
    // findRequiredView throws if a row is missing from the layout, so the layout must contain all
    // four ids.
    view = Utils.findRequiredView(source, R.id.rl_language, "method 'onClick'");
    rlLanguageView = view;
    // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
    // handled, which keeps a quick double tap from launching two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_currency, "method 'onClick'");
    rlCurrencyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_net, "method 'onClick'");
    rlNetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_gesture, "method 'onClick'");
    rlGestureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SystemSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;

    // Listeners are removed before the references are cleared because the anonymous listeners hold
    // the activity and would otherwise keep it reachable from the views.
    rlLanguageView.setOnClickListener(null);
    rlLanguageView = null;
    rlCurrencyView.setOnClickListener(null);
    rlCurrencyView = null;
    rlNetView.setOnClickListener(null);
    rlNetView = null;
    rlGestureView.setOnClickListener(null);
    rlGestureView = null;
  }
}
