/*
 * Binds the layout's views into an OTCUserSellFragment by filling its fields from the given root,
 * and routes clicks on five views to the fragment's single onViewClicked method. Each clickable
 * view is also remembered here so that unbind can strip its listener. One of them,
 * otc_sell_type_view, has no field on the fragment at all and is bound only as a click target. The
 * constructor must run before unbind, and unbind may run only once.
 */
package com.cyrivo.client.android.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.cyrivo.client.android.R;

public class OTCUserSellFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which makes a second unbind throw.
   */
  private OTCUserSellFragment target;

  /**
   * These are kept only for unbind, which clears their click listeners; the five fields match the
   * five setOnClickListener calls in the constructor.
   */
  private View viewOtcCurrencyLinear;

  private View viewOtcPromiseLinear;

  private View viewOtcBtn;

  private View viewOtcSellTypeView;

  private View viewOtcSellAll;

  public OTCUserSellFragment_ViewBinding(final OTCUserSellFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the root view or has the wrong class; the
    // quoted field name appears only in that error.
    target.otcCurrency = Utils.findRequiredViewAsType(source, R.id.otc_currency, "field 'otcCurrency'", TextView.class);
    target.otcCurrencyHint = Utils.findRequiredViewAsType(source, R.id.otc_currency_hint, "field 'otcCurrencyHint'", TextView.class);
    // The untyped View receives the listener and is also cast for the fragment's LinearLayout
    // field.
    view = Utils.findRequiredView(source, R.id.otc_currency_linear, "field 'otcCurrencyLinear' and method 'onViewClicked'");
    target.otcCurrencyLinear = Utils.castView(view, R.id.otc_currency_linear, "field 'otcCurrencyLinear'", LinearLayout.class);
    viewOtcCurrencyLinear = view;
    // All bound clicks go to one method with the clicked view as its argument, so that view is
    // what separates them. The debouncing listener ignores a click that arrives before the last
    // one was dispatched.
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
    target.otcRate = Utils.findRequiredViewAsType(source, R.id.otc_rate, "field 'otcRate'", TextView.class);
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
    // The sell-all text takes clicks, so it is both stored on the fragment and given a listener.
    view = Utils.findRequiredView(source, R.id.otc_sell_all, "field 'otcSellAll' and method 'onViewClicked'");
    target.otcSellAll = Utils.castView(view, R.id.otc_sell_all, "field 'otcSellAll'", TextView.class);
    viewOtcSellAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.otcSellAccount = Utils.findRequiredViewAsType(source, R.id.otc_sell_account, "field 'otcSellAccount'", TextView.class);
    // The sell-type image and labels are display fields only. Clicks for the sell type are bound
    // below through otc_sell_type_view, which has no fragment field.
    target.otcSellTypeImg = Utils.findRequiredViewAsType(source, R.id.otc_sell_type_img, "field 'otcSellTypeImg'", ImageView.class);
    target.otcSellTypeName = Utils.findRequiredViewAsType(source, R.id.otc_sell_type_name, "field 'otcSellTypeName'", TextView.class);
    target.otcSellTypeNumber = Utils.findRequiredViewAsType(source, R.id.otc_sell_type_number, "field 'otcSellTypeNumber'", TextView.class);
    target.inputType = Utils.findRequiredViewAsType(source, R.id.input_type, "field 'inputType'", TextView.class);
    target.edtAmount = Utils.findRequiredViewAsType(source, R.id.edt_amount, "field 'edtAmount'", EditText.class);
    // This view is bound for its click only: the description names just the method, and the view
    // is kept in viewOtcSellTypeView rather than on the fragment.
    view = Utils.findRequiredView(source, R.id.otc_sell_type_view, "method 'onViewClicked'");
    viewOtcSellTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Nulling this.target before the fragment is cleared makes a repeated unbind throw instead of
    // running again.
    OTCUserSellFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // otc_sell_type_view has no entry in this list because it was never assigned to the fragment.
    target.otcCurrency = null;
    target.otcCurrencyHint = null;
    target.otcCurrencyLinear = null;
    target.otcPromise = null;
    target.otcPromiseHint = null;
    target.otcPromiseLinear = null;
    target.otcCurrencyRate = null;
    target.otcTab = null;
    target.otcUnit = null;
    target.otcRate = null;
    target.otcBtn = null;
    target.otcRateText = null;
    target.otcAmt = null;
    target.otcTotal = null;
    target.otcInfo = null;
    target.otcSellAll = null;
    target.otcSellAccount = null;
    target.otcSellTypeImg = null;
    target.otcSellTypeName = null;
    target.otcSellTypeNumber = null;
    target.inputType = null;
    target.edtAmount = null;

    // Removing each listener breaks the reference from the views back to the fragment that the
    // anonymous listeners captured.
    viewOtcCurrencyLinear.setOnClickListener(null);
    viewOtcCurrencyLinear = null;
    viewOtcPromiseLinear.setOnClickListener(null);
    viewOtcPromiseLinear = null;
    viewOtcBtn.setOnClickListener(null);
    viewOtcBtn = null;
    viewOtcSellAll.setOnClickListener(null);
    viewOtcSellAll = null;
    viewOtcSellTypeView.setOnClickListener(null);
    viewOtcSellTypeView = null;
  }
}
