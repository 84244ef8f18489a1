// Stand-in for MPAndroidChart's ChartData: a chart's data sets and how their values are shown.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T> {
    protected final List<T> dataSets = new ArrayList<>();
    private boolean drawValues = true;
    private ValueFormatter valueFormatter;
    private int valueTextColor;
    private float valueTextSize;

    public List<T> getDataSets() {
        return dataSets;
    }

    public void setDrawValues(boolean enabled) { this.drawValues = enabled; }
    public void setValueFormatter(ValueFormatter f) { this.valueFormatter = f; }
    public void setValueTextColor(int color) { this.valueTextColor = color; }
    public void setValueTextSize(float size) { this.valueTextSize = size; }
}
