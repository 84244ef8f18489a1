/*
 * Binds the layout's views into an OTCUserBuyFragment and sends clicks on six of them to the
 * fragment's single onViewClicked method. The constructor looks each view up by id in the given
 * root, casts it and stores it in a fragment field. Clickable views are also kept here so that
 * unbind can detach their listeners later. The constructor must run before unbind, which clears
 * the fragment's fields and listeners and throws if it is called a second time.
 */
package com.cyrivo.client.android.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.cyrivo.client.android.R;

public class OTCUserBuyFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind sets this to null, and that is how a repeated
   * unbind is detected.
   */
  private OTCUserBuyFragment target;

  /**
   * These clickable views are held only so that unbind can remove their listeners; the fragment's
   * own typed fields are cleared separately.
   */
  private View viewOtcSelectAlipay;

  private View viewOtcCurrencyLinear;

  private View viewOtcSelectWechat;

  private View viewOtcPromiseLinear;

  private View viewOtcSelectBank;

  private View viewOtcBtn;

  public OTCUserBuyFragment_ViewBinding(final OTCUserBuyFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from the root or the view has another
    // class; the quoted text only names the field in that error.
    target.otcCurrency = Utils.findRequiredViewAsType(source, R.id.otc_currency, "field 'otcCurrency'", TextView.class);
    target.otcCurrencyHint = Utils.findRequiredViewAsType(source, R.id.otc_currency_hint, "field 'otcCurrencyHint'", TextView.class);
    // A clickable view is fetched untyped first, so the same View can receive the listener and
    // also be cast for the fragment's field.
    view = Utils.findRequiredView(source, R.id.otc_currency_linear, "field 'otcCurrencyLinear' and method 'onViewClicked'");
    target.otcCurrencyLinear = Utils.castView(view, R.id.otc_currency_linear, "field 'otcCurrencyLinear'", LinearLayout.class);
    viewOtcCurrencyLinear = view;
    // The debouncing listener ignores a click that lands before the previous one has been
    // dispatched. Every bound click passes the clicked view to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.otcPromise = Utils.findRequiredViewAsType(source, R.id.otc_promise, "field 'otcPromise'", TextView.class);
    target.otcPromiseHint = Utils.findRequiredViewAsType(source, R.id.otc_promise_hint, "field 'otcPromiseHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.otc_promise_linear, "field 'otcPromiseLinear' and method 'onViewClicked'");
    target.otcPromiseLinear = Utils.castView(view, R.id.otc_promise_linear, "field 'otcPromiseLinear'", LinearLayout.class);
    viewOtcPromiseLinear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.otcCurrencyRate = Utils.findRequiredViewAsType(source, R.id.otc_currency_rate, "field 'otcCurrencyRate'", TextView.class);
    target.otcTab = Utils.findRequiredViewAsType(source, R.id.otc_tab, "field 'otcTab'", TabLayout.class);
    target.otcUnit = Utils.findRequiredViewAsType(source, R.id.otc_unit, "field 'otcUnit'", TextView.class);
    // The three selector views are TextViews that take clicks. They share the one handler, so the
    // view passed in is the only thing that tells their clicks apart.
    view = Utils.findRequiredView(source, R.id.otc_select_bank, "field 'otcSelectBank' and method 'onViewClicked'");
    target.otcSelectBank = Utils.castView(view, R.id.otc_select_bank, "field 'otcSelectBank'", TextView.class);
    viewOtcSelectBank = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.otc_select_alipay, "field 'otcSelectAlipay' and method 'onViewClicked'");
    target.otcSelectAlipay = Utils.castView(view, R.id.otc_select_alipay, "field 'otcSelectAlipay'", TextView.class);
    viewOtcSelectAlipay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.otc_select_wechat, "field 'otcSelectWechat' and method 'onViewClicked'");
    target.otcSelectWechat = Utils.castView(view, R.id.otc_select_wechat, "field 'otcSelectWechat'", TextView.class);
    viewOtcSelectWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.otcRate = Utils.findRequiredViewAsType(source, R.id.otc_rate, "field 'otcRate'", TextView.class);
    // The button is cast to Button, so a layout that swaps in another widget fails here at bind
    // time rather than later.
    view = Utils.findRequiredView(source, R.id.otc_btn, "field 'otcBtn' and method 'onViewClicked'");
    target.otcBtn = Utils.castView(view, R.id.otc_btn, "field 'otcBtn'", Button.class);
    viewOtcBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.otcRateText = Utils.findRequiredViewAsType(source, R.id.otc_rate_text, "field 'otcRateText'", TextView.class);
    target.otcAmt = Utils.findRequiredViewAsType(source, R.id.otc_amt, "field 'otcAmt'", TextView.class);
    target.otcTotal = Utils.findRequiredViewAsType(source, R.id.otc_total, "field 'otcTotal'", TextView.class);
    target.otcInfo = Utils.findRequiredViewAsType(source, R.id.otc_info, "field 'otcInfo'", LinearLayout.class);
    target.inputType = Utils.findRequiredViewAsType(source, R.id.input_type, "field 'inputType'", TextView.class);
    target.edtAmount = Utils.findRequiredViewAsType(source, R.id.edt_amount, "field 'edtAmount'", EditText.class);
  }

  @Override
  public void unbind() {
    // Copies the target to a local and then nulls the field first, so a second unbind hits the
    // exception instead of clearing everything again.
    OTCUserBuyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With these fields nulled, any later use of them fails with NullPointerException instead of
    // touching a detached view.
    target.otcCurrency = null;
    target.otcCurrencyHint = null;
    target.otcCurrencyLinear = null;
    target.otcPromise = null;
    target.otcPromiseHint = null;
    target.otcPromiseLinear = null;
    target.otcCurrencyRate = null;
    target.otcTab = null;
    target.otcUnit = null;
    target.otcSelectBank = null;
    target.otcSelectAlipay = null;
    target.otcSelectWechat = null;
    target.otcRate = null;
    target.otcBtn = null;
    target.otcRateText = null;
    target.otcAmt = null;
    target.otcTotal = null;
    target.otcInfo = null;
    target.inputType = null;
    target.edtAmount = null;

    // Each anonymous listener captures the fragment, so removing the listeners stops the views
    // from keeping the fragment reachable after unbind.
    viewOtcCurrencyLinear.setOnClickListener(null);
    viewOtcCurrencyLinear = null;
    viewOtcPromiseLinear.setOnClickListener(null);
    viewOtcPromiseLinear = null;
    viewOtcSelectBank.setOnClickListener(null);
    viewOtcSelectBank = null;
    viewOtcSelectAlipay.setOnClickListener(null);
    viewOtcSelectAlipay = null;
    viewOtcSelectWechat.setOnClickListener(null);
    viewOtcSelectWechat = null;
    viewOtcBtn.setOnClickListener(null);
    viewOtcBtn = null;
  }
}
