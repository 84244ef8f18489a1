/*
 * Connects LockCurrencyActivity's annotated fields to the views of its layout and later
 * disconnects them. The constructor looks up each id under a root view, casts the view to the
 * field's type and stores it in the target. Seven of the views also get a debouncing click
 * listener that forwards to target.onViewClicked, and those views are kept in fields of this
 * class. unbind reverses this once: it clears the target's fields, then removes and drops the kept
 * listeners.
 */
package com.cyrivo.client.android.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;

public class LockCurrencyActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and a non-null value is what marks the bindings as live.
   */
  private LockCurrencyActivity target;

  /**
   * Kept only so unbind can remove the click listener, and the other bound fields do the same for
   * their views.
   */
  private View boundCoinBackView;

  private View boundCoinSelectView;

  private View boundWeekSelectView;

  private View boundAmountSelectView;

  private View boundInvitePeopleSelectView;

  private View boundInvitePeopleCheckView;

  private View boundConfirmView;

  public LockCurrencyActivity_ViewBinding(LockCurrencyActivity target) {
    // Uses the window's decor view as the search root, so every id must exist somewhere in the
    // activity's inflated content.
    this(target, target.getWindow().getDecorView());
  }

  public LockCurrencyActivity_ViewBinding(final LockCurrencyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent under source and uses the description string
    // in its message. Each lookup below works the same way, so a missing or renamed layout id
    // makes binding fail at once instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.lock_coin_back, "field 'lockCoinBack' and method 'onViewClicked'");
    // castView fails with an exception if the found view is not a RelativeLayout, so the layout's
    // element type must match the field.
    target.lockCoinBack = Utils.castView(view, R.id.lock_coin_back, "field 'lockCoinBack'", RelativeLayout.class);
    boundCoinBackView = view;
    // All seven click listeners call the same onViewClicked, which must tell the views apart by
    // v.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views bound with findRequiredViewAsType get no listener, so there is no bound field to keep
    // for them.
    target.lockCoin = Utils.findRequiredViewAsType(source, R.id.lock_coin, "field 'lockCoin'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lock_coin_select, "field 'lockCoinSelect' and method 'onViewClicked'");
    target.lockCoinSelect = Utils.castView(view, R.id.lock_coin_select, "field 'lockCoinSelect'", LinearLayout.class);
    boundCoinSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.lockWeek = Utils.findRequiredViewAsType(source, R.id.lock_week, "field 'lockWeek'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lock_week_select, "field 'lockWeekSelect' and method 'onViewClicked'");
    target.lockWeekSelect = Utils.castView(view, R.id.lock_week_select, "field 'lockWeekSelect'", LinearLayout.class);
    boundWeekSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.lockAmount = Utils.findRequiredViewAsType(source, R.id.lock_amount, "field 'lockAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lock_amount_select, "field 'lockAmountSelect' and method 'onViewClicked'");
    target.lockAmountSelect = Utils.castView(view, R.id.lock_amount_select, "field 'lockAmountSelect'", LinearLayout.class);
    boundAmountSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.lockInvitePeople = Utils.findRequiredViewAsType(source, R.id.lock_invite_people, "field 'lockInvitePeople'", EditText.class);
    view = Utils.findRequiredView(source, R.id.lock_invite_people_select, "field 'lockInvitePeopleSelect' and method 'onViewClicked'");
    target.lockInvitePeopleSelect = Utils.castView(view, R.id.lock_invite_people_select, "field 'lockInvitePeopleSelect'", RelativeLayout.class);
    boundInvitePeopleSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lock_invite_people_check, "field 'lockInvitePeopleCheck' and method 'onViewClicked'");
    target.lockInvitePeopleCheck = Utils.castView(view, R.id.lock_invite_people_check, "field 'lockInvitePeopleCheck'", TextView.class);
    boundInvitePeopleCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lock_confirm, "field 'lockConfirm' and method 'onViewClicked'");
    target.lockConfirm = Utils.castView(view, R.id.lock_confirm, "field 'lockConfirm'", Button.class);
    boundConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The six lookups from here on bind display and input views only and attach no listener.
    target.lockInvitePeopleLinear = Utils.findRequiredViewAsType(source, R.id.lock_invite_people_linear, "field 'lockInvitePeopleLinear'", LinearLayout.class);
    target.coinAmount = Utils.findRequiredViewAsType(source, R.id.coin_amount, "field 'coinAmount'", TextView.class);
    target.popLine = Utils.findRequiredViewAsType(source, R.id.pop_line, "field 'popLine'", LinearLayout.class);
    target.expectDayAmount = Utils.findRequiredViewAsType(source, R.id.expect_day_amount, "field 'expectDayAmount'", TextView.class);
    target.expectDayAmountCoin = Utils.findRequiredViewAsType(source, R.id.expect_day_amount_coin, "field 'expectDayAmountCoin'", TextView.class);
    target.lockAmountEdit = Utils.findRequiredViewAsType(source, R.id.lock_amount_edit, "field 'lockAmountEdit'", EditText.class);
  }

  @Override
  public void unbind() {
    // Copied to a local before this.target is cleared, so the field resets below still reach the
    // activity.
    LockCurrencyActivity target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is reset to null here, so the activity keeps no reference
    // to these views after unbinding.
    target.lockCoinBack = null;
    target.lockCoin = null;
    target.lockCoinSelect = null;
    target.lockWeek = null;
    target.lockWeekSelect = null;
    target.lockAmount = null;
    target.lockAmountSelect = null;
    target.lockInvitePeople = null;
    target.lockInvitePeopleSelect = null;
    target.lockInvitePeopleCheck = null;
    target.lockConfirm = null;
    target.lockInvitePeopleLinear = null;
    target.coinAmount = null;
    target.popLine = null;
    target.expectDayAmount = null;
    target.expectDayAmountCoin = null;
    target.lockAmountEdit = null;

    // Removing each listener cuts the link from the view back to this binding's target, and the
    // view reference is then dropped.
    boundCoinBackView.setOnClickListener(null);
    boundCoinBackView = null;
    boundCoinSelectView.setOnClickListener(null);
    boundCoinSelectView = null;
    boundWeekSelectView.setOnClickListener(null);
    boundWeekSelectView = null;
    boundAmountSelectView.setOnClickListener(null);
    boundAmountSelectView = null;
    boundInvitePeopleSelectView.setOnClickListener(null);
    boundInvitePeopleSelectView = null;
    boundInvitePeopleCheckView.setOnClickListener(null);
    boundInvitePeopleCheckView = null;
    boundConfirmView.setOnClickListener(null);
    boundConfirmView = null;
  }
}
