package com.cyrivo.client.android.widget;

/**
 * Receives every scroll position change of an ObservableScrollView.
 */
public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
