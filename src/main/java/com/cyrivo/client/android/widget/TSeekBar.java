package com.cyrivo.client.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * SeekBar that writes its value as a percentage ("25%") above the thumb; getText() is that value.
 */
public class TSeekBar extends AppCompatSeekBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();

    public TSeekBar(Context context) {
        this(context, null);
    }

    public TSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        textPaint.setColor(0xFF2480FF);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The percentage shown above the thumb.
     */
    public int getText() {
        return getProgress();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = getText() + "%";
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        Rect thumb = getThumb() == null ? new Rect() : getThumb().getBounds();
        float x = getPaddingLeft() - getThumbOffset() + thumb.exactCenterX();
        canvas.drawText(text, x, Math.max(textBounds.height(), getPaddingTop() + thumb.top - 4), textPaint);
    }
}
