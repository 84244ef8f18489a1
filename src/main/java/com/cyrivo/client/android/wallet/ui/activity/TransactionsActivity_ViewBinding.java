/*
 * Binds TransactionsActivity's title, button icon, transaction list and swipe-refresh container,
 * and wires the rl_btn container to the activity's onClick. rl_btn is both a field and a click
 * source, so it is found once, cast to LinearLayout for the field, and kept in rlBtnView so unbind
 * can detach its listener. unbind nulls every field and can run only once.
 */
package com.cyrivo.client.android.wallet.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;

public class TransactionsActivity_ViewBinding implements Unbinder {
  private TransactionsActivity target;

  private View rlBtnView;

  public TransactionsActivity_ViewBinding(TransactionsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TransactionsActivity_ViewBinding(final TransactionsActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivBtn = Utils.findRequiredViewAsType(source, R.id.iv_btn, "field 'ivBtn'", ImageView.class);
    View view;
    // A single lookup serves both the field and the listener, and the description names both uses
    // so that the error for a missing view mentions each.
    view = Utils.findRequiredView(source, R.id.rl_btn, "field 'rlBtn' and method 'onClick'");
    // castView throws if the view at rl_btn is not a LinearLayout, so changing that element's type
    // in the layout requires changing this line too.
    target.rlBtn = Utils.castView(view, R.id.rl_btn, "field 'rlBtn'", LinearLayout.class);
    rlBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.lvTradingRecord = Utils.findRequiredViewAsType(source, R.id.lv_trading_record, "field 'lvTradingRecord'", ListView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    TransactionsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivBtn = null;
    target.rlBtn = null;
    target.lvTradingRecord = null;
    target.swipeRefresh = null;

    // The listener is removed through rlBtnView rather than target.rlBtn, because target.rlBtn was
    // nulled just above.
    rlBtnView.setOnClickListener(null);
    rlBtnView = null;
  }
}
