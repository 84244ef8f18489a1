/*
 * Makes a GridView lay out at the full height of all its rows instead of its own scrollable
 * height.
 */
package com.cyrivo.client.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomerGridView extends GridView {

    public CustomerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, so AT_MOST with it
        // lets every row be measured.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        heightMeasureSpec = expandSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
