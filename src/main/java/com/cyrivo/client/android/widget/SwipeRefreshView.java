package com.cyrivo.client.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrivo.client.android.R;

/**
 * SwipeRefreshLayout whose child list (a ListView or a RecyclerView) also loads more: when the
 * user pulls up at the last row of a list holding at least a full page (setItemCount), the view
 * enters the loading state and calls OnLoadMoreListener.onLoadMore(). The caller ends it with
 * setLoading(false) when the page arrived or failed. A ListView shows a footer while loading.
 */
public class SwipeRefreshView extends SwipeRefreshLayout {
    private final int touchSlop;
    private final View footerView;
    private ListView listView;
    private RecyclerView recyclerView;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;
    private boolean footerShown;
    private int itemCount;
    private float downY;
    private float lastY;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public SwipeRefreshView(Context context) {
        this(context, null);
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footerView = LayoutInflater.from(context).inflate(R.layout.view_swipe_load_more_footer, null, false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (listView == null && recyclerView == null) {
            findList();
        }
    }

    /**
     * Takes the first ListView or RecyclerView child as the list to watch.
     */
    private void findList() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ListView) {
                listView = (ListView) child;
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        if (canLoadMore()) {
                            loadMore();
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (canLoadMore()) {
                            loadMore();
                        }
                    }
                });
                return;
            }
            if (child instanceof RecyclerView) {
                recyclerView = (RecyclerView) child;
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                        if (canLoadMore()) {
                            loadMore();
                        }
                    }
                });
                return;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                lastY = ev.getY();
                if (canLoadMore()) {
                    loadMore();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True when the last gesture pulled up, the last row is visible, the list holds at least
     * itemCount rows and neither a refresh nor a load is running.
     */
    private boolean canLoadMore() {
        if (loading || isRefreshing() || onLoadMoreListener == null || downY - lastY < touchSlop) {
            return false;
        }
        if (listView != null) {
            ListAdapter adapter = listView.getAdapter();
            return adapter != null && countRows() >= itemCount
                    && listView.getLastVisiblePosition() == adapter.getCount() - 1;
        }
        if (recyclerView != null && recyclerView.getAdapter() != null
                && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int count = recyclerView.getAdapter().getItemCount();
            return count >= itemCount && manager.findLastVisibleItemPosition() == count - 1;
        }
        return false;
    }

    /**
     * Data rows of the ListView, without its header and footer views.
     */
    private int countRows() {
        return listView.getAdapter().getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
    }

    private void loadMore() {
        setLoading(true);
        onLoadMoreListener.onLoadMore();
    }

    /**
     * Enters or leaves the loading state; a ListView shows the footer while loading.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (listView != null) {
            if (loading && !footerShown) {
                listView.addFooterView(footerView, null, false);
                footerShown = true;
            } else if (!loading) {
                listView.removeFooterView(footerView);
                footerShown = false;
                downY = 0;
                lastY = 0;
            }
        } else if (!loading) {
            downY = 0;
            lastY = 0;
        }
    }

    /**
     * Page size: load-more starts only once the list holds at least this many rows.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }
}
