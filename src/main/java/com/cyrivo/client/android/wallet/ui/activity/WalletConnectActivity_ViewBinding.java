/*
 * Wires the WalletConnect screen's views into the activity's fields by id, and sends clicks on the
 * connect and cancel buttons to onViewClicked through a debouncing listener. unbind clears these
 * fields and listeners, and it can run only once.
 */
package com.cyrivo.client.android.wallet.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;

public class WalletConnectActivity_ViewBinding implements Unbinder {
    private WalletConnectActivity target;

    private View viewConnect;
    private View viewCancel;

    /**
     * Uses the window's decor view as the root for every id lookup.
     */
    public WalletConnectActivity_ViewBinding(WalletConnectActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WalletConnectActivity_ViewBinding(final WalletConnectActivity target, View source) {
        this.target = target;

        // The description string names the field in the error raised when a required view is
        // missing or has the wrong type.
        target.commonToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'commonToolbar'", Toolbar.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
        target.back = Utils.findRequiredViewAsType(source, R.id.lly_back, "field 'back'", LinearLayout.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.connect_dapp_name, "field 'name'", TextView.class);
        target.tips = Utils.findRequiredViewAsType(source, R.id.connect_dapp_tips, "field 'tips'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.connect_btn, "field 'connect' and method 'onViewClicked'");
        target.connect = Utils.castView(view, R.id.connect_btn, "field 'connect'", Button.class);
        // Kept so unbind can later remove this button's click listener.
        viewConnect = view;
        // Debounced so rapid repeated taps do not call onViewClicked several times.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.connect_cancel, "field 'cancel' and method 'onViewClicked'");
        target.cancel = Utils.castView(view, R.id.connect_cancel, "field 'cancel'", Button.class);
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        WalletConnectActivity target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.commonToolbar = null;
        target.title = null;
        target.back = null;
        target.name = null;
        target.tips = null;
        target.connect = null;
        target.cancel = null;

        // Removing the listeners stops the buttons from holding references to the activity after
        // unbinding.
        viewConnect.setOnClickListener(null);
        viewConnect = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
    }
}
