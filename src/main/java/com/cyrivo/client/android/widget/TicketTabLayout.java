package com.cyrivo.client.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.cyrivo.client.android.R;

/**
 * Red envelope history tabs: sent envelopes (page 0) and received envelopes (page 1).
 */
public class TicketTabLayout extends PageTabLayout {
    private PageAdapter pageAdapter;
    private PageChangeListener pageChangeListener;

    public interface PageChangeListener {
        void onPageChange(int oldIndex, int newIndex);
    }

    public interface PageAdapter {
        int getCount();

        BasePage getPage(int index);
    }

    public TicketTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.layout_ticket_page_with_tab, R.id.ticket_send_tab, R.id.ticket_receive_tab);
    }

    /**
     * Call after setSwftPageAdapter.
     */
    public void initTabs() {
        buildTabs();
    }

    @Override
    int pageCount() {
        return pageAdapter.getCount();
    }

    @Override
    BasePage page(int index) {
        if (pageAdapter == null) {
            throw new AdapterMissingException();
        }
        return pageAdapter.getPage(index);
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

    public void setSwftPageAdapter(PageAdapter pageAdapter) {
        this.pageAdapter = pageAdapter;
    }
}
