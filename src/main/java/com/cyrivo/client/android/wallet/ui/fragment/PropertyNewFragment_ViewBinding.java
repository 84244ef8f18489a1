/*
 * Binds the fragment's recycler view and refresh layout from an inflated view when constructed,
 * and clears both on unbind. This follows Butter Knife's Unbinder contract, where a missing view
 * or one of the wrong type makes the lookup throw.
 */
package com.cyrivo.client.android.wallet.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.cyrivo.client.android.R;

public class PropertyNewFragment_ViewBinding implements Unbinder {
  private PropertyNewFragment target;

  @UiThread
  public PropertyNewFragment_ViewBinding(PropertyNewFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PropertyNewFragment target = this.target;
    // Clearing target makes a second unbind call throw instead of running silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
