/*
 * Connects ShareAwardActivity's annotated fields to views in its layout and routes clicks on the
 * back, share and copy buttons to onViewClicked. The constructor looks up every view once. unbind
 * later clears those fields and the three click listeners, so it must run after construction and
 * at most once.
 */
package com.cyrivo.client.android.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.widget.MyMarketDetailListView;

public class ShareAwardActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it is set to null by unbind.
   */
  private ShareAwardActivity target;

  private View shareBackView;
  private View shareBtnView;
  private View shareBtnCopyView;

  public ShareAwardActivity_ViewBinding(ShareAwardActivity target) {
    // Convenience constructor that uses the window's decor view as the search root, so the
    // activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ShareAwardActivity_ViewBinding(final ShareAwardActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView raises an error carrying this description when the id is missing, rather
    // than returning null.
    view = Utils.findRequiredView(source, R.id.share_back, "field 'shareBack' and method 'onViewClicked'");
    target.shareBack = Utils.castView(view, R.id.share_back, "field 'shareBack'", RelativeLayout.class);
    // Clickable views are kept so that unbind can remove their listeners.
    shareBackView = view;
    // The debouncing listener forwards to onViewClicked, which switches on the view id to choose
    // the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_btn, "field 'shareBtn' and method 'onViewClicked'");
    target.shareBtn = Utils.castView(view, R.id.share_btn, "field 'shareBtn'", Button.class);
    shareBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_btn_copy, "field 'shareBtnCopy' and method 'onViewClicked'");
    target.shareBtnCopy = Utils.castView(view, R.id.share_btn_copy, "field 'shareBtnCopy'", Button.class);
    shareBtnCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handlers are looked up and cast in one step; a missing id or a wrong
    // view type fails here, at bind time.
    target.topImg = Utils.findRequiredViewAsType(source, R.id.top_img, "field 'topImg'", LinearLayout.class);
    target.shareNumber = Utils.findRequiredViewAsType(source, R.id.share_number, "field 'shareNumber'", TextView.class);
    target.shareTotal = Utils.findRequiredViewAsType(source, R.id.share_total, "field 'shareTotal'", TextView.class);
    target.shareListview = Utils.findRequiredViewAsType(source, R.id.share_listview, "field 'shareListview'", MyMarketDetailListView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", LinearLayout.class);
    target.shareNoView = Utils.findRequiredViewAsType(source, R.id.share_no_view, "field 'shareNoView'", LinearLayout.class);
    target.referralsName = Utils.findRequiredViewAsType(source, R.id.referrals_name, "field 'referralsName'", TextView.class);
    target.commissionName = Utils.findRequiredViewAsType(source, R.id.commission_name, "field 'commissionName'", TextView.class);
    target.shareList = Utils.findRequiredViewAsType(source, R.id.share_list, "field 'shareList'", TextView.class);
    target.shareE = Utils.findRequiredViewAsType(source, R.id.share_e, "field 'shareE'", TextView.class);
    target.shareT = Utils.findRequiredViewAsType(source, R.id.share_t, "field 'shareT'", TextView.class);
    target.shareC = Utils.findRequiredViewAsType(source, R.id.share_c, "field 'shareC'", TextView.class);
    target.noDataTxt = Utils.findRequiredViewAsType(source, R.id.no_data_txt, "field 'noDataTxt'", TextView.class);
    target.shareRule = Utils.findRequiredViewAsType(source, R.id.share_rule, "field 'shareRule'", TextView.class);
    target.shareRuleContent = Utils.findRequiredViewAsType(source, R.id.share_rule_content, "field 'shareRuleContent'", TextView.class);
  }

  @Override
  public void unbind() {
    ShareAwardActivity target = this.target;
    // A second unbind call throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views.
    target.shareBack = null;
    target.shareBtn = null;
    target.shareBtnCopy = null;
    target.topImg = null;
    target.shareNumber = null;
    target.shareTotal = null;
    target.shareListview = null;
    target.listView = null;
    target.shareNoView = null;
    target.referralsName = null;
    target.commissionName = null;
    target.shareList = null;
    target.shareE = null;
    target.shareT = null;
    target.shareC = null;
    target.noDataTxt = null;
    target.shareRule = null;
    target.shareRuleContent = null;

    // The listeners hold the target, so clearing them releases the activity from the views.
    shareBackView.setOnClickListener(null);
    shareBackView = null;
    shareBtnView.setOnClickListener(null);
    shareBtnView = null;
    shareBtnCopyView.setOnClickListener(null);
    shareBtnCopyView = null;
  }
}
