/*
 * Binds the history screen's fields to the views in its layout and routes clicks on the back view
 * to onViewClicked. The constructor looks up each view by id, and unbind later clears those fields
 * and the listener; calling unbind a second time throws.
 */
package com.cyrivo.client.android.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.widget.SwipeRefreshView;

public class BrokenSwapHistoryActivity_ViewBinding implements Unbinder {
  private BrokenSwapHistoryActivity target;

  private View backView;

  public BrokenSwapHistoryActivity_ViewBinding(BrokenSwapHistoryActivity target) {
    // With no separate source view, lookups start from the window's decor view, which covers the
    // whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public BrokenSwapHistoryActivity_ViewBinding(final BrokenSwapHistoryActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", RelativeLayout.class);
    // Kept only so unbind can remove the listener from this view.
    backView = view;
    // DebouncingOnClickListener ignores further clicks that arrive in quick succession, so a fast
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.brokenListview = Utils.findRequiredViewAsType(source, R.id.broken_listview, "field 'brokenListview'", ListView.class);
    target.mSwipeRefreshView = Utils.findRequiredViewAsType(source, R.id.history_swipeRefreshView, "field 'mSwipeRefreshView'", SwipeRefreshView.class);
    target.noHstView = Utils.findRequiredViewAsType(source, R.id.no_hst_view, "field 'noHstView'", LinearLayout.class);
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BrokenSwapHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a second unbind call fails the check above.
    this.target = null;

    target.back = null;
    target.brokenListview = null;
    target.mSwipeRefreshView = null;
    target.noHstView = null;
    target.headerTitle = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
