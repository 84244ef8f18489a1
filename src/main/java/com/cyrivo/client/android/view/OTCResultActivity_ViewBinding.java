/*
 * Fills the fifteen view fields of OTCResultActivity from its layout and wires three of them, the
 * back area, the order row and the video view, to the activity's onViewClicked. Plain lookups
 * serve views that only show data. For a clickable view the code finds it, casts it into the
 * activity's field, keeps it here and then attaches a debouncing listener. Each lookup searches
 * only the given root and throws if an id is absent or its view does not match the declared class.
 * unbind is one-shot: it nulls all fifteen fields, detaches the three listeners and throws on a
 * repeat call.
 */
package com.cyrivo.client.android.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;

public class OTCResultActivity_ViewBinding implements Unbinder {
  private OTCResultActivity target;

  /**
   * One reference for each clickable view, kept so unbind can detach its listener; display-only
   * views need no entry here.
   */
  private View resultBackView;
  private View resultOrderLinearView;
  private View videoKycView;

  /**
   * Uses the activity's decor view so every view in the window can be found by id.
   */
  public OTCResultActivity_ViewBinding(OTCResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OTCResultActivity_ViewBinding(final OTCResultActivity target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the click method, so a failure message
    // points at whichever needs the missing id.
    view = Utils.findRequiredView(source, R.id.result_back, "field 'resultBack' and method 'onViewClicked'");
    target.resultBack = Utils.castView(view, R.id.result_back, "field 'resultBack'", RelativeLayout.class);
    resultBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The text views from here to resultOrder receive no listener, so taps on them do not reach
    // onViewClicked.
    target.resultStateTitle = Utils.findRequiredViewAsType(source, R.id.result_state_title, "field 'resultStateTitle'", TextView.class);
    target.resultState = Utils.findRequiredViewAsType(source, R.id.result_state, "field 'resultState'", TextView.class);
    target.resultMoneyText = Utils.findRequiredViewAsType(source, R.id.result_money_text, "field 'resultMoneyText'", TextView.class);
    target.resultMoney = Utils.findRequiredViewAsType(source, R.id.result_money, "field 'resultMoney'", TextView.class);
    target.resultPerson = Utils.findRequiredViewAsType(source, R.id.result_person, "field 'resultPerson'", TextView.class);
    target.resultPrice = Utils.findRequiredViewAsType(source, R.id.result_price, "field 'resultPrice'", TextView.class);
    target.resultAmount = Utils.findRequiredViewAsType(source, R.id.result_amount, "field 'resultAmount'", TextView.class);
    target.resultTime = Utils.findRequiredViewAsType(source, R.id.result_time, "field 'resultTime'", TextView.class);
    target.resultOrder = Utils.findRequiredViewAsType(source, R.id.result_order, "field 'resultOrder'", TextView.class);
    // The order row, not the resultOrder text inside it, is the clickable target, so the whole row
    // responds to a tap.
    view = Utils.findRequiredView(source, R.id.result_order_linear, "field 'resultOrderLinear' and method 'onViewClicked'");
    target.resultOrderLinear = Utils.castView(view, R.id.result_order_linear, "field 'resultOrderLinear'", LinearLayout.class);
    resultOrderLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.resultTips = Utils.findRequiredViewAsType(source, R.id.result_tips, "field 'resultTips'", TextView.class);
    // bannerView is bound as a RelativeLayout with no listener; castView throws if the layout
    // declares it as another type.
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'bannerView'", RelativeLayout.class);
    // The VideoView gets a click listener like the buttons, so a tap on the video also goes to
    // onViewClicked, where the activity tells it apart by id.
    view = Utils.findRequiredView(source, R.id.video_kyc, "field 'videoKyc' and method 'onViewClicked'");
    target.videoKyc = Utils.castView(view, R.id.video_kyc, "field 'videoKyc'", VideoView.class);
    videoKycView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // videoKycImg is display-only here even though it sits next to the clickable video view.
    target.videoKycImg = Utils.findRequiredViewAsType(source, R.id.video_kyc_img, "field 'videoKycImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    OTCResultActivity target = this.target;
    // Guards against a second unbind, which would otherwise hit null view references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each of the fifteen fields set in the constructor is cleared, so the activity stops holding
    // its views after unbind.
    target.resultBack = null;
    target.resultStateTitle = null;
    target.resultState = null;
    target.resultMoneyText = null;
    target.resultMoney = null;
    target.resultPerson = null;
    target.resultPrice = null;
    target.resultAmount = null;
    target.resultTime = null;
    target.resultOrder = null;
    target.resultOrderLinear = null;
    target.resultTips = null;
    target.bannerView = null;
    target.videoKyc = null;
    target.videoKycImg = null;

    // Detaching each listener releases the anonymous listener's captured target, which would
    // otherwise keep the activity reachable through the view.
    resultBackView.setOnClickListener(null);
    resultBackView = null;
    resultOrderLinearView.setOnClickListener(null);
    resultOrderLinearView = null;
    videoKycView.setOnClickListener(null);
    videoKycView = null;
  }
}
