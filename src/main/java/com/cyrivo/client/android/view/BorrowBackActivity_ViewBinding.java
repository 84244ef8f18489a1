/*
 * Binds BorrowBackActivity's nine annotated views by id from a source view. It attaches debounced
 * click listeners to the back and confirm controls, and both forward to onViewClicked. References
 * to those two clickable views are kept so unbind can remove their listeners after it has nulled
 * the activity's fields. unbind works once and throws if called again.
 */
package com.cyrivo.client.android.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;

public class BorrowBackActivity_ViewBinding implements Unbinder {
  private BorrowBackActivity target;

  private View borrowBackBackView;

  private View borrowConfirmView;

  public BorrowBackActivity_ViewBinding(BorrowBackActivity target) {
    // Searches from the decor view, so the bound ids may sit anywhere in the window's view tree.
    this(target, target.getWindow().getDecorView());
  }

  public BorrowBackActivity_ViewBinding(final BorrowBackActivity target, View source) {
    this.target = target;

    View view;
    // A missing id, or a widget of the wrong class, makes findRequiredView or castView throw here
    // with the field named in the message.
    view = Utils.findRequiredView(source, R.id.borrow_back_back, "field 'borrowBackBack' and method 'onViewClicked'");
    target.borrowBackBack = Utils.castView(view, R.id.borrow_back_back, "field 'borrowBackBack'", RelativeLayout.class);
    borrowBackBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.borrowBackUnit = Utils.findRequiredViewAsType(source, R.id.borrow_back_unit, "field 'borrowBackUnit'", TextView.class);
    target.borrowBackAmt = Utils.findRequiredViewAsType(source, R.id.borrow_back_amt, "field 'borrowBackAmt'", TextView.class);
    target.borrowBackDate = Utils.findRequiredViewAsType(source, R.id.borrow_back_date, "field 'borrowBackDate'", TextView.class);
    target.borrowBackRate = Utils.findRequiredViewAsType(source, R.id.borrow_back_rate, "field 'borrowBackRate'", TextView.class);
    target.borrowBackTotalAmt = Utils.findRequiredViewAsType(source, R.id.borrow_back_total_amt, "field 'borrowBackTotalAmt'", TextView.class);
    target.borrowBackCoin = Utils.findRequiredViewAsType(source, R.id.borrow_back_coin, "field 'borrowBackCoin'", TextView.class);
    view = Utils.findRequiredView(source, R.id.borrow_confirm, "field 'borrowConfirm' and method 'onViewClicked'");
    target.borrowConfirm = Utils.castView(view, R.id.borrow_confirm, "field 'borrowConfirm'", Button.class);
    borrowConfirmView = view;
    // onViewClicked tells confirm from back by view id, so both listeners can share it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // rateBorrowLinear is bound even when init later hides it, so the id must still exist in the
    // layout.
    target.rateBorrowLinear = Utils.findRequiredViewAsType(source, R.id.rate_borrow_linear, "field 'rateBorrowLinear'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BorrowBackActivity target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.borrowBackBack = null;
    target.borrowBackUnit = null;
    target.borrowBackAmt = null;
    target.borrowBackDate = null;
    target.borrowBackRate = null;
    target.borrowBackTotalAmt = null;
    target.borrowBackCoin = null;
    target.borrowConfirm = null;
    target.rateBorrowLinear = null;

    // These listeners are removed through the saved references, because the activity's fields were
    // cleared above.
    borrowBackBackView.setOnClickListener(null);
    borrowBackBackView = null;
    borrowConfirmView.setOnClickListener(null);
    borrowConfirmView = null;
  }
}
