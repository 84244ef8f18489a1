// Stand-in for KLineChart's KLineChartView: a plain layout that keeps its adapter and settings and
// shows a progress circle while loading; no candles are drawn.
package com.github.fujianlian.klinechart;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.github.fujianlian.klinechart.base.IDateTimeFormatter;
import com.github.fujianlian.klinechart.draw.Status;

public class KLineChartView extends RelativeLayout {
    private final ProgressBar progressBar;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }
    };
    private KLineChartAdapter adapter;
    private IDateTimeFormatter dateTimeFormatter;
    private Status mainDrawType = Status.MA;
    private int gridRows = 4, gridColumns = 4, decimal = 2, childDrawPosition = -1, selectedIndex = -1;
    private float pointWidth = 6, volumeSpace;
    private boolean chinese, mainDrawLine, refreshing, loadMoreEnd;

    public KLineChartView(Context context) {
        this(context, null);
    }

    public KLineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressBar = new ProgressBar(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(progressBar, lp);
        progressBar.setVisibility(GONE);
    }

    public void setAdapter(KLineChartAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        invalidate();
    }

    public KLineChartAdapter getAdapter() {
        return adapter;
    }

    /** Shows the progress circle until refreshEnd(); a new load may end again. */
    public void justShowLoading() {
        if (!refreshing) {
            refreshing = true;
            loadMoreEnd = false;
            progressBar.setVisibility(VISIBLE);
        }
    }

    /** Loading is over (with or without data). */
    public void refreshEnd() {
        loadMoreEnd = true;
        refreshing = false;
        progressBar.setVisibility(GONE);
    }

    public boolean getLoadMoreEnd() {
        return loadMoreEnd;
    }

    /** Drops the adapter and any loading state when the screen goes away. */
    public void releaseMemory() {
        setAdapter(null);
        refreshEnd();
    }

    public void hideSelectData() {
        selectedIndex = -1;
        invalidate();
    }

    public void changeMainDrawType(Status status) {
        if (mainDrawType != status) {
            mainDrawType = status;
            invalidate();
        }
    }

    public void setChildDraw(int position) {
        if (childDrawPosition != position) {
            childDrawPosition = position;
            invalidate();
        }
    }

    public void hideChildDraw() {
        childDrawPosition = -1;
        invalidate();
    }

    public void setMainDrawLine(boolean isLine) {
        mainDrawLine = isLine;
        invalidate();
    }

    public void setDateTimeFormatter(IDateTimeFormatter formatter) { dateTimeFormatter = formatter; }
    public void setGridRows(int rows) { gridRows = Math.max(1, rows); }
    public void setGridColumns(int columns) { gridColumns = Math.max(1, columns); }
    public void setLanguage(boolean isChinese) { chinese = isChinese; }
    public void setDecimal(int decimal) { this.decimal = decimal; }
    public void setPointWidth(float width) { pointWidth = width; }
    public void setVolumSpace(float space) { volumeSpace = space; }
}
