/*
 * Draws a pill-shaped toggle switch: a track in the off color, an on-color overlay whose alpha
 * follows the thumb position, and a white circular thumb. Geometry is recomputed in
 * updatePositions from the current size, which onMeasure calls, so the thumb limits only hold real
 * values after measurement. Dragging moves the thumb between minThumbX and maxThumbX; on release
 * animateToState slides it to one end, and only when that animation ends are opened set and the
 * SlideStateListener told. setOpened instead jumps straight to a state without animation and
 * notifies at once.
 */
package com.cyrivo.client.android.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.view.MotionEventCompat;

import com.cyrivo.client.android.R;

public class AddCurrencySlideButton extends View {
    /**
     * Default size in pixels, kept unless the parent passes an exact dimension in onMeasure.
     */
    private int width       = 280;
    private int height      = 140;

    private int onColor;
    private int offColor;


    private boolean opened;
    private int cornerRadius;

    private int thumbRadius;

    private int minThumbX;
    private	int	maxThumbX;
    private	int	thumbX;
    private int fillAlpha;
    /**
     * One rectangle reused on every draw for the track bounds.
     */
    private final RectF trackRect       = new RectF();
    private int touchDownX;
    /**
     * Thumb position when the current drag began; ACTION_MOVE adds the finger's offset to it, and
     * it is reset whenever the thumb settles.
     */
    private int startThumbX  		    = 6;
    private boolean scrollEnabled;
    private boolean	animating		    = false;
    private SlideStateListener listener = null;
    private final Paint paint =  new Paint();

    public interface SlideStateListener{
        void openState(boolean isOpen, View view);
    }

    public AddCurrencySlideButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddCurrencySlideButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setAntiAlias(true);

        // Attributes are read by raw index within the slideswitch styleable, so reordering that
        // styleable changes which value each field receives.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.slideswitch);
        if(a != null){
            onColor     = a.getColor(5, Color.parseColor("#0095FF"));
            offColor 	= a.getColor(0, getResources().getColor(R.color.swftGrey));
            opened 		= a.getBoolean(3, false);
            scrollEnabled = a.getBoolean(2, true);
            a.recycle();
        }
    }

    /**
     * invalidate may only be called on the main thread; from any other thread postInvalidate
     * queues the redraw instead.
     */
    private void invalidateSafely(){
        if(Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public void setOpened(boolean value){
        opened = value;
        updatePositions();
        invalidateSafely();

        if(listener != null){
            listener.openState(opened, this);
        }
    }

    public void updatePositions(){
        // Worked example with the default 280x140: thumbRadius is (140-12)/2 = 64, cornerRadius
        // 70, and maxThumbX = 280 - 128 - 6 = 146, leaving a 6 px margin on each side of the
        // thumb.
        thumbRadius = (height - 12)/2;
        cornerRadius = height/2; // round rect

        minThumbX = 6;
        maxThumbX = (width - thumbRadius*2) - minThumbX;
        if(opened){
            thumbX = maxThumbX;
            fillAlpha = 255;
        }else{
            thumbX = 6;
            fillAlpha = 0;
        }
        // Syncing the drag origin here makes the next drag start from the snapped position rather
        // than a stale one.
        startThumbX = thumbX;
    }

    public boolean isOpened(){
        return opened;
    }

    public void animateToState(final boolean value){
        int end = 0;
        if(value){
            end = maxThumbX;
        }else{
            end = minThumbX;
        }
        // Starting from the current thumbX lets a released, half-dragged thumb continue smoothly
        // from where the finger left it.
        final ValueAnimator va = ValueAnimator.ofInt(thumbX, end);
        va.setDuration(300);
        va.setInterpolator(new AccelerateDecelerateInterpolator());
        va.start();
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbX = (Integer) va.getAnimatedValue();
                // Overlay opacity is proportional to the thumb position; with maxThumbX 146, a
                // thumb at 73 gives alpha 127.
                fillAlpha = (int) (255.0f * thumbX / maxThumbX);
                invalidateSafely();
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if(value) {
                    opened = true;
                    if(listener != null){
                        listener.openState(true, AddCurrencySlideButton.this);
                    }
                    startThumbX = maxThumbX;
                }else{
                    opened = false;
                    if(listener != null){
                        listener.openState(false, AddCurrencySlideButton.this);
                    }
                    startThumbX = minThumbX;
                }
            }
        });
    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onDraw(Canvas canvas) {
            paint.setColor(offColor);
            trackRect.set(0, 0, width, height);
            canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, paint);

            paint.setColor(onColor);
            paint.setAlpha(fillAlpha);
            canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, paint);

            paint.setColor(Color.WHITE);
            // The circle's centre y of thumbRadius + 6 puts a 6 px margin above the thumb,
            // matching the 12 subtracted from the height in updatePositions.
            canvas.drawCircle(thumbX + thumbRadius, thumbRadius + 6, thumbRadius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        // Only exact specs override the size; wrap_content keeps the 280x140 defaults.
        if(wMode == MeasureSpec.EXACTLY) {
            width = wSize;
        }
        if(hMode == MeasureSpec.EXACTLY) {
            height = hSize;
        }

        setMeasuredDimension(width, height);
        updatePositions();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With scrolling disabled every touch is consumed without moving the thumb.
        if(!scrollEnabled){
            super.onTouchEvent(event);
            return true;
        }
        if(animating){
            super.onTouchEvent(event);
        }

        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:{
                // Raw screen coordinates are used; for example, startThumbX 6 and a 50 px move
                // give end 56, then clamped to the track.
                int offX = (int) event.getRawX() - touchDownX;
                int end = startThumbX + offX;
                if(end > maxThumbX){
                    end = maxThumbX;
                }
                if(end < minThumbX){
                    end = minThumbX;
                }
                if(end < minThumbX || end > maxThumbX){
                    return true;
                }
                thumbX = end;
                fillAlpha = (int) (255.0f * thumbX / maxThumbX);
                invalidateSafely();
                break;
            }
            case MotionEvent.ACTION_UP:{
                int offX = (int) (event.getRawX() - touchDownX);
                startThumbX = thumbX;
                // The midpoint decides the side; with maxThumbX 146, a thumb past 73 counts as
                // open.
                boolean isOpen = startThumbX > maxThumbX/2;
                // A movement under 3 px is treated as a tap and flips the side the thumb is
                // currently on, e.g. a thumb at 6 (isOpen false) animates to open.
                if(Math.abs(offX) < 3) {
                    animateToState(!isOpen);
                }else{
                    animateToState(isOpen);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture returns the thumb to the last committed state.
                animateToState(opened);
                break;
            default:
                break;
        }
        return true;
    }

    public void setScrollEnable(boolean enabled){
        scrollEnabled = enabled;
    }

    public void setSlideListener(SlideStateListener value){
        listener = value;
    }
}
