// Stand-in for tkrefreshlayout's TwinklingRefreshLayout: a plain layout whose startRefresh() shows
// the header and calls the listener's onRefresh; finishRefreshing() hides the header again. No
// pull gesture is animated.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class TwinklingRefreshLayout extends RelativeLayout {
    private RefreshListenerAdapter listener;
    private IHeaderView headerView;
    private boolean refreshing;

    public TwinklingRefreshLayout(Context context) {
        super(context);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        listener = refreshListener;
    }

    public void setHeaderView(IHeaderView header) {
        if (headerView != null) {
            removeView(headerView.getView());
        }
        headerView = header;
        if (header != null) {
            header.getView().setVisibility(refreshing ? VISIBLE : GONE);
            addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        showHeader(VISIBLE);
        if (listener != null) {
            listener.onPullingDown(this, 1f);
            listener.onPullDownReleasing(this, 1f);
            listener.onRefresh(this);
        }
    }

    public void finishRefreshing() {
        refreshing = false;
        showHeader(GONE);
    }

    private void showHeader(int visibility) {
        if (headerView != null) {
            View v = headerView.getView();
            v.setVisibility(visibility);
        }
    }
}
