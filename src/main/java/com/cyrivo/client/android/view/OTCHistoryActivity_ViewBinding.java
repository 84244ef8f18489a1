/*
 * Binds OTCHistoryActivity's back button, list, swipe-refresh container and empty-record view from
 * its layout, and sends back-button clicks to the activity's no-argument onViewClicked(). unbind()
 * nulls all four fields, detaches that one listener, and throws if called twice.
 */
package com.cyrivo.client.android.view;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.widget.SwipeRefreshView;

public class OTCHistoryActivity_ViewBinding implements Unbinder {
  private OTCHistoryActivity target;

  private View otcHBackClickView;

  /**
   * Uses the window's decor view, so the activity's content view must be set before this runs.
   */
  public OTCHistoryActivity_ViewBinding(OTCHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OTCHistoryActivity_ViewBinding(final OTCHistoryActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.otc_h_back, "field 'otcHBack' and method 'onViewClicked'");
    target.otcHBack = Utils.castView(view, R.id.otc_h_back, "field 'otcHBack'", RelativeLayout.class);
    otcHBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the views in the other bindings, this handler takes no view argument, since only
        // one view is wired to it.
        target.onViewClicked();
      }
    });
    target.mListView = Utils.findRequiredViewAsType(source, R.id.otc_h_listview, "field 'mListView'", ListView.class);
    // SwipeRefreshView comes from the app's widget package; the layout element must be of that
    // class or castView throws.
    target.mSwipeRefreshView = Utils.findRequiredViewAsType(source, R.id.history_swipeRefreshView, "field 'mSwipeRefreshView'", SwipeRefreshView.class);
    target.noRecordView = Utils.findRequiredViewAsType(source, R.id.no_record_view, "field 'noRecordView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    OTCHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.otcHBack = null;
    target.mListView = null;
    target.mSwipeRefreshView = null;
    target.noRecordView = null;

    otcHBackClickView.setOnClickListener(null);
    otcHBackClickView = null;
  }
}
