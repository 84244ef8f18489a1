/*
 * Assigns ShareBDAwardActivity's annotated view fields from a root view and attaches a debounced
 * click listener to the back view that calls onViewClicked. unbind nulls those fields and removes
 * the listener.
 */
package com.cyrivo.client.android.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.widget.MyExpandableListView;

public class ShareBDAwardActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, so a second unbind call finds it null and throws.
   */
  private ShareBDAwardActivity target;

  /**
   * Kept so that unbind can detach the click listener from the back view.
   */
  private View bdBackView;

  public ShareBDAwardActivity_ViewBinding(ShareBDAwardActivity target) {
    // Searches the activity's whole window by starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ShareBDAwardActivity_ViewBinding(final ShareBDAwardActivity target, View source) {
    this.target = target;

    // Throws if the id is absent or the view has another type; the quoted field name appears in
    // that error message.
    target.topImg = Utils.findRequiredViewAsType(source, R.id.top_img, "field 'topImg'", RelativeLayout.class);
    View view;
    // The back view is looked up once and used for both the field and the click listener.
    view = Utils.findRequiredView(source, R.id.bd_back, "field 'bdBack' and method 'onViewClicked'");
    target.bdBack = Utils.castView(view, R.id.bd_back, "field 'bdBack'", RelativeLayout.class);
    bdBackView = view;
    // Repeated clicks in quick succession are ignored by the debouncing listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.bdNumber = Utils.findRequiredViewAsType(source, R.id.bd_number, "field 'bdNumber'", TextView.class);
    target.bdTotal = Utils.findRequiredViewAsType(source, R.id.bd_total, "field 'bdTotal'", TextView.class);
    target.bdListview = Utils.findRequiredViewAsType(source, R.id.bd_listview, "field 'bdListview'", MyExpandableListView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", LinearLayout.class);
    target.shareNoView = Utils.findRequiredViewAsType(source, R.id.share_no_view, "field 'shareNoView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ShareBDAwardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topImg = null;
    target.bdBack = null;
    target.bdNumber = null;
    target.bdTotal = null;
    target.bdListview = null;
    target.listView = null;
    target.shareNoView = null;

    // Detaching the listener drops the view's reference back to the activity.
    bdBackView.setOnClickListener(null);
    bdBackView = null;
  }
}
