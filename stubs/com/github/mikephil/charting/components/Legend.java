// Stand-in for MPAndroidChart's Legend: keeps the legend settings it is given.
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendForm { NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE }
    public enum LegendOrientation { HORIZONTAL, VERTICAL }
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }
    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    private boolean enabled = true;
    private boolean drawInside;
    private int textColor;
    private LegendForm form = LegendForm.SQUARE;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private float xEntrySpace = 6f, yEntrySpace, yOffset = 3f;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setTextColor(int color) { this.textColor = color; }
    public void setForm(LegendForm form) { this.form = form; }
    public void setOrientation(LegendOrientation orientation) { this.orientation = orientation; }
    public void setVerticalAlignment(LegendVerticalAlignment value) { this.verticalAlignment = value; }
    public void setHorizontalAlignment(LegendHorizontalAlignment value) { this.horizontalAlignment = value; }
    public void setDrawInside(boolean value) { this.drawInside = value; }
    public void setXEntrySpace(float space) { this.xEntrySpace = space; }
    public void setYEntrySpace(float space) { this.yEntrySpace = space; }
    public void setYOffset(float offset) { this.yOffset = offset; }
}
