/*
 * Attaches OTCPromiseTypeActivity's three layout views and sends clicks on each of them to that
 * activity's onViewClicked. The one-argument constructor uses the window's decor view as the
 * search root. The other constructor looks up each id within the given root and throws if a view
 * is missing or is not the declared layout type. unbind clears the fields and listeners once and
 * throws if it is called again.
 */
package com.cyrivo.client.android.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;

public class OTCPromiseTypeActivity_ViewBinding implements Unbinder {
  private OTCPromiseTypeActivity target;

  /**
   * These three references exist only so unbind can remove the listeners set in the constructor.
   */
  private View typeBackView;
  private View ownLinearView;
  private View userLinearView;

  public OTCPromiseTypeActivity_ViewBinding(OTCPromiseTypeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OTCPromiseTypeActivity_ViewBinding(final OTCPromiseTypeActivity target, View source) {
    this.target = target;

    View view;
    // The same local variable is reused for each clickable view: it is found, cast into the
    // activity's field, kept for unbind, and then given its listener.
    view = Utils.findRequiredView(source, R.id.type_back, "field 'typeBack' and method 'onViewClicked'");
    target.typeBack = Utils.castView(view, R.id.type_back, "field 'typeBack'", RelativeLayout.class);
    typeBackView = view;
    // All three listeners call the same onViewClicked, which tells them apart with view.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.own_linear, "field 'ownLinear' and method 'onViewClicked'");
    target.ownLinear = Utils.castView(view, R.id.own_linear, "field 'ownLinear'", LinearLayout.class);
    ownLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_linear, "field 'userLinear' and method 'onViewClicked'");
    target.userLinear = Utils.castView(view, R.id.user_linear, "field 'userLinear'", LinearLayout.class);
    userLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    OTCPromiseTypeActivity target = this.target;
    // A second unbind finds target already null and throws rather than clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.typeBack = null;
    target.ownLinear = null;
    target.userLinear = null;

    // Listeners are removed after the fields are nulled; this still works because the views are
    // held here, not only in the activity.
    typeBackView.setOnClickListener(null);
    typeBackView = null;
    ownLinearView.setOnClickListener(null);
    ownLinearView = null;
    userLinearView.setOnClickListener(null);
    userLinearView = null;
  }
}
