/*
 * Connects OTCPromiseOwnHistoryActivity's annotated fields to views found by id and routes clicks
 * on the back and add views to its onViewClicked. The one-argument constructor searches the
 * activity window's decor view. The two-argument constructor searches a given root and throws if
 * an id is missing or its view has the wrong type. unbind undoes the work once: it nulls the
 * activity's fields and removes both listeners, and a second call throws IllegalStateException.
 */
package com.cyrivo.client.android.view;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.cyrivo.client.android.R;

public class OTCPromiseOwnHistoryActivity_ViewBinding implements Unbinder {
  private OTCPromiseOwnHistoryActivity target;

  /**
   * Both clickable views are kept here so unbind can detach their listeners even after the
   * activity's own fields are nulled.
   */
  private View otcHBackView;
  private View otcOwnAddView;

  public OTCPromiseOwnHistoryActivity_ViewBinding(OTCPromiseOwnHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OTCPromiseOwnHistoryActivity_ViewBinding(final OTCPromiseOwnHistoryActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.otc_h_back, "field 'otcHBack' and method 'onViewClicked'");
    target.otcHBack = Utils.castView(view, R.id.otc_h_back, "field 'otcHBack'", RelativeLayout.class);
    otcHBackView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling onViewClicked; the
    // activity adds its own ClickGuard check on the add button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The tab layout and pager only need their fields set, since the activity handles no clicks on
    // them.
    target.otcPromiseTab = Utils.findRequiredViewAsType(source, R.id.otc_promise_tab, "field 'otcPromiseTab'", TabLayout.class);
    target.otcPromisePager = Utils.findRequiredViewAsType(source, R.id.otc_promise_pager, "field 'otcPromisePager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.otc_own_add, "field 'otcOwnAdd' and method 'onViewClicked'");
    target.otcOwnAdd = Utils.castView(view, R.id.otc_own_add, "field 'otcOwnAdd'", RelativeLayout.class);
    otcOwnAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    OTCPromiseOwnHistoryActivity target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of dereferencing
    // the cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.otcHBack = null;
    target.otcPromiseTab = null;
    target.otcPromisePager = null;
    target.otcOwnAdd = null;

    // Removing the listeners drops the anonymous classes' hold on the activity, which each
    // captured as target.
    otcHBackView.setOnClickListener(null);
    otcHBackView = null;
    otcOwnAddView.setOnClickListener(null);
    otcOwnAddView = null;
  }
}
