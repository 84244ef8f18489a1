/*
 * Lets an image view be dragged by touch inside its parent while still acting as a clickable view
 * when the finger barely moves. Down records the start position, the last position and the parent
 * size. Each move shifts the view by the change since the previous event and clamps it to the
 * parent. The return value decides whether the superclass sees the event.
 */
package com.cyrivo.client.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

public class DragFloatActionButton extends AppCompatImageView {


    private int parentHeight;
    private int parentWidth;
    private ViewGroup parentView;
    private int lastRawX;
    private int lastRawY;
    private boolean dragging;
    private int downRawX;
    private int downRawY;

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x, y;
        x = (int) event.getRawX();
        y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                setAlpha(0.9f);
                setPressed(true);
                final ViewParent parent = getParent();
                // Stops the parent from taking over the gesture while the button is moved.
                parent.requestDisallowInterceptTouchEvent(true);

                lastRawX = x;
                lastRawY = y;
                downRawX = x;
                downRawY = y;


                if (getParent() != null) {

                    parentView = ((ViewGroup) getParent());
                    parentHeight = parentView.getHeight();
                    parentWidth = (parentView).getWidth();
                }

                break;
            case MotionEvent.ACTION_MOVE:
                setAlpha(0.9f);
                int offsetX = x - lastRawX;
                int offsetY = y - lastRawY;
                int totalX = x - downRawX;
                int totalY = y - downRawY;
                // Integer distance from the down point: a move of 2, 2 gives sqrt(8) truncated to
                // 2, which is not a drag; a move of 3, 0 gives 3 and starts one.
                int distance = (int) Math.sqrt(totalX * totalX + totalY * totalY);
                if (distance > 2 && !dragging) {
                    dragging = true;
                }
                float nx = getX() + offsetX;
                float ny = getY() + offsetY;
                // Keeps the view inside the parent: with parent width 1080 and view width 150, nx
                // stays within 0 to 930.
                if (nx < 0) {
                    nx = 0;
                } else if (nx > parentWidth - getWidth()) {
                    nx = parentWidth - getWidth();
                }
                if (ny < 0) {
                    ny = 0;
                } else if (ny > parentHeight - getHeight()) {
                    ny = parentHeight - getHeight();
                }
                setX(nx);
                setY(ny);
                lastRawX = x;
                lastRawY = y;
                break;
            case MotionEvent.ACTION_UP:


                // During a drag super.onTouchEvent is skipped, so the pressed state set on down is
                // cleared here.
                if (dragging) {
                    setPressed(false);
                }

                break;
        }

        // Once dragging, events are consumed here and super never runs, so no click fires;
        // otherwise the superclass handles press and click.
        return dragging || super.onTouchEvent(event);

    }
}
