/*
 * Binds the OTC user screen's views from its view tree into the activity's fields. It attaches one
 * click listener to each of the back, buy, sell and history views, and each listener calls
 * onViewClicked. unbind clears the fields and removes the four listeners, and it may be called
 * once only.
 */
package com.cyrivo.client.android.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;

public class OTCUserActivity_ViewBinding implements Unbinder {
  private OTCUserActivity target;

  /**
   * The four view fields exist so unbind can detach listeners after the activity's fields are
   * nulled.
   */
  private View viewOtcBack;

  private View viewOtcBuy;

  private View viewOtcSell;

  private View viewOtcHistory;

  public OTCUserActivity_ViewBinding(OTCUserActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public OTCUserActivity_ViewBinding(final OTCUserActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description when the layout lacks the id, and castView then
    // checks the expected widget type.
    view = Utils.findRequiredView(source, R.id.otc_back, "field 'otcBack' and method 'onViewClicked'");
    target.otcBack = Utils.castView(view, R.id.otc_back, "field 'otcBack'", RelativeLayout.class);
    viewOtcBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The buy and sell texts are clickable too; the activity uses their ids to decide which side
    // to show.
    view = Utils.findRequiredView(source, R.id.otc_buy, "field 'otcBuy' and method 'onViewClicked'");
    target.otcBuy = Utils.castView(view, R.id.otc_buy, "field 'otcBuy'", TextView.class);
    viewOtcBuy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.otc_sell, "field 'otcSell' and method 'onViewClicked'");
    target.otcSell = Utils.castView(view, R.id.otc_sell, "field 'otcSell'", TextView.class);
    viewOtcSell = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.otc_history, "field 'otcHistory' and method 'onViewClicked'");
    target.otcHistory = Utils.castView(view, R.id.otc_history, "field 'otcHistory'", RelativeLayout.class);
    viewOtcHistory = view;
    // Each listener is a debouncing listener, so a click that follows another too quickly is
    // dropped before it reaches onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The fragment container only needs a typed lookup because it has no click handler.
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.otc_user_fragment, "field 'frameLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    OTCUserActivity target = this.target;
    // Nulling target right after this check makes a repeated unbind throw instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.otcBack = null;
    target.otcBuy = null;
    target.otcSell = null;
    target.otcHistory = null;
    target.frameLayout = null;

    // Listener removal comes after the fields are cleared and uses the saved views, since the
    // activity's fields are already null.
    viewOtcBack.setOnClickListener(null);
    viewOtcBack = null;
    viewOtcBuy.setOnClickListener(null);
    viewOtcBuy = null;
    viewOtcSell.setOnClickListener(null);
    viewOtcSell = null;
    viewOtcHistory.setOnClickListener(null);
    viewOtcHistory = null;
  }
}
