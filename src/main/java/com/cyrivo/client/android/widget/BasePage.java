package com.cyrivo.client.android.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a tab layout (HistoryTabLayout, MessageTabLayout, PayTabLayout, TicketTabLayout).
 * The host activity builds its pages up front, calls init() once after the tabs are set up, and
 * forwards its lifecycle and activity results to the page on the current tab.
 */
public abstract class BasePage {
    private final Context context;
    private View rootView;

    public BasePage(Context context) {
        this.context = context;
    }

    /**
     * Layout inflated as the page's root view.
     */
    public abstract int getContentViewResourceId();

    /**
     * Inflates the page's layout, then runs onCreate, where the page looks up its views.
     */
    public void init() {
        rootView = LayoutInflater.from(context).inflate(getContentViewResourceId(), null);
        onCreate();
    }

    public Context getContext() {
        return context;
    }

    /**
     * The view the tab layout's pager shows for this page; null before init().
     */
    public View getRootView() {
        return rootView;
    }

    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Called by init() once the root view exists.
     */
    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Reloads the page's data.
     */
    public void refreshPage() {
    }

    /**
     * Redraws the page's list in or out of select-all state (history pages in edit mode).
     */
    public void refreshPage(boolean checked) {
    }

    /**
     * Ids of the rows selected for deletion in edit mode; pages without selection have none.
     */
    public List<String> getWaitDeleteList() {
        return new ArrayList<>();
    }
}
