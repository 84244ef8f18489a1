/*
 * Binds an ExportKeystoreActivity's title, scroll indicator and view pager to its fields by id,
 * with no click handling; unbind nulls the three fields and throws IllegalStateException on a
 * second call.
 */
package com.cyrivo.client.android.wallet.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.cyrivo.client.android.R;

public class ExportKeystoreActivity_ViewBinding implements Unbinder {
  private ExportKeystoreActivity target;

  public ExportKeystoreActivity_ViewBinding(ExportKeystoreActivity target) {
    // Searches under the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ExportKeystoreActivity_ViewBinding(ExportKeystoreActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The layout must hold a ScrollIndicatorView at indicator_view; otherwise the typed lookup
    // throws.
    target.indicatorView = Utils.findRequiredViewAsType(source, R.id.indicator_view, "field 'indicatorView'", ScrollIndicatorView.class);
    target.vpLoadWallet = Utils.findRequiredViewAsType(source, R.id.vp_load_wallet, "field 'vpLoadWallet'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ExportKeystoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.indicatorView = null;
    target.vpLoadWallet = null;
  }
}
