package com.cyrivo.client.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager placed inside a ScrollView: its height follows the content of the current page.
 * Each page's fragment registers its root view with setViewForPosition, and resetHeight(position)
 * is called when the selected page changes.
 */
public class ViewPagerForScrollView extends ViewPager {
    private final Map<Integer, View> pageViews = new HashMap<>();
    private int current;

    public ViewPagerForScrollView(Context context) {
        super(context);
    }

    public ViewPagerForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View page = pageViews.get(current);
        if (page != null) {
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Makes the page at position the one whose height the pager takes, and lays out again.
     */
    public void resetHeight(int position) {
        current = position;
        requestLayout();
    }

    public void setViewForPosition(View view, int position) {
        pageViews.put(position, view);
    }
}
