package com.cyrivo.client.android.myseekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Percentage seek bar (0..100) with five tick marks (0, 25, 50, 75, 100). Every progress change,
 * from the user or from setProgress, reaches the OnSeekListener as one SeekParams. Ticks at or
 * below the progress are drawn in the selected state of the tick drawable.
 */
public class IndicatorSeekBar extends AppCompatSeekBar {
    private static final int TICKS = 5;
    private static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    private static final int[] STATE_NORMAL = {};
    private Drawable tickMarks;
    private OnSeekListener onSeekListener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (onSeekListener != null) {
                    SeekParams params = new SeekParams(IndicatorSeekBar.this);
                    params.progress = progress;
                    params.progressFloat = progress;
                    params.fromUser = fromUser;
                    params.thumbPosition = Math.round(progress * (TICKS - 1) / 100f);
                    onSeekListener.onSeeking(params);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (onSeekListener != null) {
                    onSeekListener.onStartTrackingTouch(IndicatorSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (onSeekListener != null) {
                    onSeekListener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
    }

    public void setOnSeekChangeListener(OnSeekListener listener) {
        this.onSeekListener = listener;
    }

    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }

    public void setProgressTrackColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }

    public void setTickMarksDrawable(Drawable drawable) {
        tickMarks = drawable;
        invalidate();
    }

    public void setThumbDrawable(Drawable drawable) {
        setThumb(drawable);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tickMarks == null) {
            return;
        }
        int w = tickMarks.getIntrinsicWidth() > 0 ? tickMarks.getIntrinsicWidth() / 2 : 4;
        int h = tickMarks.getIntrinsicHeight() > 0 ? tickMarks.getIntrinsicHeight() / 2 : 4;
        int span = getWidth() - getPaddingLeft() - getPaddingRight();
        int cy = getHeight() / 2;
        for (int i = 0; i < TICKS; i++) {
            int cx = getPaddingLeft() + span * i / (TICKS - 1);
            tickMarks.setState(i * 100 / (TICKS - 1) <= getProgress() ? STATE_SELECTED : STATE_NORMAL);
            tickMarks.setBounds(cx - w, cy - h, cx + w, cy + h);
            tickMarks.draw(canvas);
        }
        Drawable thumb = getThumb();
        if (thumb != null) {
            int save = canvas.save();
            canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
            thumb.draw(canvas);
            canvas.restoreToCount(save);
        }
    }
}
