/*
 * Connects SendActivity's view fields to the views with matching ids in its layout and sends
 * clicks on two of those views to the activity's onClick, under ButterKnife's Unbinder contract.
 * The constructor finds each required view, casts it to the field's type and stores it on the
 * activity. unbind later clears those fields and detaches both click listeners. unbind works only
 * once per instance.
 */
package com.cyrivo.client.android.wallet.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;

public class SendActivity_ViewBinding implements Unbinder {
    private SendActivity target;

    private View rlBtnView;
    private View btnNextView;

    /**
     * Uses the window's decor view as the search root, so the activity's content view must already
     * be set when this runs.
     */
    public SendActivity_ViewBinding(SendActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SendActivity_ViewBinding(final SendActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivBtn = Utils.findRequiredViewAsType(source, R.id.iv_btn, "field 'ivBtn'", ImageView.class);
        // One lookup serves both the field and the listener; the description string names both and
        // appears in the error if the id is missing.
        View view = Utils.findRequiredView(source, R.id.rl_btn, "field 'rlBtn' and method 'onClick'");
        target.rlBtn = Utils.castView(view, R.id.rl_btn, "field 'rlBtn'", LinearLayout.class);
        // Kept here so unbind can remove the listener without another lookup.
        rlBtnView = view;
        // ButterKnife's debouncing listener ignores rapid repeat clicks, so a double tap does not
        // call onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.etTransferAddress = Utils.findRequiredViewAsType(source, R.id.et_transfer_address, "field 'etTransferAddress'", EditText.class);
        target.amountText = Utils.findRequiredViewAsType(source, R.id.send_amount, "field 'amountText'", EditText.class);
        target.llyContacts = Utils.findRequiredViewAsType(source, R.id.lly_contacts, "field 'llyContacts'", LinearLayout.class);

        target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", SeekBar.class);
        target.tvGasCost = Utils.findRequiredViewAsType(source, R.id.tv_gas_cost, "field 'tvGasCost'", TextView.class);
        target.tvGasPrice = Utils.findRequiredViewAsType(source, R.id.gas_price, "field 'tvGasPrice'", TextView.class);

        target.llyGas = Utils.findRequiredViewAsType(source, R.id.lly_gas, "field 'llyGas'", LinearLayout.class);
        target.etHexData = Utils.findRequiredViewAsType(source, R.id.et_hex_data, "field 'etHexData'", EditText.class);
        target.llyAdvanceParam = Utils.findRequiredViewAsType(source, R.id.lly_advance_param, "field 'llyAdvanceParam'", LinearLayout.class);
        target.coinBalance = Utils.findRequiredViewAsType(source, R.id.coin_balance, "field 'coinBalance'", TextView.class);
        target.advancedSwitch  = Utils.findRequiredViewAsType(source, R.id.advanced_switch, "field 'advancedSwitch'", Switch.class);
        target.customGasPrice = Utils.findRequiredViewAsType(source, R.id.custom_gas_price, "field 'customGasPrice'", EditText.class);
        target.customGasLimit = Utils.findRequiredViewAsType(source, R.id.custom_gas_limit, "field 'customGasLimit'", EditText.class);

        // The next button has no field on the activity, so only this binding holds a reference to
        // it, for unbind.
        view = Utils.findRequiredView(source, R.id.btn_next, "method 'onClick'");
        btnNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        SendActivity target = this.target;
        // A second unbind call throws here, because target was set to null by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so an exception part way through still leaves the binding
        // marked as used.
        this.target = null;

        target.tvTitle = null;
        target.ivBtn = null;

        target.rlBtn = null;
        target.etTransferAddress = null;
        target.amountText = null;
        target.llyContacts = null;
        target.seekbar = null;
        target.tvGasCost = null;
        target.tvGasPrice = null;
        target.llyGas = null;
        target.etHexData = null;
        target.llyAdvanceParam = null;
        target.coinBalance = null;
        target.advancedSwitch = null;
        target.customGasPrice = null;
        target.customGasLimit = null;

        // Removing the listeners drops the anonymous classes' references to the activity once
        // unbinding is done.
        rlBtnView.setOnClickListener(null);
        rlBtnView = null;

        btnNextView.setOnClickListener(null);
        btnNextView = null;
    }
}
