/*
 * Attaches the activity's layout views to its annotated fields by ID and routes taps on four of
 * them to the activity's onViewClicked. The clickable views are also kept here, so that unbind can
 * detach their listeners and clear every field it set. unbind may run only once per binding; a
 * second call throws.
 */
package com.cyrivo.client.android.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;

public class BrokenSwapActivity_ViewBinding implements Unbinder {
  private BrokenSwapActivity target;

  private View backClickView;

  private View brokenHistoryClickView;

  private View tokenAllSelectLinearClickView;

  private View brokenSwapBtnClickView;

  public BrokenSwapActivity_ViewBinding(BrokenSwapActivity target) {
    // With no root given, views are searched for under the window's decor view, so this must run
    // after the content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  public BrokenSwapActivity_ViewBinding(final BrokenSwapActivity target, View source) {
    this.target = target;

    View view;
    // Fails when the ID is absent from the layout; the text names the field and method for the
    // error message.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", RelativeLayout.class);
    // Kept only so unbind can remove this listener later.
    backClickView = view;
    // The debouncing listener drops taps that come too close together, so the activity receives at
    // most one of a rapid burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.limitTips = Utils.findRequiredViewAsType(source, R.id.limit_tips, "field 'limitTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.broken_history, "field 'brokenHistory' and method 'onViewClicked'");
    target.brokenHistory = Utils.castView(view, R.id.broken_history, "field 'brokenHistory'", RelativeLayout.class);
    brokenHistoryClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.brokenListview = Utils.findRequiredViewAsType(source, R.id.broken_listview, "field 'brokenListview'", RecyclerView.class);
    target.noTokenView = Utils.findRequiredViewAsType(source, R.id.no_token_view, "field 'noTokenView'", LinearLayout.class);
    target.brokenSwftc = Utils.findRequiredViewAsType(source, R.id.broken_swftc, "field 'brokenSwftc'", TextView.class);
    target.tokenAllSelect = Utils.findRequiredViewAsType(source, R.id.token_all_select, "field 'tokenAllSelect'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.token_all_select_linear, "field 'tokenAllSelectLinear' and method 'onViewClicked'");
    target.tokenAllSelectLinear = Utils.castView(view, R.id.token_all_select_linear, "field 'tokenAllSelectLinear'", LinearLayout.class);
    tokenAllSelectLinearClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tokensNum = Utils.findRequiredViewAsType(source, R.id.tokens_num, "field 'tokensNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.broken_swap_btn, "field 'brokenSwapBtn' and method 'onViewClicked'");
    target.brokenSwapBtn = Utils.castView(view, R.id.broken_swap_btn, "field 'brokenSwapBtn'", TextView.class);
    brokenSwapBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    BrokenSwapActivity target = this.target;
    // A cleared target marks this binding as already unbound, so a repeated unbind is rejected
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so this object no longer holds the activity.
    this.target = null;

    target.back = null;
    target.limitTips = null;
    target.brokenHistory = null;
    target.brokenListview = null;
    target.noTokenView = null;
    target.brokenSwftc = null;
    target.tokenAllSelect = null;
    target.tokenAllSelectLinear = null;
    target.tokensNum = null;
    target.brokenSwapBtn = null;

    // Detaching each listener removes the path from the view back to the activity before the view
    // references are dropped.
    backClickView.setOnClickListener(null);
    backClickView = null;
    brokenHistoryClickView.setOnClickListener(null);
    brokenHistoryClickView = null;
    tokenAllSelectLinearClickView.setOnClickListener(null);
    tokenAllSelectLinearClickView = null;
    brokenSwapBtnClickView.setOnClickListener(null);
    brokenSwapBtnClickView = null;
  }
}
