package com.cyrivo.client.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that moves a second one (a table header) along with it.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
    private HorizontalScrollView linkedView;

    public SyncHorizontalScrollView(Context context) {
        super(context);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(SyncHorizontalScrollView view) {
        this.linkedView = view;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (linkedView != null) {
            linkedView.scrollTo(l, t);
        }
    }
}
