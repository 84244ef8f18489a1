/*
 * Connects BorrowConfigConfirmActivity to its layout. Each annotated field is looked up under the
 * window's decor view and cast to its declared type, and four of the views get click listeners
 * that forward to onViewClicked. The views that carry listeners are kept in their own fields so
 * that unbind can detach them. unbind then clears the activity's view fields and can run only
 * once.
 */
package com.cyrivo.client.android.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;

/**
 * Holds the target until unbind; a null target marks the bindings as already cleared.
 */
public class BorrowConfigConfirmActivity_ViewBinding implements Unbinder {
  private BorrowConfigConfirmActivity target;

  private View viewBorrowConfirmBack;

  private View viewBorrowAgreeCheck;

  private View viewBorrowTerm;

  private View viewBorrowConfirm;

  /**
   * Binds against the activity's whole window, so the content view must already be set when this
   * runs.
   */
  public BorrowConfigConfirmActivity_ViewBinding(BorrowConfigConfirmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BorrowConfigConfirmActivity_ViewBinding(final BorrowConfigConfirmActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent instead of returning null. The description
    // string names the field and method for that error message.
    view = Utils.findRequiredView(source, R.id.borrow_confirm_back, "field 'borrowConfirmBack' and method 'onViewClicked'");
    target.borrowConfirmBack = Utils.castView(view, R.id.borrow_confirm_back, "field 'borrowConfirmBack'", RelativeLayout.class);
    viewBorrowConfirmBack = view;
    // DebouncingOnClickListener drops taps that come in quick succession, then hands the view to
    // onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Display-only views are looked up and type-checked in one call and get no listener.
    target.borrowCoin = Utils.findRequiredViewAsType(source, R.id.borrow_coin, "field 'borrowCoin'", TextView.class);
    target.borrowConfirmAmt = Utils.findRequiredViewAsType(source, R.id.borrow_confirm_amt, "field 'borrowConfirmAmt'", TextView.class);
    target.borrowData = Utils.findRequiredViewAsType(source, R.id.borrow_date, "field 'borrowData'", TextView.class);
    target.borrowPledgeRate = Utils.findRequiredViewAsType(source, R.id.borrow_pledge_rate, "field 'borrowPledgeRate'", TextView.class);
    target.borrowPledgeAmt = Utils.findRequiredViewAsType(source, R.id.borrow_pledge_amt, "field 'borrowPledgeAmt'", TextView.class);
    target.borrowRate = Utils.findRequiredViewAsType(source, R.id.borrow_rate, "field 'borrowRate'", TextView.class);
    target.borrowTotalRateAmt = Utils.findRequiredViewAsType(source, R.id.borrow_total_rate_amt, "field 'borrowTotalRateAmt'", TextView.class);
    target.borrowType = Utils.findRequiredViewAsType(source, R.id.borrow_type, "field 'borrowType'", TextView.class);
    target.borrowBackTime = Utils.findRequiredViewAsType(source, R.id.borrow_back_time, "field 'borrowBackTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.borrow_agree_check, "field 'borrowAgreeCheck' and method 'onViewClicked'");
    target.borrowAgreeCheck = Utils.castView(view, R.id.borrow_agree_check, "field 'borrowAgreeCheck'", CheckBox.class);
    viewBorrowAgreeCheck = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.borrow_term, "field 'borrowTerm' and method 'onViewClicked'");
    target.borrowTerm = Utils.castView(view, R.id.borrow_term, "field 'borrowTerm'", TextView.class);
    viewBorrowTerm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.borrow_confirm, "field 'borrowConfirm' and method 'onViewClicked'");
    target.borrowConfirm = Utils.castView(view, R.id.borrow_confirm, "field 'borrowConfirm'", Button.class);
    viewBorrowConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    BorrowConfigConfirmActivity target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views held by the activity.
    target.borrowConfirmBack = null;
    target.borrowCoin = null;
    target.borrowConfirmAmt = null;
    target.borrowData = null;
    target.borrowPledgeRate = null;
    target.borrowPledgeAmt = null;
    target.borrowRate = null;
    target.borrowTotalRateAmt = null;
    target.borrowType = null;
    target.borrowBackTime = null;
    target.borrowAgreeCheck = null;
    target.borrowTerm = null;
    target.borrowConfirm = null;

    // Listeners are removed through the separately kept references before those references are
    // dropped, so no later tap reaches the unbound activity.
    viewBorrowConfirmBack.setOnClickListener(null);
    viewBorrowConfirmBack = null;
    viewBorrowAgreeCheck.setOnClickListener(null);
    viewBorrowAgreeCheck = null;
    viewBorrowTerm.setOnClickListener(null);
    viewBorrowTerm = null;
    viewBorrowConfirm.setOnClickListener(null);
    viewBorrowConfirm = null;
  }
}
