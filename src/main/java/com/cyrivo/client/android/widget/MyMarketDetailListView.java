package com.cyrivo.client.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView inside a ScrollView: measures to the full height of all its rows, so it never scrolls
 * by itself and the outer ScrollView scrolls the whole screen.
 */
public class MyMarketDetailListView extends ListView {
    public MyMarketDetailListView(Context context) {
        super(context);
    }

    public MyMarketDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
