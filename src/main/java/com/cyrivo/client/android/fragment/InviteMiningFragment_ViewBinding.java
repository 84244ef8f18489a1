/*
 * Connects InviteMiningFragment to its layout through ButterKnife. The constructor looks up each
 * required view by id and assigns it to the fragment's field. For the two buttons it also keeps
 * the view and installs a listener that forwards clicks to the fragment's onClick. unbind reverses
 * this: it sets the fields to null, removes both listeners and allows only a single call.
 */
package com.cyrivo.client.android.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.widget.MyMarketDetailListView;

public class InviteMiningFragment_ViewBinding implements Unbinder {
  private InviteMiningFragment target;

  /**
   * The two clicked views are kept here so that unbind can still remove their listeners after the
   * fragment's fields are set to null.
   */
  private View shareBtnView;
  private View shareCopyBtnView;

  @UiThread
  public InviteMiningFragment_ViewBinding(final InviteMiningFragment target, View source) {
    this.target = target;

    View view;
    // If the layout lacks the id, findRequiredView throws an exception, and the description names
    // the field and method affected.
    view = Utils.findRequiredView(source, R.id.share_btn, "field 'shareBtn' and method 'onClick'");
    target.shareBtn = Utils.castView(view, R.id.share_btn, "field 'shareBtn'", Button.class);
    shareBtnView = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread has handled
    // the first one. This adds to the ClickGuard check inside onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_btn_copy, "field 'shareCopyBtn' and method 'onClick'");
    target.shareCopyBtn = Utils.castView(view, R.id.share_btn_copy, "field 'shareCopyBtn'", Button.class);
    shareCopyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views without click handling need only a lookup and a cast.
    target.number = Utils.findRequiredViewAsType(source, R.id.share_number, "field 'number'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.share_total, "field 'total'", TextView.class);
    target.dataView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'dataView'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.share_listview, "field 'listView'", MyMarketDetailListView.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.share_no_view, "field 'noDataView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    InviteMiningFragment target = this.target;
    // Calling unbind a second time throws, so the owner must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareBtn = null;
    target.shareCopyBtn = null;
    target.number = null;
    target.total = null;
    target.dataView = null;
    target.listView = null;
    target.noDataView = null;

    // Removing the listeners stops the buttons from still referencing the fragment after unbind.
    shareBtnView.setOnClickListener(null);
    shareBtnView = null;
    shareCopyBtnView.setOnClickListener(null);
    shareCopyBtnView = null;
  }
}
