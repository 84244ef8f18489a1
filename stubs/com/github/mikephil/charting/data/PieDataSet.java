// Stand-in for MPAndroidChart's PieDataSet: keeps the slices and their settings.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet implements IPieDataSet {
    private final List<PieEntry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private float sliceSpace;
    private float selectionShift = 18f;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<>();
        this.label = label;
    }

    @Override
    public List<PieEntry> getEntries() {
        return entries;
    }

    public void setColors(List<Integer> colors) { this.colors = colors; }
    public void setSliceSpace(float spaceDp) { this.sliceSpace = Math.max(0f, Math.min(20f, spaceDp)); }
    public void setSelectionShift(float shift) { this.selectionShift = shift; }
}
