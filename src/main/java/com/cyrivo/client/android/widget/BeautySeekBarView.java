package com.cyrivo.client.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Questionnaire seek bar: a line with six points (positions 0..5) and a thumb that snaps to the
 * nearest point. Each move reports the 1-based index (position + 1) to the IndexChangeListener.
 */
public class BeautySeekBarView extends View {
    private static final int POINTS = 6;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int position;
    private IndexChangeListener indexListener;

    public interface IndexChangeListener {
        void getIndex(int index);
    }

    public BeautySeekBarView(Context context) {
        this(context, null);
    }

    public BeautySeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        linePaint.setColor(0xFFD8D8D8);
        linePaint.setStrokeWidth(radius / 3);
        pointPaint.setColor(0xFF2480FF);
    }

    public void setIndexListener(IndexChangeListener indexListener) {
        this.indexListener = indexListener;
    }

    /**
     * Moves the thumb to position (0..5) and reports it.
     */
    public void setPointLocation(int position) {
        this.position = Math.max(0, Math.min(POINTS - 1, position));
        invalidate();
        if (indexListener != null) {
            indexListener.getIndex(this.position + 1);
        }
    }

    private float pointX(int i) {
        float start = getPaddingLeft() + radius;
        float span = getWidth() - getPaddingRight() - radius - start;
        return start + span * i / (POINTS - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = resolveSize((int) (radius * 3) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        canvas.drawLine(pointX(0), y, pointX(POINTS - 1), y, linePaint);
        for (int i = 0; i < POINTS; i++) {
            canvas.drawCircle(pointX(i), y, i == position ? radius : radius / 2, i <= position ? pointPaint : linePaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float step = (pointX(POINTS - 1) - pointX(0)) / (POINTS - 1);
            int nearest = step <= 0 ? 0 : Math.round((event.getX() - pointX(0)) / step);
            nearest = Math.max(0, Math.min(POINTS - 1, nearest));
            if (nearest != position) {
                setPointLocation(nearest);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
