package com.cyrivo.client.android.wallet.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;

/**
 * Routes the six menu rows of MineFragment to its single onClick, which receives the tapped row.
 */
public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;
  private View viewLlyTradeRecode;
  private View viewLlyWalletManage;
  private View viewAskHelp;
  private View viewLlyMsgCenter;
  private View viewLlySystemSetting;
  private View viewLlyContacts;

  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.lly_trade_recode, "method 'onClick'");
    viewLlyTradeRecode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lly_wallet_manage, "method 'onClick'");
    viewLlyWalletManage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ask_help, "method 'onClick'");
    viewAskHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lly_msg_center, "method 'onClick'");
    viewLlyMsgCenter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lly_system_setting, "method 'onClick'");
    viewLlySystemSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lly_contacts, "method 'onClick'");
    viewLlyContacts = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewLlyTradeRecode.setOnClickListener(null);
    viewLlyTradeRecode = null;
    viewLlyWalletManage.setOnClickListener(null);
    viewLlyWalletManage = null;
    viewAskHelp.setOnClickListener(null);
    viewAskHelp = null;
    viewLlyMsgCenter.setOnClickListener(null);
    viewLlyMsgCenter = null;
    viewLlySystemSetting.setOnClickListener(null);
    viewLlySystemSetting = null;
    viewLlyContacts.setOnClickListener(null);
    viewLlyContacts = null;
  }
}
