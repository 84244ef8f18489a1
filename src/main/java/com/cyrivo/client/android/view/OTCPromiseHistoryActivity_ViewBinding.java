/*
 * Binds the three views of the OTC promise history screen into an OTCPromiseHistoryActivity and
 * sends clicks on the back view to its onViewClicked. unbind clears the fields and removes that
 * listener, and may only be called once.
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

public class OTCPromiseHistoryActivity_ViewBinding implements Unbinder {
  private OTCPromiseHistoryActivity target;

  private View otcHBackClickView;

  /**
   * Searches the whole window, so the activity's content view must already be set.
   */
  public OTCPromiseHistoryActivity_ViewBinding(OTCPromiseHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OTCPromiseHistoryActivity_ViewBinding(final OTCPromiseHistoryActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming the field if otc_h_back is missing or is not a
    // RelativeLayout.
    view = Utils.findRequiredView(source, R.id.otc_h_back, "field 'otcHBack' and method 'onViewClicked'");
    target.otcHBack = Utils.castView(view, R.id.otc_h_back, "field 'otcHBack'", RelativeLayout.class);
    otcHBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the other screens, this handler takes no view argument, since only one view is
        // routed to it.
        target.onViewClicked();
      }
    });
    // The tab bar and pager are only bound; this class attaches no listener to them.
    target.otcPromiseTab = Utils.findRequiredViewAsType(source, R.id.otc_promise_tab, "field 'otcPromiseTab'", TabLayout.class);
    target.otcPromisePager = Utils.findRequiredViewAsType(source, R.id.otc_promise_pager, "field 'otcPromisePager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    OTCPromiseHistoryActivity target = this.target;
    // A second unbind throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.otcHBack = null;
    target.otcPromiseTab = null;
    target.otcPromisePager = null;

    // Removing the listener drops its captured reference to the activity.
    otcHBackClickView.setOnClickListener(null);
    otcHBackClickView = null;
  }
}
