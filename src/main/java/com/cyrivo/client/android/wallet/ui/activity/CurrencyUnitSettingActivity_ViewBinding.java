/*
 * Binds a CurrencyUnitSettingActivity to its views: five are stored in activity fields, and three
 * views send clicks to the activity's one onClick(View) through debouncing listeners, kept here so
 * unbind can remove them. unbind clears fields and listeners and throws IllegalStateException if
 * called twice.
 */
package com.cyrivo.client.android.wallet.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;

public class CurrencyUnitSettingActivity_ViewBinding implements Unbinder {
  private CurrencyUnitSettingActivity target;

  private View viewRlBtn;

  private View viewRlCny;

  private View viewRlUsd;

  public CurrencyUnitSettingActivity_ViewBinding(CurrencyUnitSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CurrencyUnitSettingActivity_ViewBinding(final CurrencyUnitSettingActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The field tvBtn is filled from id iv_btn and must be a TextView there; the typed lookup
    // throws if the layout puts another view type under that id.
    target.tvBtn = Utils.findRequiredViewAsType(source, R.id.iv_btn, "field 'tvBtn'", TextView.class);
    // rl_btn is both stored as a LinearLayout field and wired for clicks, from a single lookup.
    view = Utils.findRequiredView(source, R.id.rl_btn, "field 'rlBtn' and method 'onClick'");
    target.rlBtn = Utils.castView(view, R.id.rl_btn, "field 'rlBtn'", LinearLayout.class);
    viewRlBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivCNY = Utils.findRequiredViewAsType(source, R.id.iv_cny, "field 'ivCNY'", ImageView.class);
    target.ivUSD = Utils.findRequiredViewAsType(source, R.id.iv_usd, "field 'ivUSD'", ImageView.class);
    // The CNY and USD views get listeners only; because all three listeners call the same method,
    // onClick must tell them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.rl_cny, "method 'onClick'");
    viewRlCny = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_usd, "method 'onClick'");
    viewRlUsd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CurrencyUnitSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvBtn = null;
    target.rlBtn = null;
    target.ivCNY = null;
    target.ivUSD = null;

    // Detaching listeners drops the views' references to the activity held by the anonymous
    // listeners.
    viewRlBtn.setOnClickListener(null);
    viewRlBtn = null;
    viewRlCny.setOnClickListener(null);
    viewRlCny = null;
    viewRlUsd.setOnClickListener(null);
    viewRlUsd = null;
  }
}
