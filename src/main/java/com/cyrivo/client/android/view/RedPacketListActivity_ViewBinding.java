/*
 * Connects RedPacketListActivity's @BindView fields and its rp_back click to views found under a
 * root view, and undoes that in unbind. ButterKnife.bind(this) in the activity's init reaches this
 * class by the target's name plus the _ViewBinding suffix.
 */
package com.cyrivo.client.android.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.widget.SwipeRefreshView;

public class RedPacketListActivity_ViewBinding implements Unbinder {
	private RedPacketListActivity target;
	private View rpBackView;

	public RedPacketListActivity_ViewBinding(RedPacketListActivity target) {
		// Uses the window's decor view as the root, so every id is looked up in the activity's
		// full layout.
		this(target, target.getWindow().getDecorView());
	}

	public RedPacketListActivity_ViewBinding(final RedPacketListActivity target, View source) {
		this.target = target;
		target.rpHeader = Utils.findRequiredViewAsType(source, R.id.rp_header, "field 'rpHeader'", ImageView.class);
		// Each required lookup fails with the quoted field description if the id is absent or has
		// another type.
		View view = Utils.findRequiredView(source, R.id.rp_back, "field 'rpBack' and method 'onViewClicked'");
		target.rpBack = Utils.castView(view, R.id.rp_back, "field 'rpBack'", RelativeLayout.class);
		// Kept so unbind can remove the click listener from the same view.
		rpBackView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClicked();
			}
		});
		target.mSwipeRefreshView = Utils.findRequiredViewAsType(source, R.id.history_swipeRefreshView,
				"field 'mSwipeRefreshView'", SwipeRefreshView.class);
		target.rpListview = Utils.findRequiredViewAsType(source, R.id.rp_listview, "field 'rpListview'",
				ListView.class);
		target.noRecordView = Utils.findRequiredViewAsType(source, R.id.no_rp, "field 'noRecordView'", TextView.class);
		target.xgyqView = Utils.findRequiredViewAsType(source, R.id.xgyq_view, "field 'xgyqView'", ImageView.class);
	}

	@Override
	public void unbind() {
		RedPacketListActivity target = this.target;
		if (target == null) {
			// A second unbind is rejected because target was already set to null.
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.rpHeader = null;
		target.rpBack = null;
		target.mSwipeRefreshView = null;
		target.rpListview = null;
		target.noRecordView = null;
		target.xgyqView = null;

		rpBackView.setOnClickListener(null);
		rpBackView = null;
	}
}
