/*
 * Binds the state screen's fields to their views and wires the back view and both history entries
 * to onViewClicked(View). Each of those three clickable views gets its own debouncing listener
 * that passes the clicked view on, and the switch on its id in onViewClicked relies on that. The
 * clickable views are kept in fields so unbind can detach their listeners.
 */
package com.cyrivo.client.android.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;

public class BrokenSwapStateActivity_ViewBinding implements Unbinder {
  private BrokenSwapStateActivity target;

  private View backView;

  private View brokenHistoryView;

  private View brokenHistoryBtnView;

  public BrokenSwapStateActivity_ViewBinding(BrokenSwapStateActivity target) {
    // With no source given, lookups start from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public BrokenSwapStateActivity_ViewBinding(final BrokenSwapStateActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails at bind time if the layout lacks this id, and its message names the
    // field and the method.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", RelativeLayout.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, so onViewClicked can tell the three clickable views apart by id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.broken_history, "field 'brokenHistory' and method 'onViewClicked'");
    target.brokenHistory = Utils.castView(view, R.id.broken_history, "field 'brokenHistory'", RelativeLayout.class);
    brokenHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are only looked up and cast, so unbind has no listener to undo
    // for them.
    target.brokenState = Utils.findRequiredViewAsType(source, R.id.broken_state, "field 'brokenState'", ImageView.class);
    target.brokenText = Utils.findRequiredViewAsType(source, R.id.broken_text, "field 'brokenText'", TextView.class);
    target.brokenSwapNum = Utils.findRequiredViewAsType(source, R.id.broken_swap_num, "field 'brokenSwapNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.broken_history_btn, "field 'brokenHistoryBtn' and method 'onViewClicked'");
    target.brokenHistoryBtn = Utils.castView(view, R.id.broken_history_btn, "field 'brokenHistoryBtn'", TextView.class);
    brokenHistoryBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.successView = Utils.findRequiredViewAsType(source, R.id.success_view, "field 'successView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BrokenSwapStateActivity target = this.target;
    // A second unbind fails here because target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.brokenHistory = null;
    target.brokenState = null;
    target.brokenText = null;
    target.brokenSwapNum = null;
    target.brokenHistoryBtn = null;
    target.successView = null;

    // The listeners capture target, so removing them stops these views from holding on to the
    // activity once the fields are cleared.
    backView.setOnClickListener(null);
    backView = null;
    brokenHistoryView.setOnClickListener(null);
    brokenHistoryView = null;
    brokenHistoryBtnView.setOnClickListener(null);
    brokenHistoryBtnView = null;
  }
}
