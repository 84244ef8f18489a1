/*
 * Binds the OTC promise screen's layout views into fields of an OTCPromiseActivity and routes nine
 * of those views' clicks to the activity's onViewClicked(View). Construction does all the work in
 * one pass: it looks up each id under a root view, casts it to the field's type, stores it on the
 * activity and, for the clickable ones, keeps its own reference and attaches a debounced listener.
 * unbind reverses this by nulling the activity's fields and detaching every listener. It can be
 * called once only, after which the object is spent.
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

public class OTCPromiseActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind runs; unbind uses null here to detect a second call.
   */
  private OTCPromiseActivity target;

  /**
   * Each clickable view is also kept here because unbind clears the activity's fields before
   * detaching listeners, so it still needs these to reach the views.
   */
  private View otcBackClickView;

  private View otcBuyClickView;

  private View otcSellClickView;

  private View otcCurrencyLinearClickView;

  private View otcSelectBankClickView;

  private View otcSelectAlipayClickView;

  private View otcSelectWechatClickView;

  private View otcBtnClickView;

  private View otcDelBtnClickView;

  /**
   * Searches from the window's decor view, so the activity's layout must already be set; otherwise
   * the first required lookup throws.
   */
  public OTCPromiseActivity_ViewBinding(OTCPromiseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup either finds a view with the right type or throws IllegalStateException, so a
   * layout missing any of these ids fails at construction, leaving the fields bound before the
   * failure still set.
   */
  public OTCPromiseActivity_ViewBinding(final OTCPromiseActivity target, View source) {
    this.target = target;

    // Reused for every clickable view, which is looked up once and then both cast into a field and
    // given a listener.
    View view;
    // The description string is only used in the exception message when the id is missing, naming
    // the field and method that needed it.
    view = Utils.findRequiredView(source, R.id.otc_back, "field 'otcBack' and method 'onViewClicked'");
    target.otcBack = Utils.castView(view, R.id.otc_back, "field 'otcBack'", RelativeLayout.class);
    otcBackClickView = view;
    // ButterKnife's debounce flag is shared by all such listeners, so after one click any further
    // debounced click, on this or another view, is dropped until the reset posted to the main
    // thread runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All nine listeners call the same onViewClicked, passing the clicked view, so the
        // activity must tell them apart by v's id.
        target.onViewClicked(v);
      }
    });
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
    // Views with no click handler use findRequiredViewAsType, which does the lookup and cast in
    // one call and keeps no extra reference here.
    target.otcCurrency = Utils.findRequiredViewAsType(source, R.id.otc_currency, "field 'otcCurrency'", TextView.class);
    target.otcCurrencyHint = Utils.findRequiredViewAsType(source, R.id.otc_currency_hint, "field 'otcCurrencyHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.otc_currency_linear, "field 'otcCurrencyLinear' and method 'onViewClicked'");
    target.otcCurrencyLinear = Utils.castView(view, R.id.otc_currency_linear, "field 'otcCurrencyLinear'", LinearLayout.class);
    otcCurrencyLinearClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.otcCurrencyRate = Utils.findRequiredViewAsType(source, R.id.otc_currency_rate, "field 'otcCurrencyRate'", TextView.class);
    target.inputType = Utils.findRequiredViewAsType(source, R.id.input_type, "field 'inputType'", TextView.class);
    // The three EditText fields are only bound; no text listener is attached to them by this
    // class.
    target.edtAmount = Utils.findRequiredViewAsType(source, R.id.edt_amount, "field 'edtAmount'", EditText.class);
    target.otcUnit = Utils.findRequiredViewAsType(source, R.id.otc_unit, "field 'otcUnit'", TextView.class);
    target.edtSmall = Utils.findRequiredViewAsType(source, R.id.edt_small, "field 'edtSmall'", EditText.class);
    target.edtBig = Utils.findRequiredViewAsType(source, R.id.edt_big, "field 'edtBig'", EditText.class);
    target.typeTitle = Utils.findRequiredViewAsType(source, R.id.type_title, "field 'typeTitle'", TextView.class);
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
    view = Utils.findRequiredView(source, R.id.otc_btn, "field 'otcBtn' and method 'onViewClicked'");
    target.otcBtn = Utils.castView(view, R.id.otc_btn, "field 'otcBtn'", Button.class);
    otcBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.otc_del_btn, "field 'otcDelBtn' and method 'onViewClicked'");
    target.otcDelBtn = Utils.castView(view, R.id.otc_del_btn, "field 'otcDelBtn'", Button.class);
    otcDelBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This last group is display-only, so unbind clears these fields but has no listener to
    // detach.
    target.selectGuide = Utils.findRequiredViewAsType(source, R.id.select_guide, "field 'selectGuide'", TextView.class);
    target.promiseAvailable = Utils.findRequiredViewAsType(source, R.id.promise_available, "field 'promiseAvailable'", TextView.class);
    target.edtTotalAmount = Utils.findRequiredViewAsType(source, R.id.edt_total_amount, "field 'edtTotalAmount'", EditText.class);
    target.otcAmtUnit = Utils.findRequiredViewAsType(source, R.id.otc_amt_unit, "field 'otcAmtUnit'", TextView.class);
    target.totalView = Utils.findRequiredViewAsType(source, R.id.total_view, "field 'totalView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Reading into a local first lets the method clear this.target before the field resets, so
    // later calls see null.
    OTCPromiseActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding views after unbinding; any later use of
    // them by the activity will see null.
    target.otcBack = null;
    target.otcBuy = null;
    target.otcSell = null;
    target.otcCurrency = null;
    target.otcCurrencyHint = null;
    target.otcCurrencyLinear = null;
    target.otcCurrencyRate = null;
    target.inputType = null;
    target.edtAmount = null;
    target.otcUnit = null;
    target.edtSmall = null;
    target.edtBig = null;
    target.typeTitle = null;
    target.otcSelectBank = null;
    target.otcSelectAlipay = null;
    target.otcSelectWechat = null;
    target.otcBtn = null;
    target.otcDelBtn = null;
    target.selectGuide = null;
    target.promiseAvailable = null;
    target.edtTotalAmount = null;
    target.otcAmtUnit = null;
    target.totalView = null;

    // Each anonymous listener captures the activity, so it is removed from its view to drop that
    // reference; the field is then cleared too.
    otcBackClickView.setOnClickListener(null);
    otcBackClickView = null;
    otcBuyClickView.setOnClickListener(null);
    otcBuyClickView = null;
    otcSellClickView.setOnClickListener(null);
    otcSellClickView = null;
    otcCurrencyLinearClickView.setOnClickListener(null);
    otcCurrencyLinearClickView = null;
    otcSelectBankClickView.setOnClickListener(null);
    otcSelectBankClickView = null;
    otcSelectAlipayClickView.setOnClickListener(null);
    otcSelectAlipayClickView = null;
    otcSelectWechatClickView.setOnClickListener(null);
    otcSelectWechatClickView = null;
    otcBtnClickView.setOnClickListener(null);
    otcBtnClickView = null;
    otcDelBtnClickView.setOnClickListener(null);
    otcDelBtnClickView = null;
  }
}
