/*
 * Looks up the views of OTCActivity's layout, stores each one in a field of the activity, and
 * sends clicks on twelve of them to the activity's single onViewClicked(View) method. That method
 * receives the clicked view, which is the only way to tell the sources apart. All binding happens
 * once, in the constructor, against a root view whose hierarchy must already contain every listed
 * id. unbind() later nulls the activity's 35 fields and removes the twelve listeners. This object
 * keeps the clicked views in its own fields only so unbind() can reach them again, and a second
 * unbind() throws.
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

import com.google.android.material.tabs.TabLayout;
import com.cyrivo.client.android.R;

public class OTCActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind(); a null value is how unbind() detects
   * that it already ran.
   */
  private OTCActivity target;

  /**
   * One field per view that got a click listener, so unbind() can remove exactly those listeners;
   * views that are only looked up need no entry here.
   */
  private View otcBackClickView;
  private View otcBuyClickView;
  private View otcSellClickView;
  private View otcCurrencyLinearClickView;
  private View otcPromiseLinearClickView;
  private View otcSelectBankClickView;
  private View otcSelectAlipayClickView;
  private View otcSelectWechatClickView;
  private View otcBtnClickView;
  private View otcSellAllClickView;
  private View otcSellTypeClickView;
  private View otcHistoryClickView;

  /**
   * Binds against the window's decor view, so it must run after the activity has set its content
   * view; before that the ids are not in the hierarchy and the first lookup throws
   * IllegalStateException.
   */
  public OTCActivity_ViewBinding(OTCActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws IllegalStateException naming the field when an id is missing from
   * source or the view has an unexpected class, so a layout edit that drops or retypes a view
   * fails here at bind time instead of later in the activity.
   */
  public OTCActivity_ViewBinding(final OTCActivity target, View source) {
    this.target = target;

    // Reused for every clickable view: the View returned by findRequiredView is cast into the
    // activity field and also remembered as the click view, so the listener sits on the same
    // object the field holds.
    View view;
    // The description string only feeds the exception message; it names both the field and the
    // method because this view serves both.
    view = Utils.findRequiredView(source, R.id.otc_back, "field 'otcBack' and method 'onViewClicked'");
    target.otcBack = Utils.castView(view, R.id.otc_back, "field 'otcBack'", RelativeLayout.class);
    otcBackClickView = view;
    // DebouncingOnClickListener ignores further clicks until a re-enable it posts to the clicked
    // view has run, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed through unchanged; every clickable view bound in this class
        // lands in this same method.
        target.onViewClicked(v);
      }
    });
    // Buy and sell follow the same steps as back: lookup, cast into the field, remember the click
    // view, attach a debounced listener.
    view = Utils.findRequiredView(source, R.id.otc_buy, "field 'otcBuy' and method 'onViewClicked'");
    target.otcBuy = Utils.castView(view, R.id.otc_buy, "field 'otcBuy'", TextView.class);
    otcBuyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.otc_sell, "field 'otcSell' and method 'onViewClicked'");
    target.otcSell = Utils.castView(view, R.id.otc_sell, "field 'otcSell'", TextView.class);
    otcSellClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without a click handler go through findRequiredViewAsType, which finds and casts in
    // one call and needs no local or click-view field.
    target.otcCurrency = Utils.findRequiredViewAsType(source, R.id.otc_currency, "field 'otcCurrency'", TextView.class);
    target.otcCurrencyHint = Utils.findRequiredViewAsType(source, R.id.otc_currency_hint, "field 'otcCurrencyHint'", TextView.class);
    // The container row carries the click here, not the otcCurrency or otcCurrencyHint text views
    // bound just above.
    view = Utils.findRequiredView(source, R.id.otc_currency_linear, "field 'otcCurrencyLinear' and method 'onViewClicked'");
    target.otcCurrencyLinear = Utils.castView(view, R.id.otc_currency_linear, "field 'otcCurrencyLinear'", LinearLayout.class);
    otcCurrencyLinearClickView = view;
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
    otcPromiseLinearClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.otcCurrencyRate = Utils.findRequiredViewAsType(source, R.id.otc_currency_rate, "field 'otcCurrencyRate'", TextView.class);
    // otcTab is bound as a Material TabLayout, but no listener is attached to it in this class.
    target.otcTab = Utils.findRequiredViewAsType(source, R.id.otc_tab, "field 'otcTab'", TabLayout.class);
    target.otcUnit = Utils.findRequiredViewAsType(source, R.id.otc_unit, "field 'otcUnit'", TextView.class);
    // The bank, Alipay and WeChat choices each get their own listener, yet all three end in the
    // same handler, separated only by their ids.
    view = Utils.findRequiredView(source, R.id.otc_select_bank, "field 'otcSelectBank' and method 'onViewClicked'");
    target.otcSelectBank = Utils.castView(view, R.id.otc_select_bank, "field 'otcSelectBank'", TextView.class);
    otcSelectBankClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.otc_select_alipay, "field 'otcSelectAlipay' and method 'onViewClicked'");
    target.otcSelectAlipay = Utils.castView(view, R.id.otc_select_alipay, "field 'otcSelectAlipay'", TextView.class);
    otcSelectAlipayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.otc_select_wechat, "field 'otcSelectWechat' and method 'onViewClicked'");
    target.otcSelectWechat = Utils.castView(view, R.id.otc_select_wechat, "field 'otcSelectWechat'", TextView.class);
    otcSelectWechatClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.otcRate = Utils.findRequiredViewAsType(source, R.id.otc_rate, "field 'otcRate'", TextView.class);
    // Cast to Button, so the layout element with this id must be a Button or a subclass, or
    // castView throws.
    view = Utils.findRequiredView(source, R.id.otc_btn, "field 'otcBtn' and method 'onViewClicked'");
    target.otcBtn = Utils.castView(view, R.id.otc_btn, "field 'otcBtn'", Button.class);
    otcBtnClickView = view;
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
    view = Utils.findRequiredView(source, R.id.otc_sell_all, "field 'otcSellAll' and method 'onViewClicked'");
    target.otcSellAll = Utils.castView(view, R.id.otc_sell_all, "field 'otcSellAll'", TextView.class);
    otcSellAllClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.otcSellAccount = Utils.findRequiredViewAsType(source, R.id.otc_sell_account, "field 'otcSellAccount'", TextView.class);
    target.otcSellTypeImg = Utils.findRequiredViewAsType(source, R.id.otc_sell_type_img, "field 'otcSellTypeImg'", ImageView.class);
    target.otcSellTypeName = Utils.findRequiredViewAsType(source, R.id.otc_sell_type_name, "field 'otcSellTypeName'", TextView.class);
    target.otcSellTypeNumber = Utils.findRequiredViewAsType(source, R.id.otc_sell_type_number, "field 'otcSellTypeNumber'", TextView.class);
    target.inputType = Utils.findRequiredViewAsType(source, R.id.input_type, "field 'inputType'", TextView.class);
    // edtAmount is the only EditText bound, and no listener is attached to it here, so text
    // changes are not observed by this class.
    target.edtAmount = Utils.findRequiredViewAsType(source, R.id.edt_amount, "field 'edtAmount'", EditText.class);
    target.otcSellAllView = Utils.findRequiredViewAsType(source, R.id.otc_sell_all_view, "field 'otcSellAllView'", LinearLayout.class);
    target.linearAvailableView = Utils.findRequiredViewAsType(source, R.id.linear_available_view, "field 'linearAvailableView'", LinearLayout.class);
    target.typeTitle = Utils.findRequiredViewAsType(source, R.id.type_title, "field 'typeTitle'", TextView.class);
    target.typeOption = Utils.findRequiredViewAsType(source, R.id.type_option, "field 'typeOption'", ImageView.class);
    target.otcBuyTypeView = Utils.findRequiredViewAsType(source, R.id.otc_buy_type_view, "field 'otcBuyTypeView'", LinearLayout.class);
    // The activity field is otcSellTypeView while its click view is stored as
    // otcSellTypeClickView; unbind() clears them under those two different names.
    view = Utils.findRequiredView(source, R.id.otc_sell_type_view, "field 'otcSellTypeView' and method 'onViewClicked'");
    target.otcSellTypeView = Utils.castView(view, R.id.otc_sell_type_view, "field 'otcSellTypeView'", LinearLayout.class);
    otcSellTypeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.otc_history, "field 'otcHistory' and method 'onViewClicked'");
    target.otcHistory = Utils.castView(view, R.id.otc_history, "field 'otcHistory'", RelativeLayout.class);
    otcHistoryClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Drops every reference this binding created: first the activity's view fields, then the
   * listeners on the remembered click views.
   */
  @Override
  public void unbind() {
    OTCActivity target = this.target;
    // A second call finds target null and throws instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any field, so the object already counts as unbound for any later call.
    this.target = null;

    // Every field assigned in the constructor is reset here, including those also kept as click
    // views; a field added to the constructor needs a matching line in this list.
    target.otcBack = null;
    target.otcBuy = null;
    target.otcSell = null;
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
    target.otcSellAll = null;
    target.otcSellAccount = null;
    target.otcSellTypeImg = null;
    target.otcSellTypeName = null;
    target.otcSellTypeNumber = null;
    target.inputType = null;
    target.edtAmount = null;
    target.otcSellAllView = null;
    target.linearAvailableView = null;
    target.typeTitle = null;
    target.typeOption = null;
    target.otcBuyTypeView = null;
    target.otcSellTypeView = null;
    target.otcHistory = null;

    // Removing each listener drops the anonymous class that captures target, so the views stop
    // referencing the activity; the click-view field is then nulled as well.
    otcBackClickView.setOnClickListener(null);
    otcBackClickView = null;
    otcBuyClickView.setOnClickListener(null);
    otcBuyClickView = null;
    otcSellClickView.setOnClickListener(null);
    otcSellClickView = null;
    otcCurrencyLinearClickView.setOnClickListener(null);
    otcCurrencyLinearClickView = null;
    otcPromiseLinearClickView.setOnClickListener(null);
    otcPromiseLinearClickView = null;
    otcSelectBankClickView.setOnClickListener(null);
    otcSelectBankClickView = null;
    otcSelectAlipayClickView.setOnClickListener(null);
    otcSelectAlipayClickView = null;
    otcSelectWechatClickView.setOnClickListener(null);
    otcSelectWechatClickView = null;
    otcBtnClickView.setOnClickListener(null);
    otcBtnClickView = null;
    otcSellAllClickView.setOnClickListener(null);
    otcSellAllClickView = null;
    otcSellTypeClickView.setOnClickListener(null);
    otcSellTypeClickView = null;
    otcHistoryClickView.setOnClickListener(null);
    otcHistoryClickView = null;
  }
}
