// Stand-in for ViewPagerIndicator's ScrollIndicatorView: a plain horizontal scroller laid out from
// XML; no indicator is drawn.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ScrollIndicatorView extends HorizontalScrollView {
    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
