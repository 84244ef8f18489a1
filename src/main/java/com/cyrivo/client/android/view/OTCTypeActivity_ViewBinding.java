/*
 * Binds OTCTypeActivity's back area and three selectable rows, labelled by bank, alipay and wechat
 * ids, and sends every tap on them to the activity's onViewClicked. The two constructors differ
 * only in the search root: the decor view or a root the caller passes. Each view is found by id
 * within that root, cast into the activity's field and kept in a local field. It then gets a
 * debouncing listener. unbind nulls the four activity fields and removes the four listeners. It
 * works only once and throws IllegalStateException on a second call.
 */
package com.cyrivo.client.android.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;

public class OTCTypeActivity_ViewBinding implements Unbinder {
  private OTCTypeActivity target;

  /**
   * Kept so unbind can remove the listeners; the activity's matching fields are nulled first and
   * cannot be used for that.
   */
  private View typeBackView;
  private View bankOtcTypeLinearView;
  private View alipayOtcTypeLinearView;
  private View wechatOtcTypeLinearView;

  public OTCTypeActivity_ViewBinding(OTCTypeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OTCTypeActivity_ViewBinding(final OTCTypeActivity target, View source) {
    this.target = target;

    View view;
    // type_back is also used by OTCPromiseTypeActivity, but each lookup searches only this
    // screen's root, so the shared id name does not cause a clash.
    view = Utils.findRequiredView(source, R.id.type_back, "field 'typeBack' and method 'onViewClicked'");
    target.typeBack = Utils.castView(view, R.id.type_back, "field 'typeBack'", RelativeLayout.class);
    typeBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The three option rows are bound the same way, and onViewClicked must separate them by
    // view.getId().
    view = Utils.findRequiredView(source, R.id.bank_otc_type_linear, "field 'bankOtcTypeLinear' and method 'onViewClicked'");
    target.bankOtcTypeLinear = Utils.castView(view, R.id.bank_otc_type_linear, "field 'bankOtcTypeLinear'", LinearLayout.class);
    bankOtcTypeLinearView = view;
    // The debouncing listener drops rapid repeat taps before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.alipay_otc_type_linear, "field 'alipayOtcTypeLinear' and method 'onViewClicked'");
    target.alipayOtcTypeLinear = Utils.castView(view, R.id.alipay_otc_type_linear, "field 'alipayOtcTypeLinear'", LinearLayout.class);
    alipayOtcTypeLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wechat_otc_type_linear, "field 'wechatOtcTypeLinear' and method 'onViewClicked'");
    target.wechatOtcTypeLinear = Utils.castView(view, R.id.wechat_otc_type_linear, "field 'wechatOtcTypeLinear'", LinearLayout.class);
    wechatOtcTypeLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    OTCTypeActivity target = this.target;
    // A null target shows that bindings were already cleared, so a repeat call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding its views after unbinding.
    target.typeBack = null;
    target.bankOtcTypeLinear = null;
    target.alipayOtcTypeLinear = null;
    target.wechatOtcTypeLinear = null;

    // Removing each listener breaks the link from the view back to the activity that the anonymous
    // listener created.
    typeBackView.setOnClickListener(null);
    typeBackView = null;
    bankOtcTypeLinearView.setOnClickListener(null);
    bankOtcTypeLinearView = null;
    alipayOtcTypeLinearView.setOnClickListener(null);
    alipayOtcTypeLinearView = null;
    wechatOtcTypeLinearView.setOnClickListener(null);
    wechatOtcTypeLinearView = null;
  }
}
