/*
 * Looks up the views of OTCInfoActivity's layout into 34 fields of the activity and sends clicks
 * from six of them, the back button, the order row, the type row, cancel, confirm and the
 * info_w_a_name row, to one onViewClicked(View). The constructor needs a root view whose hierarchy
 * holds every listed id; a missing or differently typed view makes it throw IllegalStateException
 * naming the field. unbind() undoes the work: it nulls every bound field, removes the six
 * listeners and refuses a second call.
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

public class OTCInfoActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind(); null afterwards, which is what makes a repeated unbind()
   * throw.
   */
  private OTCInfoActivity target;

  /**
   * Kept only so unbind() can remove the six listeners; the names do not always match the activity
   * fields, for example infoOrderClickView holds infoOrderLinear, so follow the assignments.
   */
  private View infoBackClickView;
  private View infoOrderClickView;
  private View infoTypeClickView;
  private View infoOrderCancelClickView;
  private View infoOrderConfirmClickView;
  private View infoWANameClickView;

  /**
   * Binds against the window's decor view, so it must run after the activity has set its content
   * view.
   */
  public OTCInfoActivity_ViewBinding(OTCInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OTCInfoActivity_ViewBinding(final OTCInfoActivity target, View source) {
    this.target = target;

    View view;
    // The same View object becomes the infoBack field, the remembered click view and the
    // listener's host.
    view = Utils.findRequiredView(source, R.id.info_back, "field 'infoBack' and method 'onViewClicked'");
    target.infoBack = Utils.castView(view, R.id.info_back, "field 'infoBack'", RelativeLayout.class);
    infoBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every click in this class reaches this one method with the clicked view, whose id is
        // what distinguishes back from cancel or confirm.
        target.onViewClicked(v);
      }
    });
    target.infoType = Utils.findRequiredViewAsType(source, R.id.info_type, "field 'infoType'", TextView.class);
    target.infoTime = Utils.findRequiredViewAsType(source, R.id.info_time, "field 'infoTime'", TextView.class);
    target.infoTimeTip = Utils.findRequiredViewAsType(source, R.id.info_time_tip, "field 'infoTimeTip'", TextView.class);
    target.infoMoneyText = Utils.findRequiredViewAsType(source, R.id.info_money_text, "field 'infoMoneyText'", TextView.class);
    target.infoMoney = Utils.findRequiredViewAsType(source, R.id.info_money, "field 'infoMoney'", TextView.class);
    target.infoPrice = Utils.findRequiredViewAsType(source, R.id.info_price, "field 'infoPrice'", TextView.class);
    target.infoAmount = Utils.findRequiredViewAsType(source, R.id.info_amount, "field 'infoAmount'", TextView.class);
    // The order text itself has no listener; the surrounding info_order_linear row looked up next
    // is what responds to clicks.
    target.infoOrder = Utils.findRequiredViewAsType(source, R.id.info_order, "field 'infoOrder'", TextView.class);
    view = Utils.findRequiredView(source, R.id.info_order_linear, "field 'infoOrderLinear' and method 'onViewClicked'");
    target.infoOrderLinear = Utils.castView(view, R.id.info_order_linear, "field 'infoOrderLinear'", LinearLayout.class);
    infoOrderClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.infoPerson = Utils.findRequiredViewAsType(source, R.id.info_person, "field 'infoPerson'", TextView.class);
    target.infoTypeInfoName = Utils.findRequiredViewAsType(source, R.id.info_type_info_name, "field 'infoTypeInfoName'", TextView.class);
    target.infoTypeInfo = Utils.findRequiredViewAsType(source, R.id.info_type_info, "field 'infoTypeInfo'", TextView.class);
    target.infoTypeName = Utils.findRequiredViewAsType(source, R.id.info_type_name, "field 'infoTypeName'", TextView.class);
    target.infoTypeNumber = Utils.findRequiredViewAsType(source, R.id.info_type_number, "field 'infoTypeNumber'", TextView.class);
    // The type row is clickable as a whole; the four type text views bound just above only
    // display.
    view = Utils.findRequiredView(source, R.id.info_type_linear, "field 'infoTypeLinear' and method 'onViewClicked'");
    target.infoTypeLinear = Utils.castView(view, R.id.info_type_linear, "field 'infoTypeLinear'", LinearLayout.class);
    infoTypeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.infoNotice = Utils.findRequiredViewAsType(source, R.id.info_notice, "field 'infoNotice'", TextView.class);
    target.infoNoticeInfo = Utils.findRequiredViewAsType(source, R.id.info_notice_info, "field 'infoNoticeInfo'", TextView.class);
    target.infoTips = Utils.findRequiredViewAsType(source, R.id.info_tips, "field 'infoTips'", TextView.class);
    target.infoTipsInfo = Utils.findRequiredViewAsType(source, R.id.info_tips_info, "field 'infoTipsInfo'", TextView.class);
    // Cancel and confirm are both cast to Button, so the layout must declare Button or a subclass
    // for these ids, and both end in the same handler.
    view = Utils.findRequiredView(source, R.id.info_order_cancel, "field 'infoOrderCancel' and method 'onViewClicked'");
    target.infoOrderCancel = Utils.castView(view, R.id.info_order_cancel, "field 'infoOrderCancel'", Button.class);
    infoOrderCancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.info_order_confirm, "field 'infoOrderConfirm' and method 'onViewClicked'");
    target.infoOrderConfirm = Utils.castView(view, R.id.info_order_confirm, "field 'infoOrderConfirm'", Button.class);
    infoOrderConfirmClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // From here the remaining plain views are looked up one by one without listeners, so they need
    // no click-view field.
    target.resultPersonImg = Utils.findRequiredViewAsType(source, R.id.result_person_img, "field 'resultPersonImg'", ImageView.class);
    target.resultPerson = Utils.findRequiredViewAsType(source, R.id.result_person, "field 'resultPerson'", TextView.class);
    target.resultTimeView = Utils.findRequiredViewAsType(source, R.id.result_time_view, "field 'resultTimeView'", LinearLayout.class);
    target.resultTime = Utils.findRequiredViewAsType(source, R.id.result_time, "field 'resultTime'", TextView.class);
    target.personView = Utils.findRequiredViewAsType(source, R.id.person_view, "field 'personView'", LinearLayout.class);
    // infoWAName is only displayed; its clickable row, info_w_a_name_linear, is looked up
    // separately below.
    target.infoWAName = Utils.findRequiredViewAsType(source, R.id.info_w_a_name, "field 'infoWAName'", TextView.class);
    target.infoWA = Utils.findRequiredViewAsType(source, R.id.info_w_a, "field 'infoWA'", TextView.class);
    target.infoWAImg = Utils.findRequiredViewAsType(source, R.id.info_w_a_img, "field 'infoWAImg'", ImageView.class);
    target.infoWAView = Utils.findRequiredViewAsType(source, R.id.info_w_a_view, "field 'infoWAView'", RelativeLayout.class);
    target.btnView = Utils.findRequiredViewAsType(source, R.id.btn_view, "field 'btnView'", LinearLayout.class);
    // Found after the views inside it; lookup order does not matter because every search starts
    // again from source.
    view = Utils.findRequiredView(source, R.id.info_w_a_name_linear, "field 'infoWANameLinear' and method 'onViewClicked'");
    target.infoWANameLinear = Utils.castView(view, R.id.info_w_a_name_linear, "field 'infoWANameLinear'", LinearLayout.class);
    infoWANameClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.infoPersonView = Utils.findRequiredViewAsType(source, R.id.info_person_view, "field 'infoPersonView'", LinearLayout.class);
  }

  /**
   * Clears the 34 activity fields and then detaches the six listeners so the views stop holding
   * the activity.
   */
  @Override
  public void unbind() {
    OTCInfoActivity target = this.target;
    // A second call finds target null and throws rather than nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field assigned in the constructor is reset here; adding a binding above means adding
    // its reset to this list.
    target.infoBack = null;
    target.infoType = null;
    target.infoTime = null;
    target.infoTimeTip = null;
    target.infoMoneyText = null;
    target.infoMoney = null;
    target.infoPrice = null;
    target.infoAmount = null;
    target.infoOrder = null;
    target.infoOrderLinear = null;
    target.infoPerson = null;
    target.infoTypeInfoName = null;
    target.infoTypeInfo = null;
    target.infoTypeName = null;
    target.infoTypeNumber = null;
    target.infoTypeLinear = null;
    target.infoNotice = null;
    target.infoNoticeInfo = null;
    target.infoTips = null;
    target.infoTipsInfo = null;
    target.infoOrderCancel = null;
    target.infoOrderConfirm = null;
    target.resultPersonImg = null;
    target.resultPerson = null;
    target.resultTimeView = null;
    target.resultTime = null;
    target.personView = null;
    target.infoWAName = null;
    target.infoWA = null;
    target.infoWAImg = null;
    target.infoWAView = null;
    target.btnView = null;
    target.infoWANameLinear = null;
    target.infoPersonView = null;

    // Removing each listener drops the anonymous class that captures target; the click-view field
    // is then nulled so this object holds no views either.
    infoBackClickView.setOnClickListener(null);
    infoBackClickView = null;
    infoOrderClickView.setOnClickListener(null);
    infoOrderClickView = null;
    infoTypeClickView.setOnClickListener(null);
    infoTypeClickView = null;
    infoOrderCancelClickView.setOnClickListener(null);
    infoOrderCancelClickView = null;
    infoOrderConfirmClickView.setOnClickListener(null);
    infoOrderConfirmClickView = null;
    infoWANameClickView.setOnClickListener(null);
    infoWANameClickView = null;
  }
}
