/*
 * Binds the payment-method list screen's views from its view tree into the activity's fields. It
 * hooks the back and add buttons to the activity's onViewClicked. unbind clears the fields and
 * detaches those listeners, and it may run only once.
 */
package com.cyrivo.client.android.view;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;

public class OTCTypeSelectActivity_ViewBinding implements Unbinder {
  private OTCTypeSelectActivity target;

  /**
   * Kept so unbind can remove the listener after the activity's own field has already been
   * cleared.
   */
  private View viewTypeBack;

  private View viewTypeAddBtn;

  public OTCTypeSelectActivity_ViewBinding(OTCTypeSelectActivity target) {
    // Uses the window's decor view as the search root, so the content view must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public OTCTypeSelectActivity_ViewBinding(final OTCTypeSelectActivity target, View source) {
    this.target = target;

    View view;
    // A missing view makes findRequiredView fail, and the description names the field and method
    // in the error.
    view = Utils.findRequiredView(source, R.id.type_back, "field 'typeBack' and method 'onViewClicked'");
    target.typeBack = Utils.castView(view, R.id.type_back, "field 'typeBack'", RelativeLayout.class);
    viewTypeBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.typeListview = Utils.findRequiredViewAsType(source, R.id.type_listview, "field 'typeListview'", ListView.class);
    view = Utils.findRequiredView(source, R.id.type_add_btn, "field 'typeAddBtn' and method 'onViewClicked'");
    target.typeAddBtn = Utils.castView(view, R.id.type_add_btn, "field 'typeAddBtn'", Button.class);
    viewTypeAddBtn = view;
    // Both clickable views share onViewClicked, which branches on view id; the debouncing listener
    // drops clicks that follow too closely.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.noType = Utils.findRequiredViewAsType(source, R.id.type_no, "field 'noType'", TextView.class);
  }

  @Override
  public void unbind() {
    OTCTypeSelectActivity target = this.target;
    // The target is nulled right after this check, so any second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.typeBack = null;
    target.typeListview = null;
    target.typeAddBtn = null;
    target.noType = null;

    // Detaching the listeners stops clicks from reaching an activity whose bound fields are now
    // null.
    viewTypeBack.setOnClickListener(null);
    viewTypeBack = null;
    viewTypeAddBtn.setOnClickListener(null);
    viewTypeAddBtn = null;
  }
}
