/*
 * Connects an OwnMiningFragment instance to its layout. The constructor looks up each view by id
 * in the source view and stores it in the matching target field. The deposit and trade buttons
 * both send clicks to target.onClick, which must tell them apart by the clicked view. unbind
 * clears every field and both listeners, and it must be called only once.
 */
package com.cyrivo.client.android.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.widget.SwipeRefreshView;

public class OwnMiningFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private OwnMiningFragment target;

  /**
   * The two button views are kept so unbind can detach their click listeners.
   */
  private View depositBtnView;

  private View tradeBtnView;

  public OwnMiningFragment_ViewBinding(final OwnMiningFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted field description if the id is missing or the
    // view has another type.
    target.amount = Utils.findRequiredViewAsType(source, R.id.vac_amount, "field 'amount'", TextView.class);
    target.money = Utils.findRequiredViewAsType(source, R.id.vac_money, "field 'money'", TextView.class);
    // One lookup serves both the field and the click binding, which is why the description names
    // both.
    view = Utils.findRequiredView(source, R.id.deposit_btn, "field 'depositBtn' and method 'onClick'");
    target.depositBtn = Utils.castView(view, R.id.deposit_btn, "field 'depositBtn'", Button.class);
    depositBtnView = view;
    // DebouncingOnClickListener collapses rapid repeat clicks, so target.onClick runs once for a
    // burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.trade_btn, "field 'tradeBtn' and method 'onClick'");
    target.tradeBtn = Utils.castView(view, R.id.trade_btn, "field 'tradeBtn'", Button.class);
    tradeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mSwipeRefreshView = Utils.findRequiredViewAsType(source, R.id.own_swiperefreshview, "field 'mSwipeRefreshView'", SwipeRefreshView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.own_listview, "field 'listView'", ListView.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.own_no_view, "field 'noDataView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OwnMiningFragment target = this.target;
    // Calling unbind twice throws instead of clearing views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.amount = null;
    target.money = null;
    target.depositBtn = null;
    target.tradeBtn = null;
    target.mSwipeRefreshView = null;
    target.listView = null;
    target.noDataView = null;

    // Removing the listeners drops the buttons' references to the target fragment.
    depositBtnView.setOnClickListener(null);
    depositBtnView = null;
    tradeBtnView.setOnClickListener(null);
    tradeBtnView = null;
  }
}
