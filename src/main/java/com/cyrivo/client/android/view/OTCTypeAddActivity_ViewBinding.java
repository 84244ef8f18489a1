/*
 * Finds the add-payment-method screen's views in the activity's view tree, assigns them to the
 * activity's fields, and unbinds them again. The constructor must run before any of those fields
 * are read. It also attaches a click listener to the back button, the submit button and the
 * QR-code row, and all three call the activity's onViewClicked. unbind reverses this work: it
 * clears every assigned field and detaches the three listeners, and it may be called only once.
 */
package com.cyrivo.client.android.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;

public class OTCTypeAddActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind nulls it first, so a second unbind call hits
   * the guard and throws.
   */
  private OTCTypeAddActivity target;

  /**
   * Each clickable view is kept here as well as in the activity's field, because unbind clears the
   * activity's fields before it detaches the listeners and still needs these references.
   */
  private View viewAddTypeBack;

  private View viewAddTypeBtn;

  private View viewQrCodeRl;

  public OTCTypeAddActivity_ViewBinding(OTCTypeAddActivity target) {
    // The window's decor view is used as the search root, so the activity's content view must
    // already be set or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public OTCTypeAddActivity_ViewBinding(final OTCTypeAddActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception naming this description when the id is absent, so a
    // layout missing this view stops binding here.
    view = Utils.findRequiredView(source, R.id.add_type_back, "field 'addTypeBack' and method 'onViewClicked'");
    // castView checks that the found view is a RelativeLayout before it is stored, so a layout
    // that uses another widget type for this id fails at bind time.
    target.addTypeBack = Utils.castView(view, R.id.add_type_back, "field 'addTypeBack'", RelativeLayout.class);
    viewAddTypeBack = view;
    // The debouncing listener drops a click that follows another too quickly; the activity tells
    // the three clickable views apart by view id inside onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // findRequiredViewAsType combines the lookup and the type check for views that need no click
    // listener.
    target.addTypeTitle = Utils.findRequiredViewAsType(source, R.id.add_type_title, "field 'addTypeTitle'", TextView.class);
    target.addTypeNameEdt = Utils.findRequiredViewAsType(source, R.id.add_type_name_edt, "field 'addTypeNameEdt'", TextView.class);
    target.addTypeNumber = Utils.findRequiredViewAsType(source, R.id.add_type_number, "field 'addTypeNumber'", TextView.class);
    target.addTypeNumberEdt = Utils.findRequiredViewAsType(source, R.id.add_type_number_edt, "field 'addTypeNumberEdt'", EditText.class);
    target.otcBankNameEdt = Utils.findRequiredViewAsType(source, R.id.otc_bank_name_edt, "field 'otcBankNameEdt'", EditText.class);
    target.otcBankChildEdt = Utils.findRequiredViewAsType(source, R.id.otc_bank_child_edt, "field 'otcBankChildEdt'", EditText.class);
    target.bankView = Utils.findRequiredViewAsType(source, R.id.bank_view, "field 'bankView'", LinearLayout.class);
    target.otcWechatAlipayHint = Utils.findRequiredViewAsType(source, R.id.otc_wechat_alipay_hint, "field 'otcWechatAlipayHint'", TextView.class);
    target.qrcodeReceiveUpImg = Utils.findRequiredViewAsType(source, R.id.qrcode_receive_up_img, "field 'qrcodeReceiveUpImg'", ImageView.class);
    target.wechatAlipayView = Utils.findRequiredViewAsType(source, R.id.wechat_alipay_view, "field 'wechatAlipayView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.add_type_btn, "field 'addTypeBtn' and method 'onViewClicked'");
    target.addTypeBtn = Utils.castView(view, R.id.add_type_btn, "field 'addTypeBtn'", Button.class);
    viewAddTypeBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.qrcode_receive_up_rl, "field 'qrCodeRl' and method 'onViewClicked'");
    target.qrCodeRl = Utils.castView(view, R.id.qrcode_receive_up_rl, "field 'qrCodeRl'", RelativeLayout.class);
    viewQrCodeRl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.qrcodeReceiveUpImgReal = Utils.findRequiredViewAsType(source, R.id.qrcode_receive_up_img_real, "field 'qrcodeReceiveUpImgReal'", ImageView.class);
  }

  @Override
  public void unbind() {
    OTCTypeAddActivity target = this.target;
    // Read-then-null keeps the local reference for clearing fields while marking the binding as
    // spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addTypeBack = null;
    target.addTypeTitle = null;
    target.addTypeNameEdt = null;
    target.addTypeNumber = null;
    target.addTypeNumberEdt = null;
    target.otcBankNameEdt = null;
    target.otcBankChildEdt = null;
    target.bankView = null;
    target.otcWechatAlipayHint = null;
    target.qrcodeReceiveUpImg = null;
    target.wechatAlipayView = null;
    target.addTypeBtn = null;
    target.qrCodeRl = null;
    target.qrcodeReceiveUpImgReal = null;

    // Listeners are removed so the views no longer call back into an activity whose bindings are
    // gone.
    viewAddTypeBack.setOnClickListener(null);
    viewAddTypeBack = null;
    viewAddTypeBtn.setOnClickListener(null);
    viewAddTypeBtn = null;
    viewQrCodeRl.setOnClickListener(null);
    viewQrCodeRl = null;
  }
}
