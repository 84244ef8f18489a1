/*
 * Wires MiningActivity's annotated fields and its click handler to the actual views. The
 * one-argument constructor looks the views up in the window's decor view. The two-argument
 * constructor assigns each required view straight into the activity's fields, failing when an id
 * is missing or has the wrong type, and routes clicks on start_button and mining_back to
 * onViewClicked. It keeps those two views so that unbind can detach their listeners and clear
 * every field.
 */
package com.cyrivo.client.android.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.widget.MiningProgressBarNew;

public class MiningActivity_ViewBinding implements Unbinder {
  private MiningActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View viewStartButton;

  private View viewMiningBack;

  public MiningActivity_ViewBinding(MiningActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MiningActivity_ViewBinding(final MiningActivity target, View source) {
    this.target = target;

    View view;
    target.myProgressBarNew = Utils.findRequiredViewAsType(source, R.id.myProgressBarNew, "field 'myProgressBarNew'", MiningProgressBarNew.class);
    target.totalCoins = Utils.findRequiredViewAsType(source, R.id.total_coins, "field 'totalCoins'", TextView.class);
    target.coinRecent24Creation = Utils.findRequiredViewAsType(source, R.id.coin_recent_24_creation, "field 'coinRecent24Creation'", TextView.class);
    target.coinRecent24Referral = Utils.findRequiredViewAsType(source, R.id.coin_recent_24_referral, "field 'coinRecent24Referral'", TextView.class);
    target.coinFromTask = Utils.findRequiredViewAsType(source, R.id.coin_from_task, "field 'coinFromTask'", TextView.class);
    target.rmbPrice = Utils.findRequiredViewAsType(source, R.id.rmb_price, "field 'rmbPrice'", TextView.class);
    // start_button is both a bound field and a click source, so it is looked up once as a plain
    // View, then cast and stored for both uses.
    view = Utils.findRequiredView(source, R.id.start_button, "field 'startButton' and method 'onViewClicked'");
    target.startButton = Utils.castView(view, R.id.start_button, "field 'startButton'", TextView.class);
    viewStartButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mining_back, "field 'miningBack' and method 'onViewClicked'");
    target.miningBack = Utils.castView(view, R.id.mining_back, "field 'miningBack'", RelativeLayout.class);
    viewMiningBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MiningActivity target = this.target;
    // A second unbind call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myProgressBarNew = null;
    target.totalCoins = null;
    target.coinRecent24Creation = null;
    target.coinRecent24Referral = null;
    target.coinFromTask = null;
    target.rmbPrice = null;
    target.startButton = null;
    target.miningBack = null;

    // Detaching the listeners drops the references the anonymous listeners hold back to the
    // activity.
    viewStartButton.setOnClickListener(null);
    viewStartButton = null;
    viewMiningBack.setOnClickListener(null);
    viewMiningBack = null;
  }
}
