/*
 * Wires BorrowResultActivity's views from its window. Six fields are located and cast, and the
 * back area and the completed button get listeners that forward taps to onViewClicked. Those two
 * views are held separately so that unbind can remove their listeners after clearing the
 * activity's fields.
 */
package com.cyrivo.client.android.view;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;

public class BorrowResultActivity_ViewBinding implements Unbinder {
  private BorrowResultActivity target;

  private View viewBorrowResultBack;

  private View viewBorrowCompleted;

  /**
   * Uses the window's decor view as the root, so the content view must already be inflated.
   */
  public BorrowResultActivity_ViewBinding(BorrowResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BorrowResultActivity_ViewBinding(final BorrowResultActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.borrow_result_back, "field 'borrowResultBack' and method 'onViewClicked'");
    target.borrowResultBack = Utils.castView(view, R.id.borrow_result_back, "field 'borrowResultBack'", RelativeLayout.class);
    viewBorrowResultBack = view;
    // Each forwarded tap passes the tapped view, which lets onViewClicked switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.borrowState = Utils.findRequiredViewAsType(source, R.id.borrow_state, "field 'borrowState'", TextView.class);
    target.borrowAmt = Utils.findRequiredViewAsType(source, R.id.borrow_amt, "field 'borrowAmt'", TextView.class);
    target.borrowCoin = Utils.findRequiredViewAsType(source, R.id.borrow_coin, "field 'borrowCoin'", TextView.class);
    target.borrowCompletedTips = Utils.findRequiredViewAsType(source, R.id.borrow_completed_tips, "field 'borrowCompletedTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.borrow_completed, "field 'borrowCompleted' and method 'onViewClicked'");
    target.borrowCompleted = Utils.castView(view, R.id.borrow_completed, "field 'borrowCompleted'", Button.class);
    viewBorrowCompleted = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    BorrowResultActivity target = this.target;
    // Bindings may be cleared only once; a repeat call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.borrowResultBack = null;
    target.borrowState = null;
    target.borrowAmt = null;
    target.borrowCoin = null;
    target.borrowCompletedTips = null;
    target.borrowCompleted = null;

    // Listener removal comes after the fields are cleared but uses the separately held view
    // references, which are then dropped as well.
    viewBorrowResultBack.setOnClickListener(null);
    viewBorrowResultBack = null;
    viewBorrowCompleted.setOnClickListener(null);
    viewBorrowCompleted = null;
  }
}
