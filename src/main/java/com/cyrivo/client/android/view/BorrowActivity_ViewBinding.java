/*
 * Binds a BorrowActivity's views to its fields and wires six of them to its onViewClicked handler.
 * The constructor finds each required view by id under a source view, casts it to the field's
 * widget type and stores it on the target. It also keeps its own reference to each clickable view
 * so unbind can later detach that view's listener. unbind may run only once: it clears every bound
 * field on the activity, removes the click listeners and drops the target, and a second call
 * throws.
 */
package com.cyrivo.client.android.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;

public class BorrowActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets this to null, and that is how a repeated
   * unbind is detected.
   */
  private BorrowActivity target;

  /**
   * The clickable views are kept here as well as on the target, because unbind nulls the target's
   * fields first and still needs these references to remove the listeners.
   */
  private View borrowCloseView;

  private View borrowGuideView;

  private View borrowBtnView;

  private View borrowConfusionView;

  private View myBorrowRequestView;

  private View myBorrowBackView;

  public BorrowActivity_ViewBinding(BorrowActivity target) {
    // Uses the window's decor view as the search root, so each bound id may sit anywhere in the
    // activity's view tree.
    this(target, target.getWindow().getDecorView());
  }

  public BorrowActivity_ViewBinding(final BorrowActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, naming the field and method from this
    // description, when the id is absent. A layout without borrow_close therefore fails at bind
    // time rather than later with a null field.
    view = Utils.findRequiredView(source, R.id.borrow_close, "field 'borrowClose' and method 'onViewClicked'");
    target.borrowClose = Utils.castView(view, R.id.borrow_close, "field 'borrowClose'", RelativeLayout.class);
    borrowCloseView = view;
    // All six listeners forward to the same onViewClicked, which must branch on the clicked view's
    // id. The debouncing listener drops further clicks until the main thread has run again after
    // the first one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.borrow_guide, "field 'borrowGuide' and method 'onViewClicked'");
    target.borrowGuide = Utils.castView(view, R.id.borrow_guide, "field 'borrowGuide'", RelativeLayout.class);
    borrowGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Display-only views are found and cast in one call, and they get no listener and no saved
    // reference.
    target.borrowAvailableAmount = Utils.findRequiredViewAsType(source, R.id.borrow_available_amount, "field 'borrowAvailableAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.borrow_btn, "field 'borrowBtn' and method 'onViewClicked'");
    target.borrowBtn = Utils.castView(view, R.id.borrow_btn, "field 'borrowBtn'", Button.class);
    borrowBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.borrow_confusion_img, "field 'borrowConfusionImg' and method 'onViewClicked'");
    target.borrowConfusionImg = Utils.castView(view, R.id.borrow_confusion_img, "field 'borrowConfusionImg'", ImageView.class);
    borrowConfusionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_borrow_request, "field 'myBorrowRequest' and method 'onViewClicked'");
    target.myBorrowRequest = Utils.castView(view, R.id.my_borrow_request, "field 'myBorrowRequest'", LinearLayout.class);
    myBorrowRequestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_borrow_back, "field 'myBorrowBack' and method 'onViewClicked'");
    target.myBorrowBack = Utils.castView(view, R.id.my_borrow_back, "field 'myBorrowBack'", LinearLayout.class);
    myBorrowBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.borrowNotice = Utils.findRequiredViewAsType(source, R.id.borrow_notice, "field 'borrowNotice'", TextView.class);
    target.borrowHighestText = Utils.findRequiredViewAsType(source, R.id.borrow_highest_text, "field 'borrowHighestText'", TextView.class);
  }

  @Override
  public void unbind() {
    BorrowActivity target = this.target;
    // Guards against a double unbind; target is cleared on the next line, so any later call trips
    // this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.borrowClose = null;
    target.borrowGuide = null;
    target.borrowAvailableAmount = null;
    target.borrowBtn = null;
    target.borrowConfusionImg = null;
    target.myBorrowRequest = null;
    target.myBorrowBack = null;
    target.borrowNotice = null;
    target.borrowHighestText = null;

    // Listener removal goes through the saved view references, since the target's fields were
    // nulled above.
    borrowCloseView.setOnClickListener(null);
    borrowCloseView = null;
    borrowGuideView.setOnClickListener(null);
    borrowGuideView = null;
    borrowBtnView.setOnClickListener(null);
    borrowBtnView = null;
    borrowConfusionView.setOnClickListener(null);
    borrowConfusionView = null;
    myBorrowRequestView.setOnClickListener(null);
    myBorrowRequestView = null;
    myBorrowBackView.setOnClickListener(null);
    myBorrowBackView = null;
  }
}
