/*
 * Builds a drop-down feature menu: a focusable PopupWindow anchored under the given view. Each
 * entry either starts an activity or, for scan, reports back through PayCallback. Every entry acts
 * only when ClickGuard.isClickAllowed() agrees, and each one closes the menu when it acts. The
 * payment and red packet entries first check AppSession's bind-email state and, when it is 0, show
 * a bind-email prompt instead. Whether the OTC, trade and promote entries appear depends on the
 * boolean arguments, an AppSession flag and the language setting.
 */
package com.cyrivo.client.android.dialog;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.UrlConfig;
import com.cyrivo.client.android.view.BindEmailActivity;
import com.cyrivo.client.android.view.BorrowActivity;
import com.cyrivo.client.android.view.BrokenCurrencyActivity;
import com.cyrivo.client.android.view.BrokenSwapActivity;
import com.cyrivo.client.android.view.GroupCoinActivity;
import com.cyrivo.client.android.view.LockCurrencyActivity;
import com.cyrivo.client.android.view.MiningPromoteActivity;
import com.cyrivo.client.android.view.OTCUserActivity;
import com.cyrivo.client.android.view.RedEnvelopeActivity;
import com.cyrivo.client.android.view.ShareAwardActivity;
import com.cyrivo.client.android.view.SwftBaseActivity;
import com.cyrivo.client.android.view.SwftPayPaymentActivity;
import com.cyrivo.client.android.view.SwftPayReceiveActivity;
import com.cyrivo.client.android.view.TradeActivity;
import com.cyrivo.client.android.view.WebActivity;

/**
 * Holds no state; every showPayMenu call inflates a new layout and builds a new PopupWindow and
 * listeners.
 */
public class PayPopup {

    /**
     * Only the scan entry uses it, passing "scan"; the caller decides what happens next.
     */
    public interface PayCallback<T> {
        void callBack(T object);
    }

    /**
     * Shows the menu anchored below v. The OTC and promote entries appear only when their flag is
     * set and the language starts with "zh". The trade entry follows settings.isTradeEnabled(). A
     * tap that ClickGuard.isClickAllowed() rejects does nothing and leaves the menu open.
     */
    public static void showPayMenu(final SwftBaseActivity activity, final AppSession settings, final View v, final boolean showTrade, final boolean showPromote, final PayCallback<String> callback) {
        // Inflated with a null root and attachToRoot false, so the popup's WRAP_CONTENT sizes
        // govern.
        View contentView = activity.getLayoutInflater().inflate(R.layout.home_swft_pay_item, null, false);
        // Focusable, so the menu takes focus and the back key closes it.
        final PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setAnimationStyle(R.style.PopupAnimation);
        // Placed directly below v, aligned to its left edge with no offset.
        popup.showAsDropDown(v, 0, 0);

        LinearLayout otcBtn = (LinearLayout) contentView.findViewById(R.id.home_swft_otc);
        // The OTC entry needs both the showTrade argument and a language code starting with "zh":
        // "zh-CN" shows it, "en" hides it.
        if (showTrade && settings.getLanguage().startsWith("zh")) {
            otcBtn.setVisibility(View.VISIBLE);
        } else {
            otcBtn.setVisibility(View.GONE);
        }
        otcBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    Intent intent = new Intent(activity, OTCUserActivity.class);
                    activity.startActivity(intent);
                    popup.dismiss();
                }
            }
        });
        LinearLayout tradeBtn = (LinearLayout) contentView.findViewById(R.id.trade_function);
        // The trade entry's visibility comes from settings.isShowTrade() alone, independent of the
        // showTrade argument.
        if (settings.isShowTrade()) {
            tradeBtn.setVisibility(View.VISIBLE);
        } else {
            tradeBtn.setVisibility(View.GONE);
        }
        tradeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    activity.startActivity(new Intent(activity, TradeActivity.class));
                    popup.dismiss();
                }
            }
        });
        // Scan starts nothing itself. It reports "scan" and closes, and with a null callback it
        // only closes.
        View scan = contentView.findViewById(R.id.home_swft_pay_scan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    if (callback != null) {
                        callback.callBack("scan");
                    }
                    popup.dismiss();
                }
            }
        });
        View receipt = contentView.findViewById(R.id.home_swft_pay_receipt);
        receipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    // Unlike most entries, this one dismisses the menu before starting its
                    // activity.
                    Intent intent = new Intent(activity, SwftPayReceiveActivity.class);
                    popup.dismiss();
                    activity.startActivity(intent);
                }
            }
        });
        View pay = contentView.findViewById(R.id.home_swft_pay_payment);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    popup.dismiss();
                    // Bind-email gate: a state of 0 shows the bind prompt instead of the payment
                    // screen; any other value goes on to SwftPayPaymentActivity. The menu is
                    // already dismissed either way.
                    if (settings.getBindEmailState() == 0) {
                        // v here is the tapped menu entry, not the anchor passed to showPayMenu,
                        // because the click parameter shadows it. The prompt's callback ignores
                        // position and always opens BindEmailActivity.
                        PopupHelper.showBindInfoDialog(activity, v, activity.getResources().getString(R.string.bind_email_go), activity.getResources().getString(R.string.bind_email_content), activity.getResources().getString(R.string.bind_email_btn), new PopupHelper.Callback<Integer>() {
                            @Override
                            public void callBack(Integer position) {
                                Intent intent = new Intent(activity, BindEmailActivity.class);
                                activity.startActivity(intent);
                            }
                        }, false);
                        return;
                    }
                    Intent intent = new Intent(activity, SwftPayPaymentActivity.class);
                    // The extra isRdceipt is false for this entry; the receive entry above uses
                    // SwftPayReceiveActivity instead.
                    intent.putExtra("isRdceipt", false);
                    activity.startActivity(intent);
                }
            }
        });
        View hongbao = contentView.findViewById(R.id.home_swft_pay_redpacket);
        hongbao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    popup.dismiss();
                    // Same bind-email gate as the payment entry; a state other than 0 leads to
                    // RedEnvelopeActivity.
                    if (settings.getBindEmailState() == 0) {
                        PopupHelper.showBindInfoDialog(activity, v, activity.getResources().getString(R.string.bind_email_go), activity.getResources().getString(R.string.bind_email_content), activity.getResources().getString(R.string.bind_email_btn), new PopupHelper.Callback<Integer>() {
                            @Override
                            public void callBack(Integer position) {
                                Intent intent = new Intent(activity, BindEmailActivity.class);
                                activity.startActivity(intent);
                            }
                        }, false);
                        return;
                    }
                    activity.startActivity(new Intent(activity, RedEnvelopeActivity.class));
                }
            }
        });
        View coin = contentView.findViewById(R.id.home_swft_pay_coin);
        coin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    activity.startActivity(new Intent(activity, GroupCoinActivity.class));
                    popup.dismiss();
                }
            }
        });
        View lock_layout = contentView.findViewById(R.id.home_lock_coin);
        lock_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    activity.startActivity(new Intent(activity, LockCurrencyActivity.class));
                    popup.dismiss();
                }
            }
        });
        View red_layout = contentView.findViewById(R.id.home_open_red_packet);
        red_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    Intent intent = new Intent(activity, WebActivity.class);
                    // Opens the red packet list address from UrlConfig in WebActivity, plus source
                    // "1" and getui true. AuthDialogs.showPayInfoPopup uses the same url and
                    // source keys.
                    intent.putExtra("com.cyrivo.client.android.extra.url", UrlConfig.getRedPacketListUrl());
                    intent.putExtra("source", "1");
                    intent.putExtra("getui", true);
                    activity.startActivity(intent);
                    popup.dismiss();
                }
            }
        });
        View broken_layout = contentView.findViewById(R.id.home_broken_coin);
        broken_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    activity.startActivity(new Intent(activity, BrokenCurrencyActivity.class));
                    popup.dismiss();
                }
            }
        });
        View borrow_layout = contentView.findViewById(R.id.borrow_function);
        borrow_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    activity.startActivity(new Intent(activity, BorrowActivity.class));
                    popup.dismiss();
                }
            }
        });

        View share = contentView.findViewById(R.id.home_swft_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    activity.startActivity(new Intent(activity, ShareAwardActivity.class));
                    popup.dismiss();
                }
            }
        });

        View broken_swap = contentView.findViewById(R.id.broken_swap);
        broken_swap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    activity.startActivity(new Intent(activity, BrokenSwapActivity.class));
                    popup.dismiss();
                }
            }
        });

        LinearLayout own_invite_mining = (LinearLayout) contentView.findViewById(R.id.own_invite_mining);
        // Same rule as the OTC entry, driven by showPromote: shown only with the flag set and a
        // "zh" language prefix.
        if (showPromote && settings.getLanguage().startsWith("zh")) {
            own_invite_mining.setVisibility(View.VISIBLE);
        } else {
            own_invite_mining.setVisibility(View.GONE);
        }
        own_invite_mining.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    activity.startActivity(new Intent(activity, MiningPromoteActivity.class));
                    popup.dismiss();
                }
            }
        });

        // Closes the menu on touches that reach the content view itself rather than a child entry.
        // Returning false leaves the event unconsumed, and the isShowing check avoids a second
        // dismiss.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popup.isShowing()) {
                    popup.dismiss();
                }
                return false;
            }
        });
    }
}
