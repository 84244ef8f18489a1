package com.cyrivo.client.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.cyrivo.client.android.R;

/**
 * Pay history tabs: received payments (page 0) and sent payments (page 1).
 */
public class PayTabLayout extends PageTabLayout {
    private SwftPageAdapter pageAdapter;
    private PageChangeListener pageChangeListener;

    public interface PageChangeListener {
        void onPageChange(int oldPosition, int newPosition);
    }

    public interface SwftPageAdapter {
        int getCount();

        BasePage getPage(int position);
    }

    public PayTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.layout_pay_page_with_tab, R.id.pay_receive_tab, R.id.pay_send_tab);
    }

    /**
     * Call after setSwftPageAdapter.
     */
    public void setupViews() {
        buildTabs();
    }

    @Override
    int pageCount() {
        return pageAdapter.getCount();
    }

    @Override
    BasePage page(int position) {
        if (pageAdapter == null) {
            throw new AdapterMissingException();
        }
        return pageAdapter.getPage(position);
    }

    @Override
    void pageChanged(int oldIndex, int newIndex) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageChange(oldIndex, newIndex);
        }
    }

    public void setOnPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setSwftPageAdapter(SwftPageAdapter pageAdapter) {
        this.pageAdapter = pageAdapter;
    }
}
