/*
 * Binds OTCVerifyActivity's views by id and wires three of them to its onViewClicked handler, then
 * undoes all of it on unbind. The constructor finds each view in the given source, casts it to the
 * field's type and stores it on the target; Butterknife's required-view helpers throw if a view is
 * absent or of the wrong type. Views that take clicks are also kept in this object's own fields,
 * so unbind can detach their listeners after the target's references are cleared.
 */
package com.cyrivo.client.android.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.widget.VerifyCodeView;

public class OTCVerifyActivity_ViewBinding implements Unbinder {
  private OTCVerifyActivity target;

  /**
   * Kept only so unbind can remove the click listener; the target's own field is nulled
   * separately.
   */
  private View verifyBackClick;

  private View verifyCodeButClick;

  private View verifyBtnClick;

  public OTCVerifyActivity_ViewBinding(OTCVerifyActivity target) {
    // Searches from the window's decor view, so every bound id must be in the activity's inflated
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public OTCVerifyActivity_ViewBinding(final OTCVerifyActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.verify_back, "field 'verifyBack' and method 'onViewClicked'");
    target.verifyBack = Utils.castView(view, R.id.verify_back, "field 'verifyBack'", RelativeLayout.class);
    verifyBackClick = view;
    // All three clickable views forward to the same onViewClicked, which receives the clicked view
    // and has to tell them apart by it; the debouncing listener filters rapid repeated clicks.
    verifyBackClick.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.otcTab = Utils.findRequiredViewAsType(source, R.id.otc_tab, "field 'otcTab'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.verify_code_but, "field 'verifyCodeBut' and method 'onViewClicked'");
    target.verifyCodeBut = Utils.castView(view, R.id.verify_code_but, "field 'verifyCodeBut'", Button.class);
    verifyCodeButClick = view;
    verifyCodeButClick.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.codeView = Utils.findRequiredViewAsType(source, R.id.code_view, "field 'codeView'", LinearLayout.class);
    target.gcodeView = Utils.findRequiredViewAsType(source, R.id.gcode_view, "field 'gcodeView'", LinearLayout.class);
    target.otcVerifyView = Utils.findRequiredViewAsType(source, R.id.otc_verify_view, "field 'otcVerifyView'", VerifyCodeView.class);
    view = Utils.findRequiredView(source, R.id.verify_btn, "field 'verifyBtn' and method 'onViewClicked'");
    target.verifyBtn = Utils.castView(view, R.id.verify_btn, "field 'verifyBtn'", Button.class);
    verifyBtnClick = view;
    verifyBtnClick.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    OTCVerifyActivity target = this.target;
    // target doubles as the bound flag: it is cleared on the first call, so a second unbind throws
    // instead of touching views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.verifyBack = null;
    target.otcTab = null;
    target.verifyCodeBut = null;
    target.codeView = null;
    target.gcodeView = null;
    target.otcVerifyView = null;
    target.verifyBtn = null;

    // Listeners are removed so the views no longer hold callbacks into the activity once unbound.
    verifyBackClick.setOnClickListener(null);
    verifyBackClick = null;
    verifyCodeButClick.setOnClickListener(null);
    verifyCodeButClick = null;
    verifyBtnClick.setOnClickListener(null);
    verifyBtnClick = null;
  }
}
