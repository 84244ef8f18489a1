/*
 * Connects RedPacketOpenDetailActivity's view fields to the views of its layout, casting each to
 * the field's type, and sends taps on the back view to the activity's no-argument onViewClicked.
 * unbind nulls every field and removes that one listener, and it throws if it is called again on
 * the same binding.
 */
package com.cyrivo.client.android.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.widget.HttpTextView;
import com.cyrivo.client.android.widget.SwipeRefreshView;

public class RedPacketOpenDetailActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, which marks the binding as used up.
     */
    private RedPacketOpenDetailActivity target;

    /**
     * The only view given a listener, kept so unbind can detach it after the field is nulled.
     */
    private View viewRpdBack;

    public RedPacketOpenDetailActivity_ViewBinding(RedPacketOpenDetailActivity target) {
        // Uses the decor view as the search root, so the layout must already be set on the window.
        this(target, target.getWindow().getDecorView());
    }

    public RedPacketOpenDetailActivity_ViewBinding(final RedPacketOpenDetailActivity target, View source) {
        this.target = target;

        View view;
        target.opdRemark = Utils.findRequiredViewAsType(source, R.id.opd_remark, "field 'opdRemark'", HttpTextView.class);
        target.rpdUser = Utils.findRequiredViewAsType(source, R.id.rpd_user, "field 'rpdUser'", TextView.class);
        target.rpdPin = Utils.findRequiredViewAsType(source, R.id.rpd_pin, "field 'rpdPin'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rpd_back, "field 'rpdBack' and method 'onViewClicked'");
        target.rpdBack = Utils.castView(view, R.id.rpd_back, "field 'rpdBack'", RelativeLayout.class);
        viewRpdBack = view;
        // onViewClicked takes no view here because only one view is clickable; the debouncing
        // listener lets a rapid double tap through once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.rpdCodeImg = Utils.findRequiredViewAsType(source, R.id.rpd_code_img, "field 'rpdCodeImg'", ImageView.class);
        target.rpdOpenAmount = Utils.findRequiredViewAsType(source, R.id.rpd_open_amount, "field 'rpdOpenAmount'", TextView.class);
        target.rpdCode = Utils.findRequiredViewAsType(source, R.id.rpd_code, "field 'rpdCode'", TextView.class);
        target.rpdMoney = Utils.findRequiredViewAsType(source, R.id.rpd_money, "field 'rpdMoney'", TextView.class);
        target.userView = Utils.findRequiredViewAsType(source, R.id.user_view, "field 'userView'", LinearLayout.class);
        target.rpdNum = Utils.findRequiredViewAsType(source, R.id.rpd_num, "field 'rpdNum'", TextView.class);
        target.rpListview = Utils.findRequiredViewAsType(source, R.id.rp_listview, "field 'rpListview'", ListView.class);
        // Every lookup is required, so a layout missing history_swipeRefreshView or any other id
        // throws during binding.
        target.mSwipeRefreshView = Utils.findRequiredViewAsType(source, R.id.history_swipeRefreshView, "field 'mSwipeRefreshView'", SwipeRefreshView.class);
    }

    @Override
    public void unbind() {
        RedPacketOpenDetailActivity target = this.target;
        // Guards against a second unbind, since the first one has already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.opdRemark = null;
        target.rpdUser = null;
        target.rpdPin = null;
        target.rpdBack = null;
        target.rpdCodeImg = null;
        target.rpdOpenAmount = null;
        target.rpdCode = null;
        target.rpdMoney = null;
        target.userView = null;
        target.rpdNum = null;
        target.rpListview = null;
        target.mSwipeRefreshView = null;

        // Removing the listener drops the last link from the back view to the activity.
        viewRpdBack.setOnClickListener(null);
        viewRpdBack = null;
    }
}
