/*
 * Draws a circular progress indicator sized from the view's width: a background ring, an optional
 * filled center, an optional percent label, and a progress shape whose sweep is progress over max
 * times 360 degrees. Colors, sizes, style and start angle are read once from attributes in the
 * constructor. drawStyle 0 draws a stroked arc and allows the label, 1 draws a filled wedge, and
 * other values draw no progress. setProgress clamps its value and repaints, while setMax and the
 * text setters only store a value for the next draw.
 */
package com.cyrivo.client.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.cyrivo.client.android.R;

public class MiningProgressBarNew extends View {
    private final int backColor,progressColor,centerColor,startAngle,drawStyle;
    private final boolean showText;
    private final float strokeWidth;
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    int defaultStrokeDp = 8;
    private int max,progress;
    private final Paint paint = new Paint();
    private int textColor;
    private float textSize;

    public MiningProgressBarNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiningProgressBarNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MiningProgressBarNew);
        backColor = typedArray.getColor(2, Color.parseColor("#eeeeee"));
        progressColor = typedArray.getColor(3, Color.parseColor("#00acee"));
        textColor = typedArray.getColor(7, Color.GREEN);
        // The 15.0f fallback is in pixels, since getDimension returns pixels.
        textSize = typedArray.getDimension(9, 15.0f);
        // The default stroke is 8 dp, converted to pixels with the display density.
        strokeWidth = typedArray.getDimension(4, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultStrokeDp, displayMetrics));
        max = typedArray.getInteger(1, 100);
        showText = typedArray.getBoolean(8, false);
        drawStyle = typedArray.getInt(6, 0);
        startAngle = typedArray.getInt(5, -90);
        centerColor = typedArray.getColor(0, 0x00000000);
        typedArray.recycle();
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int center = getWidth() / 2;
        // Only the width is used, so the drawing assumes a square view. Width 200 with a 16 px
        // stroke gives center 100 and radius 84.
        int radius = (int) ((float) center - strokeWidth);
        this.paint.setColor(backColor);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(strokeWidth);
        this.paint.setAntiAlias(true);
        canvas.drawCircle((float) center, (float) center, (float) radius, this.paint);

        if (centerColor != 0) {
            this.paint.setAntiAlias(true);
            this.paint.setColor(centerColor);
            this.paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle((float) center, (float) center, (float) radius, this.paint);
        }

        this.paint.setStrokeWidth(0.0f);
        this.paint.setColor(textColor);
        this.paint.setTextSize(textSize);
        this.paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Divides as floats and then truncates: progress 37 of max 200 gives 18.5, shown as 18%.
        int percent = (int) (((float) progress / ((float) max)) * 100.0f);
        String percentText = percent + "%";
        float textWidth = this.paint.measureText(percentText);
        // The label appears only in the arc style and is hidden at 0%. Its baseline is moved down
        // by half the text size so it sits near the middle.
        if (showText && percent != 0 && drawStyle == 0) {
            canvas.drawText(percentText, ((float) center) - (textWidth / 2.0f), ((float) center) + (textSize / 2.0f), this.paint);
        }

        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setColor(progressColor);
        RectF oval = new RectF((float) (center - radius), (float) (center - radius), (float) (center + radius), (float) (center + radius));
        switch (drawStyle) {
            case 0:
                this.paint.setStyle(Paint.Style.STROKE);
                // Uses an integer sweep, with max 0 giving a sweep of 0. Progress 25 of 100 sweeps
                // 90 degrees clockwise from startAngle, and the default of -90 is the top of the
                // circle.
                canvas.drawArc(oval, (float) startAngle, (float) (max == 0 ? 0 : (progress * 360) / max), false, this.paint);
                return;
            case 1:
                this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (progress != 0) {
                    // The wedge is drawn through the center, and nothing is drawn at zero
                    // progress.
                    canvas.drawArc(oval, (float) startAngle, (float) (max == 0 ? 0 : (progress * 360) / max), true, this.paint);
                    return;
                }
                return;
            default:
                return;
        }
    }

    public synchronized void setMax(int max) {
        // Neither clamps the current progress nor repaints, so a lowered max shows only at the
        // next draw.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized void setProgress(int progress) {
        // Negative values throw and values above max are clamped: with max 100, setProgress(150)
        // stores 100. postInvalidate may be called from a non-UI thread.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > this.max) {
            progress = this.max;
        }
        if (progress <= this.max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
