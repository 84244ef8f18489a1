/*
 * Connects RedPacketOpenActivity's view fields to the views of its layout and routes taps on three
 * of them to the activity's onViewClicked(View). The constructor finds each view under a root
 * view, casts it to the field's type and stores it on the activity. unbind later nulls those
 * fields and removes the listeners, and it may run only once per binding.
 */
package com.cyrivo.client.android.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.widget.HttpTextView;

public class RedPacketOpenActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is also how a second unbind is detected.
     */
    private RedPacketOpenActivity target;

    /**
     * Kept apart from the activity's fields so unbind can still detach the listeners after nulling
     * those fields.
     */
    private View viewRpBack;
    private View viewOpenBtn;
    private View viewDoneDetail;

    /**
     * Searches from the window's decor view, so the activity's content must already be set or the
     * required lookups throw.
     */
    public RedPacketOpenActivity_ViewBinding(RedPacketOpenActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RedPacketOpenActivity_ViewBinding(final RedPacketOpenActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with this description in its message when rp_back is absent, so
        // a layout without it fails here rather than later on a null field.
        view = Utils.findRequiredView(source, R.id.rp_back, "field 'rpBack' and method 'onViewClicked'");
        target.rpBack = Utils.castView(view, R.id.rp_back, "field 'rpBack'", RelativeLayout.class);
        viewRpBack = view;
        // DebouncingOnClickListener ignores further clicks until its re-enable has been posted on
        // the main thread, so a quick double tap reaches onViewClicked once. The tapped view is
        // passed on so the activity can tell the three clickable views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.openRemark = Utils.findRequiredViewAsType(source, R.id.open_remark, "field 'openRemark'", HttpTextView.class);
        view = Utils.findRequiredView(source, R.id.open_btn, "field 'openBtn' and method 'onViewClicked'");
        target.openBtn = Utils.castView(view, R.id.open_btn, "field 'openBtn'", ImageView.class);
        viewOpenBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.openUser = Utils.findRequiredViewAsType(source, R.id.open_user, "field 'openUser'", TextView.class);
        target.openView = Utils.findRequiredViewAsType(source, R.id.open_view, "field 'openView'", LinearLayout.class);
        target.doneView = Utils.findRequiredViewAsType(source, R.id.done_view, "field 'doneView'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.done_detail, "field 'doneDetail' and method 'onViewClicked'");
        target.doneDetail = Utils.castView(view, R.id.done_detail, "field 'doneDetail'", TextView.class);
        viewDoneDetail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.doneUser = Utils.findRequiredViewAsType(source, R.id.done_user, "field 'doneUser'", TextView.class);
        target.tipsView = Utils.findRequiredViewAsType(source, R.id.rp_tips_view, "field 'tipsView'", TextView.class);
    }

    @Override
    public void unbind() {
        RedPacketOpenActivity target = this.target;
        // A second call throws here because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rpBack = null;
        target.openRemark = null;
        target.openBtn = null;
        target.openUser = null;
        target.openView = null;
        target.doneView = null;
        target.doneDetail = null;
        target.doneUser = null;
        target.tipsView = null;

        // The listeners reach the activity through target, so they are removed from the saved
        // views before those references are dropped.
        viewRpBack.setOnClickListener(null);
        viewRpBack = null;
        viewOpenBtn.setOnClickListener(null);
        viewOpenBtn = null;
        viewDoneDetail.setOnClickListener(null);
        viewDoneDetail = null;
    }
}
